/*
 * Pairs a report's HTML with its event and type; eventID and reportType have only setters, so the
 * caller must fill them before storing.
 */
package net.nornenex.app.bbs.model.result.data;

/**
 * Cached report of an event: type 1 details or itinerary, type 2 financial report (HTML).
 */
public class EventReport {

	private int eventID;
	private int reportType;
	private String report;

	public void setEventID(int eventID) {
		this.eventID = eventID;
	}

	public void setReportType(int reportType) {
		this.reportType = reportType;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}
}
