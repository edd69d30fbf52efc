/*
 * Set once in the constructor; reportType is not checked here, so values other than 1 or 2 go
 * through as given.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of event/report. reportType 1 is the event details or itinerary, 2 the
 * financial report.
 */
public class EventReportParam extends BaseParam {

	private int eventID;
	private int reportType;

	public EventReportParam(int eventID, int reportType) {
		this.eventID = eventID;
		this.reportType = reportType;
	}
}
