/*
 * Holds a comment on a Weibo post in two shapes: nested user and status objects as in the JSON,
 * and flat statusId, uesrId, screen_name and profile_image_url values set one by one. Only the
 * flat values and user have setters, so code outside the class cannot assign id, text, created_at
 * or status directly.
 */
package com.weibo.sdk.android.model;

/**
 * A comment on a Weibo post as in the Weibo JSON, and a row of the comment cache: statusId,
 * uesrId, screen_name and profile_image_url hold the post and the user flat.
 */
public class Comment {

	private long id;
	private String text;
	private String created_at;
	private User user;
	private Status status;
	private long statusId;
	/**
	 * Set only through setUesrId, independently of user, so the flat id and user.getId() can
	 * differ.
	 */
	private long uesrId;
	private String screen_name;
	private String profile_image_url;

	public String getText() {
		return text;
	}

	public String getCreated_at() {
		return created_at;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatusId(long statusId) {
		this.statusId = statusId;
	}

	public long getUesrId() {
		return uesrId;
	}

	public void setUesrId(long uesrId) {
		this.uesrId = uesrId;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}
}
