/*
 * Static helpers the app calls for toasts, saved string settings and network and SD-card checks,
 * all delegated to AndroidUtils, and for its own version name and code, read from the package
 * manager.
 */
package net.nornenex.app.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 公用工具类
 * 
 * The network, preference and SD-card helpers are AndroidUtils'.
 */
public class CommonUtils {

	/**
	 * 网络是否可用: true as soon as any network reports CONNECTED.
	 */
	public static boolean isNetworkAvailable(Context context) {
		return AndroidUtils.isNetworkAvailable(context);
	}

	/**
	 * 短提示. Must be called on the UI thread.
	 */
	public static void ToastMsg(Context context, String msg) {
		AndroidUtils.Toast(context, msg);
	}

	public static void ToastMsg(Context context, int resID) {
		AndroidUtils.ToastMsg(context, resID);
	}

	/**
	 * 根据key取配置, "" when the key has no value.
	 */
	public static String getStringByKey(Context context, String key) {
		return AndroidUtils.getStringByKey(context, key);
	}

	/**
	 * 保存配置
	 */
	public static void addConfigInfo(Context context, String key, String value) {
		AndroidUtils.saveStringByKey(context, key, value);
	}

	/**
	 * versionName of the app, "" if it cannot be read.
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// A missing package info or versionName both give "", so callers never get null.
		return (info == null || info.versionName == null) ? "" : info.versionName;
	}

	/**
	 * versionCode of the app, 0 if it cannot be read.
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 when the package info cannot be read.
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 检查SD卡是否正常挂载
	 */
	public static boolean avaiableSDCard() {
		return AndroidUtils.avaiableSDCard();
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 read the basic package info; any exception, such as NameNotFoundException,
			// gives null and the callers above fall back to their defaults.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}
}
