/*
 * Pages through recommended topics for userID through setters; columnID is a string, unlike the
 * other ids, and every field stays null or 0 until it is set.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of topic/recommended.
 */
public class RecommendationParam extends BaseParam {

	private int userID;
	private int pageNo;
	private int pageSize;
	private String columnID;

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setColumnID(String columnID) {
		this.columnID = columnID;
	}
}
