/*
 * Holds a Weibo user and is Serializable so that it can be serialized inside a Status. name has no
 * setter, while id, screen_name and profile_image_url do, so a User can be filled from flat values
 * such as those Comment keeps.
 */
package com.weibo.sdk.android.model;

import java.io.Serializable;

/**
 * A Weibo user as in the Weibo JSON.
 */
public class User implements Serializable {

	private long id;
	private String name;
	private String screen_name;
	private String profile_image_url;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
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
