/*
 * Collects a new topic for a board field by field, with setters only; any field never set stays
 * null or 0.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of topic/create. slug is the board type (forum, city, group) and position the
 * board key.
 */
public class CreateTopicParam extends BaseParam {

	/**
	 * Carries the board type, not the key: a FORUM board with key hiking gives slug forum and
	 * position hiking.
	 */
	private String slug;
	private String position;
	private String topicTitle;
	private String topicContent;
	private String photo;
	private int userID;

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}

	public void setTopicContent(String topicContent) {
		this.topicContent = topicContent;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}
}
