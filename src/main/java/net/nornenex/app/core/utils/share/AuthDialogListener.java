/*
 * Handles the Weibo SDK's authorisation callbacks. On success it builds an access token from the
 * returned bundle, stores the token and screen name through AccessTokenKeeper and, when the
 * context is the settings screen, shows the name there. Errors and SDK exceptions show a toast
 * with their message, and cancelling does nothing.
 */
package net.nornenex.app.core.utils.share;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

import net.nornenex.app.bbs.AccessTokenKeeper;
import net.nornenex.app.bbs.view.activity.SettingActivity;

/**
 * 新浪微博授权回调：授权成功后保存 token 与微博昵称，在设置页时同时更新其绑定项的文字
 */
public class AuthDialogListener implements WeiboAuthListener {

	private Context context;

	public AuthDialogListener(Context context) {
		this.context = context;
	}

	@Override
	public void onComplete(Bundle values) {
		// The token and its expiry are taken as the text values found under the bundle's keys.
		Oauth2AccessToken accessToken = new Oauth2AccessToken(values.getString("access_token"),
				values.getString("expires_in"));
		String screenName = values.getString("screen_name");
		AccessTokenKeeper.keepAccessToken(context, accessToken);
		AccessTokenKeeper.keepScreenName(context, screenName);
		// The name is stored even when empty or missing, but the settings text only changes for a
		// non-empty name.
		if (context instanceof SettingActivity && screenName != null && screenName.length() > 0) {
			((SettingActivity) context).weiboName.setText(screenName);
		}
		Toast.makeText(context, "微博授权成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onError(WeiboDialogError e) {
		Toast.makeText(context, "微博授权失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Toast.makeText(context, "微博授权失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
	}
}
