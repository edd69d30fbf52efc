/*
 * Stand-in for the Weibo SDK's com.weibo.sdk.android.WeiboDialogError (no registry serves it): an
 * error of the sign-in page.
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	public WeiboDialogError(String message) {
		super(message);
	}
}
