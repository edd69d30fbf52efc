/*
 * Read-only summary of a topic the user started, with hit, post and digNum counters and an event
 * flag; updated holds seconds, so convert with updated * 1000L.
 */
package net.nornenex.app.bbs.model.result.data;

/**
 * A topic a user has started.
 */
public class UserTopic {

	private int topicID;
	private String title;
	private int hitNum;
	private int postNum;
	private int digNum;
	/** Seconds since 1970. */
	private int updated;
	private boolean event;

	public int getTopicID() {
		return topicID;
	}

	public String getTitle() {
		return title;
	}

	public int getHitNum() {
		return hitNum;
	}

	public int getPostNum() {
		return postNum;
	}

	public int getDigNum() {
		return digNum;
	}

	public int getUpdated() {
		return updated;
	}

	public boolean getEvent() {
		return event;
	}
}
