/*
 * Persists the Weibo binding in one private SharedPreferences file. keepAccessToken and
 * keepScreenName write their keys independently, readAccessToken and readScreenName read them back
 * with empty defaults, and clear wipes the whole file. Because the two keep methods are separate,
 * a token can be stored without a screen name, and readScreenName then returns the empty string.
 */
package net.nornenex.app.bbs;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 在 SharedPreferences 中保存新浪微博的授权（token、过期时间）与绑定的微博昵称
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "weibo_access_token";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_EXPIRES_TIME = "expiresTime";
	private static final String KEY_SCREEN_NAME = "screenName";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存 token 与过期时间
	 */
	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString(KEY_TOKEN, token.getToken());
		editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
		// commit writes synchronously before returning, so a readAccessToken right after already
		// sees the new token and expiry.
		editor.commit();
	}

	/**
	 * 保存绑定的微博昵称
	 */
	public static void keepScreenName(Context context, String screenName) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		// A null name is stored as the empty string, the same value readScreenName returns when no
		// name was ever kept.
		editor.putString(KEY_SCREEN_NAME, screenName == null ? "" : screenName);
		editor.commit();
	}

	/**
	 * 清除授权与昵称（解除绑定）
	 */
	public static void clear(Context context) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		// Removes token, expiry and screen name together in one commit, since they share this
		// file.
		editor.clear();
		editor.commit();
	}

	/**
	 * 读取保存的授权，从不为 null；未绑定时 token 为 ""，isSessionValid() 为 false
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = getPreferences(context);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(pref.getString(KEY_TOKEN, ""));
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_TIME, 0));
		return token;
	}

	/**
	 * 读取绑定的微博昵称，未绑定时为 ""
	 */
	public static String readScreenName(Context context) {
		return getPreferences(context).getString(KEY_SCREEN_NAME, "");
	}
}
