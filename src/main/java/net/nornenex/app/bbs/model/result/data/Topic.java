/*
 * Serves as both a received summary and a cached list row, so one object can go from the network
 * list into the local store unchanged. Setters exist only for the fields a caller may fill itself:
 * the id, author, state, event flag and the cache fields. topOnly is a boxed Boolean and stays
 * null until set, unlike the primitive flags that default to false. Being Serializable, a whole
 * summary can be handed on as one object.
 */
package net.nornenex.app.bbs.model.result.data;

import java.io.Serializable;

/**
 * Summary of a topic in the lists, and a row of the local topic-list cache (boardKey,
 * topOnly, refreshTime and total are local).
 */
public class Topic implements Serializable {

	private int topicID;
	private String title;
	private String author;
	private int authorID;
	private String face;
	private String coverImg;
	private int hitNum;
	/** Posts including the first floor. */
	private int postNum;
	/** Seconds since 1970. */
	private int updated;
	/** TOPIC or EVENT. */
	private String postState;
	private boolean recom;
	private boolean essence;
	private boolean autoDel;
	private int remain;
	private boolean event;
	private String boardKey;
	private Boolean topOnly;
	/** Milliseconds. */
	private long refreshTime;
	private int total;

	public int getTopicID() {
		return topicID;
	}

	public void setTopicID(int topicID) {
		this.topicID = topicID;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getAuthorID() {
		return authorID;
	}

	public void setAuthorID(int authorID) {
		this.authorID = authorID;
	}

	public String getFace() {
		return face;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public int getHitNum() {
		return hitNum;
	}

	public int getPostNum() {
		return postNum;
	}

	/**
	 * Seconds in an int; use updated * 1000L for a millisecond time so the product does not
	 * overflow.
	 */
	public int getUpdated() {
		return updated;
	}

	public String getPostState() {
		return postState;
	}

	public void setPostState(String postState) {
		this.postState = postState;
	}

	public boolean getRecom() {
		return recom;
	}

	public boolean getEssence() {
		return essence;
	}

	public boolean getAutoDel() {
		return autoDel;
	}

	public int getRemain() {
		return remain;
	}

	public boolean getEvent() {
		return event;
	}

	public void setEvent(boolean event) {
		this.event = event;
	}

	public String getBoardKey() {
		return boardKey;
	}

	public void setBoardKey(String boardKey) {
		this.boardKey = boardKey;
	}

	public void setTopOnly(Boolean topOnly) {
		this.topOnly = topOnly;
	}

	public long getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(long refreshTime) {
		this.refreshTime = refreshTime;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
