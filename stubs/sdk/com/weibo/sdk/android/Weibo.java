/*
 * Stand-in for the Weibo SDK's com.weibo.sdk.android.Weibo (no registry serves it). authorize()
 * replaces the SDK's sign-in page: it grants a token for a stand-in account and hands it to the
 * listener on the main thread, as the page's redirect would.
 */
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Weibo {

	private static Weibo sInstance;

	/**
	 * appKey and redirectUrl are ignored, whereas the Weibo SDK keeps them for sign-in.
	 */
	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (sInstance == null) {
			sInstance = new Weibo();
		}
		return sInstance;
	}

	public void authorize(Context context, final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", "86400");
		values.putString("uid", "1900000001");
		values.putString("screen_name", "山野行者");
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
