/*
 * Stand-in for the Weibo SDK's com.weibo.sdk.android.WeiboException (no registry serves it): an
 * error answer of the Weibo API.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
