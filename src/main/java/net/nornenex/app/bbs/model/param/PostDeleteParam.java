/*
 * Names the post and the user asking for the deletion, both fixed in the constructor.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of post/delete.
 */
public class PostDeleteParam extends BaseParam {

	private int postID;
	private int userID;

	public PostDeleteParam(int postID, int userID) {
		this.postID = postID;
		this.userID = userID;
	}
}
