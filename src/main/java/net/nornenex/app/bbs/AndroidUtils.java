/*
 * Static helpers for common Android tasks: short toasts, external-storage and network checks,
 * typed reads and writes on one private preferences file, a plain-text share chooser, device and
 * running-service queries, and dip/pixel conversion. Each preference method reopens that file and
 * stores it in a shared static field. getPx refreshes the cached density that getDip later reads,
 * so getDip returns pixel counts unchanged until getPx or initDensity has run once.
 */
package net.nornenex.app.bbs;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.util.List;

import net.nornenex.app.core.utils.StringUtils;

public class AndroidUtils {
	/**
	 * Reassigned by every get and save call below, so it always holds the last preferences handle
	 * opened.
	 */
	private static SharedPreferences mShareConfig;
	/**
	 * Name of the preferences file that every getXxxByKey and saveXxxByKey call reads and writes.
	 */
	public final static String DO_YOU_HIKE_PREFERENCES = "nornenex_preferences_2131296308";
	/**
	 * Stays 1 until initDensity runs, so getDip divides by 1 before that.
	 */
	public static float density = 1;
	public static int densityDpi = DisplayMetrics.DENSITY_DEFAULT;
	static Context contxt;
	static AlertDialog pwdDialog;

	/**
	 * toast
	 * 
	 * @param context
	 * @param text
	 */
	public static void Toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only a fully mounted card counts; a card mounted read-only makes this return false.
	 */
	public static boolean checkSDCard() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true whenever the system reports any default proxy host, not only on WAP
	 * connections.
	 */
	public static boolean isWap() {
		String proxyHost = Proxy.getDefaultHost();
		if (proxyHost != null)
			return true;
		return false;
	}

	/**
	 * is Network Available
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns true if any network interface is CONNECTED. It returns false when the service or
		// the info array is missing.
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity == null) {
			return false;
		} else {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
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
	 * Is SDCard is avaiable
	 * 
	 * @return
	 */
	public static boolean avaiableSDCard() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}

	public static void Toast(Context context, String msg, int gravity) {
		Toast toasts = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		// Placed by gravity alone, with zero x and y offsets.
		toasts.setGravity(gravity, 0, 0);
		toasts.show();
	}

	public static void ToastMsg(Context context, int resID) {
		Toast toasts = Toast.makeText(context, resID, Toast.LENGTH_SHORT);
		toasts.show();
	}

	/**
	 * An empty key returns null, while a missing entry returns "", so callers can tell the two
	 * cases apart.
	 */
	public static String getStringByKey(Context context, String key) {
		String value = null;
		if (!StringUtils.isEmpty(key)) {
			mShareConfig = context.getSharedPreferences(DO_YOU_HIKE_PREFERENCES,
					Context.MODE_PRIVATE);

			if (mShareConfig != null) {
				value = mShareConfig.getString(key, "");
			}
		}
		return value;
	}

	/**
	 * An empty key and a missing entry both return -1, so a stored -1 cannot be told apart from
	 * "not set".
	 */
	public static int getIntByKey(Context context, String key) {
		int value = -1;
		if (!StringUtils.isEmpty(key)) {
			mShareConfig = context.getSharedPreferences(DO_YOU_HIKE_PREFERENCES,
					Context.MODE_PRIVATE);

			if (mShareConfig != null) {
				value = mShareConfig.getInt(key, -1);
			}
		}
		return value;
	}

	public static boolean getBooleanByKey(Context context, String key) {
		boolean value = false;
		if (!StringUtils.isEmpty(key)) {
			mShareConfig = context.getSharedPreferences(DO_YOU_HIKE_PREFERENCES,
					Context.MODE_PRIVATE);

			if (mShareConfig != null) {
				value = mShareConfig.getBoolean(key, false);
			}
		}
		return value;
	}

	/**
	 * Echoes the value passed in whether or not anything was written; an empty key skips the
	 * write.
	 */
	public static boolean saveBooleanByKey(Context context, String key,
			boolean value) {
		if (!StringUtils.isEmpty(key)) {
			mShareConfig = context.getSharedPreferences(DO_YOU_HIKE_PREFERENCES,
					Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				SharedPreferences.Editor edit = mShareConfig.edit();
				edit.putBoolean(key, value);
				// commit writes synchronously on the calling thread.
				edit.commit();
			}
		}
		return value;
	}

	public static void saveStringByKey(Context context, String key,
			String value) {
		if (!StringUtils.isEmpty(key)) {
			mShareConfig = context.getSharedPreferences(DO_YOU_HIKE_PREFERENCES,
					Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				SharedPreferences.Editor edit = mShareConfig.edit();
				edit.putString(key, value);
				edit.commit();
			}
		}
	}

	public static void saveIntByKey(Context context, String key, int value) {
		if (!StringUtils.isEmpty(key)) {
			mShareConfig = context.getSharedPreferences(DO_YOU_HIKE_PREFERENCES,
					Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				SharedPreferences.Editor edit = mShareConfig.edit();
				edit.putInt(key, value);
				edit.commit();
			}
		}
	}

	/**
	 * 分享
	 * 
	 * @param context
	 * @param shareMsg
	 *            分享内容
	 * @param activityTitle
	 *            选择器标题
	 */
	public static void share(Context context, String shareMsg,
			String activityTitle) {
		// The title serves both as the subject extra and as the chooser heading.
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, activityTitle);
		intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
		context.startActivity(Intent.createChooser(intent, activityTitle));
	}

	public static String getImeiId(Context contenxt) {
		TelephonyManager telephonyManager = (TelephonyManager) contenxt
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Requires the phone-state permission, and may return null on devices without telephony.
		String imei_id = telephonyManager.getDeviceId();
		return imei_id;
	}

	public static boolean isServiceAlive(Context context,
			String serviceClassName) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services are checked, so a service beyond that count reads as
		// not alive.
		List<ActivityManager.RunningServiceInfo> runningService = activityManager
				.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++) {
			// Compares the full class name exactly, so a simple name never matches.
			if (runningService.get(i).service.getClassName()
					.equals(serviceClassName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns {width, height} in pixels for the activity's default display.
	 */
	public static int[] getDisplayMetrics(Activity activity) {
		int[] displayMerics = new int[2];
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayMerics[0] = dm.widthPixels;
		displayMerics[1] = dm.heightPixels;
		return displayMerics;
	}

	/**
	 * Writes the shared static density fields that getPx and getDip use.
	 */
	public static void initDensity(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		densityDpi = dm.densityDpi;
	}

	/**
	 * Refreshes density on every call, then truncates. For example, 10 dip at density 1.5 gives
	 * 15, and 3 dip gives 4.5, which becomes 4.
	 */
	public static int getPx(Activity activity, int dip) {
		initDensity(activity);
		return (int) (dip * density);
	}

	/**
	 * Uses the last cached density without refreshing it. For example, 15 px at density 1.5 gives
	 * 10.
	 */
	public static int getDip(Activity activity, int px) {
		return (int) (px / density);
	}

	/**
	 * 检查Apk是否存在
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// GET_UNINSTALLED_PACKAGES also finds apps that were removed but kept their data, so
			// those count as existing.
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
