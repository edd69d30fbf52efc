/*
 * Fixes the bookmark action in the constructor. event is a string flag rather than a boolean, and
 * topicID and postID locate the bookmarked post whether it is being added or removed.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of post/mark. event "true" adds a bookmark (bmID 0); any other value removes
 * the bookmark bmID (or the user's bookmark of the topic).
 */
public class PostMarkParam extends BaseParam {

	private int bmID;
	private int userID;
	private int topicID;
	private int postID;
	private String event;

	public PostMarkParam(int bmID, int userID, int topicID, int postID, String event) {
		this.bmID = bmID;
		this.userID = userID;
		this.topicID = topicID;
		this.postID = postID;
		this.event = event;
	}
}
