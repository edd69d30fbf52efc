/*
 * Fixes the user and the paging at construction; there are no setters, so each further page needs
 * a new instance.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of user/posts: topics userID has replied in.
 */
public class UserPostsParam extends BaseParam {

	private int userID;
	private int pageNo;
	private int pageSize;

	public UserPostsParam(int userID, int pageNo, int pageSize) {
		this.userID = userID;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
}
