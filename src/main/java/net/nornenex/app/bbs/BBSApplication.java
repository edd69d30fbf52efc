/*
 * Process-wide setup that runs once each time the app process starts. It loads the session,
 * installs the crash handler, configures the shared image loader, records the launch time and
 * starts a background service. The created instance and the session are kept in static fields and
 * reached through static getters and setters.
 */
package net.nornenex.app.bbs;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.view.activity.ServiceActivity;
import net.nornenex.app.core.service.exception.CustomException;

public class BBSApplication extends Application {

	/**
	 * Null until onCreate assigns it, so getInstance and getApplication return null before then.
	 */
	private static BBSApplication application = null;
	private static SessionModel sessionModel;
	public static boolean showedUpdeta = false;

	public static BBSApplication getInstance() {
		return application;
	}



	private Boolean ison = false;

	@Override
	public void onCreate() {
		System.out.println("restart =========================================");
		super.onCreate();
		Constants.ISON = true;
		// Runs before application is assigned, so any code reached from here that calls
		// getInstance still gets null.
		sessionModel = SessionModel.getSessionModel(this);
		application = this;
		CustomException.configure(this);

		File cacheDir = StorageUtils.getCacheDirectory(this);
		// Memory cache is a 3 MB LRU that keeps only one size per image; images on disk are cached
		// in the app's cache directory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(3 * 1024 * 1024)).memoryCacheSize(3 * 1024 * 1024)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheSize(100 * 1024 * 1024).discCacheFileCount(100)
				.build();
		// Must run before any ImageLoader display call; the shared instance is unusable until
		// init.
		ImageLoader.getInstance().init(config);
		
		// Overwrites the single "time" entry with the current epoch milliseconds on every process
		// start.
		SharedPreferences time = getSharedPreferences("time", MODE_PRIVATE);
		SharedPreferences.Editor edit = time.edit();         //获取编辑器         
		long thetime=System.currentTimeMillis();            //获取当前时间                                                                                                                      
		edit.putLong("time", thetime);
		edit.commit();

		// Launched with startService rather than startActivity, on every process start.
		Intent intent = new Intent(this, ServiceActivity.class);
		startService(intent);
	}

	/**
	 * @return the application
	 */
	public static BBSApplication getApplication() {
		return application;
	}

	/**
	 * @param application
	 *            the application to set
	 */
	public static void setApplication(BBSApplication application) {
		BBSApplication.application = application;
	}

	/**
	 * @return the sessionModel
	 */
	public static SessionModel getSessionModel() {
		return sessionModel;
	}

	/**
	 * @param sessionModel
	 *            the sessionModel to set
	 */
	public static void setSessionModel(SessionModel sessionModel) {
		BBSApplication.sessionModel = sessionModel;
	}

}
