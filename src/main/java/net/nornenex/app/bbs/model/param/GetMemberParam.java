/*
 * Fixes userID, eventID and the paging in the constructor; there are no setters, so each page
 * takes a new instance.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of event/members: one page of an event's members.
 */
public class GetMemberParam extends BaseParam {

	private int userID;
	private int eventID;
	private int pageNo;
	private int pageSize;

	public GetMemberParam(int userID, int eventID, int pageNo, int pageSize) {
		this.userID = userID;
		this.eventID = eventID;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
}
