/*
 * Fixes the whole page request in the constructor, with userID and postID sent beside the paging
 * values. onlyAuthor is a string rather than a boolean, so the filter is asked for with the exact
 * text "true".
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of post/lists_for_webview: one page of a topic. onlyAuthor is "true" for the
 * original poster's posts only.
 */
public class PostListParam extends BaseParam {

	private int topicID;
	private int userID;
	private int postID;
	private int pageNo;
	private int pageSize;
	private String onlyAuthor;

	public PostListParam(int topicID, int userID, int postID, int pageNo, int pageSize, String onlyAuthor) {
		this.topicID = topicID;
		this.userID = userID;
		this.postID = postID;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.onlyAuthor = onlyAuthor;
	}
}
