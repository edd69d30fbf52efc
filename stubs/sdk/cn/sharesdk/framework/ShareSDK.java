/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (no registry serves it): OnekeyShare
 * hands its content to the system share chooser, so there is nothing to start or stop.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
