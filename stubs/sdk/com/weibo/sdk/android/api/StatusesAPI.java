/*
 * Stand-in for the Weibo SDK's com.weibo.sdk.android.api.StatusesAPI (no registry serves it): the
 * statuses calls the app makes, sent to the Weibo API v2.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.Map;

public class StatusesAPI extends WeiboAPI {

	private static final String SERVER_URL_PRIX = API_SERVER + "/statuses";

	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/** GET statuses/user_timeline: one page of a user's statuses. */
	public void userTimeline(long uid, long since_id, long max_id, int count,
			int page, boolean base_app, FEATURE feature, boolean trim_user,
			RequestListener listener) {
		Map<String, Object> params = params();
		params.put("uid", uid);
		params.put("since_id", since_id);
		params.put("max_id", max_id);
		params.put("count", count);
		params.put("page", page);
		params.put("base_app", base_app ? 1 : 0);
		params.put("feature", feature.value);
		params.put("trim_user", trim_user ? 1 : 0);
		request(SERVER_URL_PRIX + "/user_timeline.json", params, HTTPMETHOD_GET, listener);
	}

	/** POST statuses/repost: reposts a status with a text, also as a comment if asked. */
	public void repost(long id, String status, COMMENTS_TYPE is_comment,
			RequestListener listener) {
		Map<String, Object> params = params();
		params.put("id", id);
		params.put("status", status);
		params.put("is_comment", is_comment.value);
		request(SERVER_URL_PRIX + "/repost.json", params, HTTPMETHOD_POST, listener);
	}
}
