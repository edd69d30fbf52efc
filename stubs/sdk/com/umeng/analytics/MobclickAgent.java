/*
 * Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (no registry serves it): the
 * statistics calls the activities make. Nothing is collected or sent, so each call does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** Opt-in crash reporting. */
	public static void onError(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onEvent(Context context, String eventId, int acc) {
	}
}
