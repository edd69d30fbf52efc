/*
 * One private message, Serializable so the whole object can be written out with Java
 * serialization; only msgRead can change after it is built.
 */
package net.nornenex.app.bbs.model.result.data;

import java.io.Serializable;

/**
 * One private message. sendName "" marks a system message, msgType "event_inv" an event
 * invitation; msgRead 1 means read.
 */
public class Message implements Serializable {

	private int msgID;
	private String msgType;
	private String msgTitle;
	/** HTML. */
	private String msgContent;
	private String sendName;
	/** Seconds since 1970. */
	private long msgTime;
	private int msgRead;

	public int getMsgID() {
		return msgID;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public String getSendName() {
		return sendName;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public int getMsgRead() {
		return msgRead;
	}

	/**
	 * Lets a caller mark the message read locally by setting 1; no request is sent from here.
	 */
	public void setMsgRead(int msgRead) {
		this.msgRead = msgRead;
	}
}
