/*
 * Identifies a post by topicID and postID together, both set once in the constructor.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of post/content: the editable source of one post.
 */
public class PostContentParam extends BaseParam {

	private int topicID;
	private int postID;

	public PostContentParam(int topicID, int postID) {
		this.topicID = topicID;
		this.postID = postID;
	}
}
