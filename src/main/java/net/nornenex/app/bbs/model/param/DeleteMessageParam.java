/*
 * Names one message by msgID and userID, plus box, a string passed through exactly as the caller
 * gives it.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of msg/delete.
 */
public class DeleteMessageParam extends BaseParam {

	private int msgID;
	private int userID;
	private String box;

	public void setMsgID(int msgID) {
		this.msgID = msgID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public void setBox(String box) {
		this.box = box;
	}
}
