/*
 * Gathers static helpers for Android: short toasts, storage and network checks, a
 * shared-preferences store, a share chooser, device and service queries, and pixel/dip conversion.
 * Every preference getter and saver opens the same private file, named by DO_YOU_HIKE_PREFERENCES,
 * so they all read and write one key space. The getter defaults are an empty string, -1 and false.
 * The density fields are static state that initDensity sets and that getPx and getDip read, so
 * conversions depend on the last Activity measured.
 */
package net.nornenex.app.core.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Android工具类
 * 
 * 
 */
public class AndroidUtils {
	/**
	 * Name of the one preference file that every get and save method here uses; changing it leaves
	 * previously saved values unreachable.
	 */
	public static final String DO_YOU_HIKE_PREFERENCES = "nornenex_preferences_2131296308";
	/**
	 * Reassigned on each preference call; it only holds the last opened handle.
	 */
	private static SharedPreferences mShareConfig;
	static Context contxt;
	static AlertDialog pwdDialog;

	// 公用Toast信息方法
	public static void Toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 检查SD卡状态,是否存在sd卡
	 */
	public static boolean checkSDCard() {
		// True only for MEDIA_MOUNTED, so a read-only mount or a removed card gives false.
		String state = Environment.getExternalStorageState();
		if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断手机当前使用的是wifi还是wap网络
	 * 
	 * @return
	 */
	public static boolean isWap() {
		// Decides only by whether a default proxy host is configured; a null host means false.
		String proxyHost = Proxy.getDefaultHost();
		if (proxyHost != null) {// wap网络
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取网络是否可用的状态
	 * 
	 * @param context
	 * @return 网络可用：true，网络不可用,false
	 */
	static public boolean isNetworkAvailable(Context context) {
		boolean isAvaiable = false;
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			// Scans every network the manager reports and stops at the first CONNECTED one. A null
			// manager or a null array leaves the result false.
			NetworkInfo[] info = connManager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						isAvaiable = true;// 网络可用
						break;
					}
				}
			}
		}
		return isAvaiable;
	}

	/**
	 * 检查SD卡是否正常挂载
	 * 
	 * @return
	 */
	public static boolean avaiableSDCard() {
		// Same test as checkSDCard, written as a single expression.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	// 公用Toast信息方法
	public static void Toast(Context context, String msg, int gravity) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		// Places the toast using the given Gravity flags, with zero x and y offsets.
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	// 公用Toast信息方法
	public static void ToastMsg(Context context, int resID) {
		Toast toast = Toast.makeText(context, resID, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 根据key值获取参数
	 * 
	 * @param context
	 * @param strKey
	 *            需要获取的值的key
	 * @return
	 */
	public static String getStringByKey(Context context, String strKey) {
		// Returns null when StringUtils.isEmpty rejects the key, but an empty string when the key
		// has no stored value.
		String value = null;
		if (!StringUtils.isEmpty(strKey)) {
			mShareConfig = context.getSharedPreferences(DO_YOU_HIKE_PREFERENCES, Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				value = mShareConfig.getString(strKey, "");
			}
		}
		return value;
	}

	/**
	 * 根据key值获取参数
	 * 
	 * @param context
	 * @param strKey
	 *            需要获取的值的key
	 * @return
	 */
	public static int getIntByKey(Context context, String strKey) {
		// -1 is also the default for a missing key, so a stored -1 cannot be told apart from no
		// value.
		int value = -1;
		if (!StringUtils.isEmpty(strKey)) {
			mShareConfig = context.getSharedPreferences(DO_YOU_HIKE_PREFERENCES, Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				value = mShareConfig.getInt(strKey, -1);
			}
		}
		return value;
	}

	/**
	 * 根据key值获取参数
	 * 
	 * @param context
	 * @param strKey
	 *            需要获取的值的key
	 * @return
	 */
	public static boolean getBooleanByKey(Context context, String strKey) {
		boolean value = false;
		if (!StringUtils.isEmpty(strKey)) {
			mShareConfig = context.getSharedPreferences(DO_YOU_HIKE_PREFERENCES, Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				value = mShareConfig.getBoolean(strKey, false);
			}
		}
		return value;
	}

	/**
	 * 保存参数
	 * 
	 * @param context
	 * @param strKey
	 *            需要保存的值的key
	 * @param value
	 *            需要保存的值
	 * @return
	 */
	public static boolean saveBooleanByKey(Context context, String strKey, boolean value) {
		// Returns the value that was passed in, whatever happens to the write. commit runs
		// synchronously on the calling thread.
		if (!StringUtils.isEmpty(strKey)) {
			mShareConfig = context.getSharedPreferences(DO_YOU_HIKE_PREFERENCES, Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				Editor mEdit = mShareConfig.edit();
				mEdit.putBoolean(strKey, value);
				mEdit.commit();
			}
		}
		return value;
	}

	/**
	 * 保存参数
	 * 
	 * @param context
	 * @param strKey
	 *            需要保存的值的key
	 * @param strValue
	 *            需要保存的值
	 */
	public static void saveStringByKey(Context context, String strKey, String strValue) {
		// A key rejected by StringUtils.isEmpty writes nothing and reports nothing.
		if (!StringUtils.isEmpty(strKey)) {
			mShareConfig = context.getSharedPreferences(DO_YOU_HIKE_PREFERENCES, Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				Editor mEdit = mShareConfig.edit();
				mEdit.putString(strKey, strValue);
				mEdit.commit();
			}
		}
	}

	/**
	 * 保存参数
	 * 
	 * @param context
	 * @param strKey
	 *            需要保存的值的key
	 * @param iValue
	 *            需要保存的值
	 */
	public static void saveIntByKey(Context context, String strKey, int iValue) {
		if (!StringUtils.isEmpty(strKey)) {
			mShareConfig = context.getSharedPreferences(DO_YOU_HIKE_PREFERENCES, Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				Editor mEdit = mShareConfig.edit();
				mEdit.putInt(strKey, iValue);
				mEdit.commit();
			}
		}
	}

	/**
	 * 调用系统的分享方法,传入要分享的文字,调用后的标题
	 * 
	 * @param context
	 * @param shareMsg
	 * @param activityTitle
	 */
	public static void share(Context context, String shareMsg, String activityTitle) {
		// Sends plain text, with the title used both as the subject extra and as the chooser
		// heading.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, activityTitle);
		intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
		context.startActivity(Intent.createChooser(intent, activityTitle));
	}

	/**
	 * 获取Android的ImeiId
	 * 
	 * @param contenxt
	 * @return
	 */
	public static String getImeiId(Context contenxt) {
		TelephonyManager tm = (TelephonyManager) contenxt.getSystemService(Context.TELEPHONY_SERVICE);
		String imei_id = tm.getDeviceId();
		return imei_id;
	}

	/**
	 * Compares each running service's class name to serviceName exactly, so the name must be fully
	 * qualified. Only the first 30 services the system returns are checked, so a service beyond
	 * that limit reads as not running.
	 */
	public static boolean isServiceAlive(Context context, String serviceName) {
		// 设置查询最大的服务数量
		int maxSize = 30;
		ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ArrayList<RunningServiceInfo> runningService = (ArrayList<RunningServiceInfo>) myManager
				.getRunningServices(maxSize);

		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().equals(serviceName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据Activity获取屏幕宽高的像素值
	 * 
	 * @param activity
	 * @return
	 */
	public static int[] getDisplayMetrics(Activity activity) {
		// Index 0 holds the width and index 1 the height of the default display, both in pixels.
		int[] displayMerics = new int[2];
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayMerics[0] = dm.widthPixels;
		displayMerics[1] = dm.heightPixels;

		return displayMerics;
	}

	/**
	 * Keep 1.0 and the default density until initDensity runs, and are shared by every caller.
	 */
	public static float density = 1.0f;
	public static int densityDpi = DisplayMetrics.DENSITY_DEFAULT;

	public static void initDensity(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		densityDpi = dm.densityDpi;
	}

	public static int getPx(Activity activity, int dip) {
		initDensity(activity);
		// Refreshes density first, then truncates. At density 1.5, 10 dip gives 15 px and 11 dip
		// gives 16, because 16.5 is cut down.
		return (int) (dip * density);
	}

	public static int getDip(Activity activity, int px) {
		// Does not measure; it uses the density from the last initDensity or getPx call, or 1.0
		// before any such call. At density 2.0, 25 px gives 12.5, which is truncated to 12.
		return (int) (px / density);
	}

	/**
	 * 判断某个包名的Android 应用是否安装
	 * 
	 * @param context
	 *            上下文参数
	 * @param packageName
	 *            包名
	 * @return boolean 安装 true 否则 false
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		// Null or empty names return false without asking the package manager. Otherwise a found
		// ApplicationInfo means true and NameNotFoundException means false; the flag also matches
		// packages removed with their data kept.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}


}
