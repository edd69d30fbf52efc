/*
 * Parses the response JSON into a ReplyandTransmitResult and hands it to the subclass's typed
 * onComplete.
 */
package com.weibo.sdk.android.callback;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.model.ReplyandTransmitResult;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import net.nornenex.app.core.utils.JsonUtils;

public abstract class ReplyandTransmitCountListener implements RequestListener {

	@Override
	public abstract void onError(WeiboException e);

	@Override
	public abstract void onIOException(IOException e);

	@Override
	public  void onComplete(String result) {
		// Unlike the comment and timeline listeners, nothing is cached here. The parsed object
		// goes straight to the subclass.
		ReplyandTransmitResult replyandTransmitCount = (ReplyandTransmitResult) JsonUtils
				.parseJson2Obj(result, ReplyandTransmitResult.class);
		onComplete(replyandTransmitCount);
	}

	public abstract void onComplete(ReplyandTransmitResult replyandTransmitCount);

}
