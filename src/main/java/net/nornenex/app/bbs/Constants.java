package net.nornenex.app.bbs;

import android.os.Environment;

import java.io.File;

/**
 * 全局常量
 */
public class Constants {

	/** Whether the app's screens are running; the background service polls only when false. */
	public static boolean ISON = false;

	/** Cleared once MyMessageActivity has loaded the messages. */
	public static boolean switchAcountTag_MyMessageActivity = true;

	/** Image cache folder on external storage, ending with a separator (path + file name). */
	public static final String IMG_CACHE_PATH = Environment.getExternalStorageDirectory()
			+ File.separator + "nornenex_event" + File.separator + "imgCache" + File.separator;

}
