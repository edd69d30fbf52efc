/*
 * Names one message and its user, both fixed in the constructor, with no setters.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of msg/markRead.
 */
public class MarkReadParam extends BaseParam {

	private int msgID;
	private int userID;

	public MarkReadParam(int msgID, int userID) {
		this.msgID = msgID;
		this.userID = userID;
	}
}
