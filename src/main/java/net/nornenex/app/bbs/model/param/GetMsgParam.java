/*
 * Serves both the message list and the unread list; userID, pageNo and pageSize each stay 0 until
 * their setter is called.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of msg and msg/unread: one page of the user's messages.
 */
public class GetMsgParam extends BaseParam {

	private int userID;
	private int pageNo;
	private int pageSize;

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
