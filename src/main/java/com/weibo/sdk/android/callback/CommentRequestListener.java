/*
 * Turns the raw response string into a typed callback: the JSON is parsed into a CommentResult,
 * passed to the subclass, and then cached through a new CommonService. The error callbacks are
 * left for subclasses.
 */
package com.weibo.sdk.android.callback;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.model.CommentResult;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import net.nornenex.app.bbs.service.CommonService;
import net.nornenex.app.core.utils.JsonUtils;

public abstract class CommentRequestListener implements RequestListener {

	@Override
	public abstract void onError(WeiboException e);

	@Override
	public abstract void onIOException(IOException e);

	@Override
	public void onComplete(String result) {
		CommentResult commentResult = (CommentResult) JsonUtils.parseJson2Obj(
				result, CommentResult.class);
		// The subclass sees the result before it is cached, so if this call throws, cacheComment
		// never runs.
		onComplete(commentResult);
		CommonService cs = new CommonService();
		cs.cacheComment(commentResult);
	}

	public abstract void onComplete(CommentResult commentResult);
}
