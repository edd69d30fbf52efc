/*
 * Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (no registry serves it):
 * the API object; WeChat is never installed here, so nothing is sent.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean isWXAppInstalled();

	/** Sends a request to WeChat; false when it was not sent. */
	boolean sendReq(BaseReq req);
}
