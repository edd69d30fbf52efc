/*
 * Stand-in for Umeng's app-store update service com.umeng.update.UmengUpdateAgent (no registry
 * serves it): the check always finds no newer version, so nothing is shown or downloaded.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/** Checks for a newer version of the app: there never is one. */
	public static void update(Context context) {
	}
}
