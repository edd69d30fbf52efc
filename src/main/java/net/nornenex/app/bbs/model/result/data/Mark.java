/*
 * All fields are read-only, so a Mark carries only what it was built with; userID has no getter at
 * all in this class.
 */
package net.nornenex.app.bbs.model.result.data;

/**
 * A bookmark of a topic (or of one of its posts) kept on the server for userID. tag is the
 * bookmarked title.
 */
public class Mark {

	private int bmID;
	private int userID;
	private int topicID;
	private int postID;
	private boolean event;
	private String tag;

	public int getBmID() {
		return bmID;
	}

	public int getTopicID() {
		return topicID;
	}

	public int getPostID() {
		return postID;
	}

	public boolean getEvent() {
		return event;
	}

	public String getTag() {
		return tag;
	}
}
