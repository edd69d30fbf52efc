/*
 * Builds one edit or reply in the constructor, and the mode follows from which id is non-zero.
 * postID 42 edits post 42; postID 0 with referencePostID 42 replies to topicID quoting post 42;
 * both 0 make a plain reply to topicID.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of post/edit. postID set: edit that post; referencePostID set: a reply quoting
 * that post; otherwise a reply to topicID. 0 means not set.
 */
public class PostEditParam extends BaseParam {

	private int topicID;
	private String topicTitle;
	private String postContent;
	private String photo;
	private int referencePostID;
	private int postID;
	private int userID;

	public PostEditParam(int topicID, String topicTitle, String postContent, String photo, int referencePostID, int postID, int userID) {
		this.topicID = topicID;
		this.topicTitle = topicTitle;
		this.postContent = postContent;
		this.photo = photo;
		this.referencePostID = referencePostID;
		this.postID = postID;
		this.userID = userID;
	}
}
