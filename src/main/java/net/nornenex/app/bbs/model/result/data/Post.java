/*
 * Holds one floor of a topic, with event details kept as Strings even for counts such as
 * memberLimit and memberNum, so callers parse them before doing arithmetic. It is Serializable so
 * one Post can be handed on whole. Only postContent can be replaced once the object exists.
 */
package net.nornenex.app.bbs.model.result.data;

import java.io.Serializable;

/**
 * One post (floor) of a topic. The event fields (days to memberNum) are set on the first
 * floor of an event topic.
 */
public class Post implements Serializable {

	private int postID;
	private int topicID;
	private String author;
	private int authorID;
	private String face;
	private int floor;
	private String postContent;
	/** Seconds since 1970. */
	private int postTime;
	private String postTitle;
	private String days;
	private String dest;
	private String eventStartDate;
	private String eventState;
	private String from;
	private String memberLimit;
	private String memberNum;
	/** Local: the user the row was cached for. */
	private int myUserID;
	/** Local: when the row was cached, in milliseconds. */
	private long refreshTime;

	public int getPostID() {
		return postID;
	}

	public int getTopicID() {
		return topicID;
	}

	public String getAuthor() {
		return author;
	}

	public int getAuthorID() {
		return authorID;
	}

	public String getFace() {
		return face;
	}

	public int getFloor() {
		return floor;
	}

	public String getPostContent() {
		return postContent;
	}

	/**
	 * Replaces the source text, the only field callers can change.
	 */
	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}

	public int getPostTime() {
		return postTime;
	}

	public String getPostTitle() {
		return postTitle;
	}

	public String getDays() {
		return days;
	}

	public String getDest() {
		return dest;
	}

	public String getEventStartDate() {
		return eventStartDate;
	}

	public String getEventState() {
		return eventState;
	}

	public String getFrom() {
		return from;
	}

	public String getMemberLimit() {
		return memberLimit;
	}

	public String getMemberNum() {
		return memberNum;
	}
}
