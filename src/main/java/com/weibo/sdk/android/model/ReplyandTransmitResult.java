package com.weibo.sdk.android.model;

/**
 * Answer handed to ReplyandTransmitCountListener; no member of it is read.
 */
public class ReplyandTransmitResult {
}
