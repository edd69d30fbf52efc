/*
 * Read-only summary of one topic in a user's reply list, with its counters and an event flag;
 * updated is seconds in an int, so multiply by 1000L for milliseconds.
 */
package net.nornenex.app.bbs.model.result.data;

/**
 * A topic a user has replied in.
 */
public class UserPost {

	private int topicID;
	private String title;
	private String userName;
	private String face;
	private int hitNum;
	private int postNum;
	/** Seconds since 1970. */
	private int updated;
	private boolean event;

	public int getTopicID() {
		return topicID;
	}

	public String getTitle() {
		return title;
	}

	public String getUserName() {
		return userName;
	}

	public String getFace() {
		return face;
	}

	public int getHitNum() {
		return hitNum;
	}

	public int getPostNum() {
		return postNum;
	}

	public int getUpdated() {
		return updated;
	}

	public boolean getEvent() {
		return event;
	}
}
