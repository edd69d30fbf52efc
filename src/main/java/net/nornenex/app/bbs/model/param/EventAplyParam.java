/*
 * Carries the event, the user and a free-text remark; remark stays null when the caller never sets
 * it.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of event/apply: join an event or accept an invitation.
 */
public class EventAplyParam extends BaseParam {

	private int eventID;
	private int userID;
	private String remark;

	public void setEventID(int eventID) {
		this.eventID = eventID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
