/*
 * Fixes the event and the paging in the constructor; with no setters, each page needs a new
 * instance, e.g. pageNo 2 after pageNo 1.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of event/evaluate: one page of an event's ratings and comments.
 */
public class EventEvaluateParam extends BaseParam {

	private int eventID;
	private int pageNo;
	private int pageSize;

	public EventEvaluateParam(int eventID, int pageNo, int pageSize) {
		this.eventID = eventID;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
}
