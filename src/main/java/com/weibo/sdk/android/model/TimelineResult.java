/*
 * Wraps one page of posts; getStatuses returns null until setStatuses is called or the list is
 * filled.
 */
package com.weibo.sdk.android.model;

import java.util.List;

/**
 * A page of Weibo posts (statuses/user_timeline).
 */
public class TimelineResult {

	private List<Status> statuses;
	private int total_number;

	public List<Status> getStatuses() {
		return statuses;
	}

	public void setStatuses(List<Status> statuses) {
		this.statuses = statuses;
	}

	public int getTotal_number() {
		return total_number;
	}
}
