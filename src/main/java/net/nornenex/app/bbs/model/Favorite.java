/*
 * Holds a copy of one post for the local favourites list, filled field by field through setters.
 * There are no getters, so the values are written here and read by code that accesses the fields
 * directly. The event fields are plain strings, kept in the form they are given, beside the
 * boolean event flag.
 */
package net.nornenex.app.bbs.model;

/**
 * A post of a topic kept on the device as a favourite, copied from a Post.
 */
public class Favorite {

	/**
	 * postID and topicID together name the post the favourite was copied from.
	 */
	private int postID;
	private int topicID;
	/** The user logged in when it was kept, or 0. */
	private int myUserID;
	private boolean event;
	private String author;
	private int authorID;
	private String face;
	private int floor;
	private String postTitle;
	private String postContent;
	/** Seconds since 1970. */
	private int postTime;
	private String days;
	private String dest;
	private String eventStartDate;
	private String eventState;
	private String from;
	/**
	 * memberLimit and memberNum are strings, so they must be parsed before any numeric comparison.
	 */
	private String memberLimit;
	private String memberNum;

	public void setPostID(int postID) {
		this.postID = postID;
	}

	public void setTopicID(int topicID) {
		this.topicID = topicID;
	}

	public void setMyUserID(int myUserID) {
		this.myUserID = myUserID;
	}

	public void setEvent(boolean event) {
		this.event = event;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAuthorID(int authorID) {
		this.authorID = authorID;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public void setPostTitle(String postTitle) {
		this.postTitle = postTitle;
	}

	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}

	public void setPostTime(int postTime) {
		this.postTime = postTime;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public void setDest(String dest) {
		this.dest = dest;
	}

	public void setEventStartDate(String eventStartDate) {
		this.eventStartDate = eventStartDate;
	}

	public void setEventState(String eventState) {
		this.eventState = eventState;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setMemberLimit(String memberLimit) {
		this.memberLimit = memberLimit;
	}

	public void setMemberNum(String memberNum) {
		this.memberNum = memberNum;
	}
}
