/*
 * Carries the report as one string in data, set and returned unchanged beside the BaseResult
 * fields.
 */
package net.nornenex.app.bbs.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * Answer of event/report: the report as HTML.
 */
public class EventReportResult extends BaseResult {

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
