/*
 * Stand-in for the Weibo SDK's com.weibo.sdk.android.api.CommentsAPI (no registry serves it): the
 * comments calls the app makes, sent to the Weibo API v2.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.Map;

public class CommentsAPI extends WeiboAPI {

	private static final String SERVER_URL_PRIX = API_SERVER + "/comments";

	public CommentsAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/** GET comments/show: one page of the comments on a status. */
	public void show(long id, long since_id, long max_id, int count, int page,
			AUTHOR_FILTER filter_by_author, RequestListener listener) {
		Map<String, Object> params = params();
		params.put("id", id);
		params.put("since_id", since_id);
		params.put("max_id", max_id);
		params.put("count", count);
		params.put("page", page);
		params.put("filter_by_author", filter_by_author.value);
		request(SERVER_URL_PRIX + "/show.json", params, HTTPMETHOD_GET, listener);
	}

	/** POST comments/create: comments on a status, also on its original if asked. */
	public void create(String comment, long id, boolean comment_ori,
			RequestListener listener) {
		Map<String, Object> params = params();
		params.put("comment", comment);
		params.put("id", id);
		params.put("comment_ori", comment_ori ? 1 : 0);
		request(SERVER_URL_PRIX + "/create.json", params, HTTPMETHOD_POST, listener);
	}
}
