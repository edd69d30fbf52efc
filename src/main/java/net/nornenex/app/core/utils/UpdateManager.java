/*
 * Checks the server for a newer app version on an AsyncTask, then offers the update on the main
 * thread through a dialog whose button opens a market page. Also offers to download another app
 * through AutoUpdate. One lazily created instance is shared through getUpdateManager.
 */
package net.nornenex.app.core.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import net.nornenex.app.bbs.model.param.CheckVersionParam;
import net.nornenex.app.bbs.model.result.VersionResult;
import net.nornenex.app.bbs.service.CommonService;

/**
 * 版本检查，以及提示下载尚未安装的姊妹应用
 */
public class UpdateManager {

	/** 下载的 APK 存放目录（SD 卡上） */
	private static final String DOWNLOAD_DIR = "nornenex_event";
	/** 应用市场中本应用的页面 */
	private static final String MARKET_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=";

	private static UpdateManager updateManager;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 向服务器检查新版本（checkVersion）。有新版本（结果带 data）时提示更新，确定后打开应用市场页面；
	 * 强制更新时对话框不可取消，不更新即退出。
	 * 
	 * @param showLatest 已是最新版本或检查失败时是否提示
	 */
	public void checkAppUpdate(final Context context, final boolean showLatest) {
		new AsyncTask<Void, Void, VersionResult>() {
			@Override
			protected VersionResult doInBackground(Void... params) {
				try {
					CheckVersionParam param = new CheckVersionParam();
					// The installed version code is what the server compares against; the answer
					// carries data only when an update is offered, as onPostExecute checks.
					param.setVersionCode(CommonUtils.getVersionCode(context));
					return new CommonService(context).checkVersion(param);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, network or parse, yields null, which onPostExecute treats as a
					// failed check.
					return null;
				}
			}

			@Override
			protected void onPostExecute(VersionResult result) {
				// The dialog appears only when the answer succeeded and carries data; its force
				// flag decides how strict the dialog is.
				if (result != null && result.isSuccess() && result.getData() != null) {
					showUpdateDialog(context, result.getData().isForce());
				} else if (showLatest) {
					// Only a null result is reported as a failed check; any other answer without
					// an update reads as up to date. Nothing is shown unless showLatest is set.
					Toast.makeText(context, result == null ? "检查新版本失败" : "当前已是最新版本",
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	private void showUpdateDialog(final Context context, final boolean force) {
		// With force set, back and outside touches cannot dismiss the dialog, so the user must
		// pick one of the two buttons.
		new AlertDialog.Builder(context).setMessage("发现新版本，是否马上更新?").setCancelable(!force)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(MARKET_URL + context.getPackageName()));
						context.startActivity(intent);
					}
				}).setNegativeButton(force ? "退出" : "以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (force) {
							// A declined forced update kills the process at once, without
							// finishing any activity.
							android.os.Process.killProcess(android.os.Process.myPid());
						} else {
							dialog.cancel();
						}
					}
				}).show();
	}

	/**
	 * 提示用户下载尚未安装的应用，确定后带进度下载 apkUrl 并安装
	 * 
	 * @param force 下载不可取消
	 * @param message 提示文字
	 */
	public void dowloadOtherApp(final Context context, final boolean force, final String apkUrl,
			String message) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The download starts only from the positive button; the negative button
						// has no listener and just dismisses the dialog.
						new AutoUpdate(context, DOWNLOAD_DIR, apkUrl, force).downFileWithProccess();
					}
				}).setNegativeButton("取消", null).show();
	}
}
