/*
 * Has the same shape as UserPostsParam but lists the topics a user started; each page needs a new
 * instance, since the values are fixed in the constructor.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of user/topics: topics userID has started.
 */
public class UserTopicsParam extends BaseParam {

	private int userID;
	private int pageNo;
	private int pageSize;

	public UserTopicsParam(int userID, int pageNo, int pageSize) {
		this.userID = userID;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
}
