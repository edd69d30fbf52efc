/*
 * Names the event and the user; both stay 0 until their setters are called.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of event/exit: leave an event or refuse an invitation.
 */
public class EventExitParam extends BaseParam {

	private int eventID;
	private int userID;

	public void setEventID(int eventID) {
		this.eventID = eventID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}
}
