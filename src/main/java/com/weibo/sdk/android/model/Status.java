/*
 * Holds a Weibo post through getters only: no field has a setter, so values reach it only by
 * filling the private fields directly. Because it is Serializable and its nested User and
 * retweeted_status are Serializable as well, the whole post, including the post it reposts, can be
 * written with Java serialization. A post that reposts nothing leaves retweeted_status null, so
 * callers check before reading it.
 */
package com.weibo.sdk.android.model;

import java.io.Serializable;

/**
 * A Weibo post as in the Weibo JSON, and a row of the timeline cache (without user and
 * retweeted_status).
 */
public class Status implements Serializable {

	private long id;
	private String text;
	private String created_at;
	/** HTML link of the client that posted it. */
	private String source;
	private User user;
	/** The reposted post, or null. */
	private Status retweeted_status;
	private String thumbnail_pic;
	private String bmiddle_pic;
	private String original_pic;
	private int comments_count;
	private int reposts_count;

	public long getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getSource() {
		return source;
	}

	public User getUser() {
		return user;
	}

	public Status getRetweeted_status() {
		return retweeted_status;
	}

	public String getThumbnail_pic() {
		return thumbnail_pic;
	}

	public String getBmiddle_pic() {
		return bmiddle_pic;
	}

	public String getOriginal_pic() {
		return original_pic;
	}

	public int getComments_count() {
		return comments_count;
	}

	public int getReposts_count() {
		return reposts_count;
	}
}
