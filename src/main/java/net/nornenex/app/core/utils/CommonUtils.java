package net.nornenex.app.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

/**
 * 公用工具类
 * 
 * Preferences live in the same file as AndroidUtils' (AndroidUtils.DO_YOU_HIKE_PREFERENCES).
 */
public class CommonUtils {

	/**
	 * 网络是否可用: true as soon as any network reports CONNECTED.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			NetworkInfo[] info = connManager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 短提示. Shows nothing for a null message. Must be called on the UI thread.
	 */
	public static void ToastMsg(Context context, String msg) {
		if (msg == null) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ToastMsg(Context context, int resID) {
		Toast.makeText(context, resID, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 根据key取配置, "" when the key has no value.
	 */
	public static String getStringByKey(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	/**
	 * 保存配置
	 */
	public static void addConfigInfo(Context context, String key, String value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * versionName of the app, "" if it cannot be read.
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return (info == null || info.versionName == null) ? "" : info.versionName;
	}

	/**
	 * versionCode of the app, 0 if it cannot be read.
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 检查SD卡是否正常挂载
	 */
	public static boolean avaiableSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(AndroidUtils.DO_YOU_HIKE_PREFERENCES, Context.MODE_PRIVATE);
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}
}
