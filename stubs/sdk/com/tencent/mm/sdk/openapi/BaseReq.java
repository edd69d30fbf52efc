/*
 * Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.BaseReq (no registry serves it):
 * the base of the requests sent to WeChat.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	/** The caller's id of this request. */
	public String transaction;
}
