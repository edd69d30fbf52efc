/*
 * Parses the raw JSON response into a TimelineResult and passes it to the subclass. Afterwards the
 * statuses are cached through a fresh CommonService, and the error callbacks stay abstract.
 */
package com.weibo.sdk.android.callback;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.model.TimelineResult;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import net.nornenex.app.bbs.service.CommonService;
import net.nornenex.app.core.utils.JsonUtils;

public abstract  class TimelineRequestListener implements RequestListener {

	@Override
	public abstract void onError(WeiboException e);

	@Override
	public abstract void onIOException(IOException e);

	@Override
	public void onComplete(String result) {
		TimelineResult timelineResult = (TimelineResult) JsonUtils.parseJson2Obj(
				result, TimelineResult.class);
		// The subclass handles the result first; the caching below runs only if this call returns
		// normally.
		onComplete(timelineResult);
		CommonService cs = new CommonService();
		cs.cacheStatuses(timelineResult);
	}
	
	
	public abstract void onComplete(TimelineResult result) ;
}
