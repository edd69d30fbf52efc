/*
 * Stand-in for the Weibo SDK's com.weibo.sdk.android.net.RequestListener (no registry serves it):
 * told, on a worker thread, how a Weibo API request ended.
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {

	/** The JSON body of a successful answer. */
	void onComplete(String response);

	/** The request could not reach the server. */
	void onIOException(IOException e);

	/** The server answered with an error. */
	void onError(WeiboException e);
}
