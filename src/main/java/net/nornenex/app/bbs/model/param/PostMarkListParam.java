/*
 * Pages through one user's bookmarks; userID and pageNo have getters, so a caller can read them
 * back, e.g. to ask for pageNo + 1 next, while pageSize can only be written.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of post/markList: one page of the user's bookmarks.
 */
public class PostMarkListParam extends BaseParam {

	private int userID;
	private int pageNo;
	private int pageSize;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
