/*
 * Carries the rating summary and one page of comments as a single Evaluate object in data; the
 * getter and setter pass it through unchanged.
 */
package net.nornenex.app.bbs.model.result;

import net.nornenex.app.bbs.model.result.data.Evaluate;
import net.nornenex.app.core.model.result.BaseResult;

/**
 * Answer of event/evaluate: the ratings and one page of comments; total counts the comments.
 */
public class EventEvaluateResult extends BaseResult {

	private Evaluate data;

	public Evaluate getData() {
		return data;
	}

	public void setData(Evaluate data) {
		this.data = data;
	}
}
