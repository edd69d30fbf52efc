/*
 * Collects a topic search through setters. type is a ForumType, so one of FORUM, CITY, GROUP, NEW
 * or HOT names the kind of list. topOnly is a Boolean object, so when it is never set it stays
 * null, which is a different value from an explicit false.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of topic/search (and of topic/hot and topic/new, with paging only). slug is
 * the board key, type its kind; topOnly true asks for the pinned topics.
 */
public class TopicSearchParam extends BaseParam {

	private ForumType type;
	private String slug;
	private String keyWord;
	private int pageNo;
	private int pageSize;
	private Boolean topOnly;
	private int userID;

	public void setType(ForumType type) {
		this.type = type;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setTopOnly(Boolean topOnly) {
		this.topOnly = topOnly;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}
}
