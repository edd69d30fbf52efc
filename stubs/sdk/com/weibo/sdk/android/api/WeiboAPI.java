/*
 * Stand-in for the Weibo SDK's com.weibo.sdk.android.api.WeiboAPI (no registry serves it): the
 * base of the API classes. It sends a request to the Weibo API v2 with HttpURLConnection (which
 * follows the http.proxyHost/http.proxyPort settings) on a worker thread and tells the listener.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WeiboAPI {

	/** Which statuses of a timeline: feature=. */
	public enum FEATURE {
		ALL(0);

		final int value;

		FEATURE(int value) {
			this.value = value;
		}
	}

	/** Whose comments: filter_by_author=. */
	public enum AUTHOR_FILTER {
		ALL(0);

		final int value;

		AUTHOR_FILTER(int value) {
			this.value = value;
		}
	}

	/** Whether a repost is also a comment: is_comment=. */
	public enum COMMENTS_TYPE {
		NONE(0), CUR_STATUSES(1);

		final int value;

		COMMENTS_TYPE(int value) {
			this.value = value;
		}
	}

	protected static final String API_SERVER = "http://api.weibo.com/2";
	protected static final String HTTPMETHOD_GET = "GET";
	protected static final String HTTPMETHOD_POST = "POST";

	private final Oauth2AccessToken mAccessToken;

	public WeiboAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	/** Form values in order, starting with the access token. */
	protected Map<String, Object> params() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("access_token", mAccessToken.getToken());
		return params;
	}

	protected void request(final String url, final Map<String, Object> params,
			final String method, final RequestListener listener) {
		new Thread("WeiboAPI " + url) {

			@Override
			public void run() {
				try {
					StringBuilder form = new StringBuilder();
					for (Map.Entry<String, Object> param : params.entrySet()) {
						form.append(form.length() == 0 ? "" : "&").append(param.getKey())
								.append('=').append(URLEncoder.encode(
										String.valueOf(param.getValue()), "UTF-8"));
					}
					boolean post = HTTPMETHOD_POST.equals(method);
					HttpURLConnection conn = (HttpURLConnection) new URL(post ? url
							: url + "?" + form).openConnection();
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(20000);
					if (post) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(form.toString().getBytes("UTF-8"));
						out.close();
					}
					int code = conn.getResponseCode();
					InputStream in = code >= 400 ? conn.getErrorStream() : conn
							.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					if (in != null) {
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) != -1;) {
							body.write(buf, 0, n);
						}
						in.close();
					}
					String response = body.toString("UTF-8");
					String error = errorOf(response);
					if (code != HttpURLConnection.HTTP_OK || error != null) {
						listener.onError(new WeiboException(error != null ? error
								: "HTTP " + code));
					} else {
						listener.onComplete(response);
					}
				} catch (IOException e) {
					listener.onIOException(e);
				}
			}
		}.start();
	}

	/** The message of an error answer {"error":..., "error_code":...}, or null. */
	private static String errorOf(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (json.has("error") || json.has("error_code")) {
				return json.optString("error", "error_code " + json.optString("error_code"));
			}
		} catch (JSONException e) {
			// not an object: no error answer
		}
		return null;
	}
}
