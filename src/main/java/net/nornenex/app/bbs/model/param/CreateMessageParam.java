/*
 * Gathers a private message through setters alone, with no getters. For a new message msgID stays
 * at its default of 0, and only a reply sets it.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of msg/create: a new private message (type NEW) or a reply (type REPLY, with
 * the msgID answered).
 */
public class CreateMessageParam extends BaseParam {

	private int userID;
	/**
	 * The receiver is given by name, while the other ids in this class are ints.
	 */
	private String recvName;
	private String msgTitle;
	private String msgContent;
	/**
	 * A free string, so NEW and REPLY must be passed exactly as the server expects them.
	 */
	private String type;
	private int msgID;

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public void setRecvName(String recvName) {
		this.recvName = recvName;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setMsgID(int msgID) {
		this.msgID = msgID;
	}
}
