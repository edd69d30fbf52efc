/*
 * Downloads an APK behind a horizontal progress dialog and then opens the system package installer
 * on it. downFileWithProccess shows the dialog and starts DownloadTask; the task streams the file
 * to external storage in the background and posts percentages to the dialog, and back on the UI
 * thread dismisses the dialog and either installs the file or shows a failure toast. Cancelling
 * the dialog, possible only when force is false, cancels the task.
 */
package net.nornenex.app.core.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 带进度框下载 APK，下载完成后打开安装界面。文件存放在 SD 卡的 name 目录中，文件名取自下载地址。
 */
public class AutoUpdate {

	private Context context;
	private String name;
	private String url;
	private boolean force;
	private ProgressDialog dialog;

	/**
	 * @param name 存放目录名
	 * @param url APK 下载地址
	 * @param force 强制更新：进度框不可取消
	 */
	public AutoUpdate(Context context, String name, String url, boolean force) {
		this.context = context;
		this.name = name;
		this.url = url;
		this.force = force;
	}

	/**
	 * 显示进度框并开始下载
	 */
	public void downFileWithProccess() {
		// Created before the dialog so the cancel listener can reach it through the final
		// variable.
		final DownloadTask task = new DownloadTask();
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage("正在下载...");
		dialog.setMax(100);
		// A forced update cannot be dismissed with the back key, so the download always runs to
		// its end.
		dialog.setCancelable(!force);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				task.cancel(true);
			}
		});
		dialog.show();
		// AsyncTask requires execute on the UI thread, so this method must be called there.
		task.execute();
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Points the installer at the downloaded file by a file: URI with the APK MIME type.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed because the context need not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private class DownloadTask extends AsyncTask<Void, Integer, File> {

		@Override
		protected File doInBackground(Void... params) {
			try {
				File dir = new File(Environment.getExternalStorageDirectory(), name);
				dir.mkdirs();
				// Takes the text after the last '/': a URL whose last segment is bbs.apk saves as
				// bbs.apk, and a URL ending in '/' falls back to name + ".apk".
				String fileName = url.substring(url.lastIndexOf('/') + 1);
				File file = new File(dir, fileName.length() > 0 ? fileName : name + ".apk");
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(60000);
				conn.setReadTimeout(60000);
				// Any status other than 200 ends the task with null, which shows the failure
				// toast.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					conn.disconnect();
					return null;
				}
				// -1 when the server sends no length; then no progress is published and the bar
				// stays at 0.
				int total = conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					long done = 0;
					int n;
					while ((n = in.read(buf)) != -1) {
						if (isCancelled()) {
							// For a cancelled task AsyncTask calls onCancelled, not onPostExecute,
							// so neither install nor the toast happens.
							return null;
						}
						out.write(buf, 0, n);
						done += n;
						if (total > 0) {
							// Computed in long so done * 100 cannot overflow: 4 MB of 8 MB gives
							// 50.
							publishProgress((int) (done * 100 / total));
						}
					}
				} finally {
					out.close();
					in.close();
					conn.disconnect();
				}
				return file;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread, so the dialog can be updated directly.
			dialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(File file) {
			dialog.dismiss();
			if (file != null) {
				install(file);
			} else {
				Toast.makeText(context, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
