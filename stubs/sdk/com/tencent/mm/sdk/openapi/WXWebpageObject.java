/*
 * Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXWebpageObject (no registry serves it):
 * a web page shared as a message object.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
