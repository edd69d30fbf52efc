/*
 * Stand-in for the Weibo SDK's com.weibo.sdk.android.WeiboAuthListener (no registry serves it):
 * told how a sign-in ended.
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {

	/** Signed in: values holds access_token, expires_in (seconds), uid and screen_name. */
	void onComplete(Bundle values);

	void onCancel();

	void onError(WeiboDialogError e);

	void onWeiboException(WeiboException e);
}
