/*
 * Runs one listener-supplied data call at a time on an AsyncTask, optionally behind a
 * non-cancelable progress dialog. doDataConnection runs in the background, and its result is
 * published as progress, together with the caller's arguments as strings. That way doProcessData
 * or doProcessError runs on the UI thread. mTask and mIsConnection mark the busy state, which
 * onProgressUpdate and onPostExecute clear so the next connection can start. setConnectionListener
 * must be called before connection, because doInBackground calls the listener directly.
 */
package net.nornenex.app.core.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.net.SocketTimeoutException;

import net.nornenex.app.bbs.R;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 连接任务类
 * 
 */
public class BaseConnectionTask {

	private String mShowText;
	private Context mContext;
	private final int STATE_ERROR = 1;
	private final int STATE_NORMAL = 2;
	private DataTask mTask;
	private boolean mIsConnection = false; // 判断是否连接过程
	private boolean mIsShowDialog = false;
	private IDataConnectListener mListener;
	private int mConnectionType;// 连接类型

	public BaseConnectionTask(Context context) {
		mContext = context;
	}

	public void connection(int connectionType, boolean showDialog,
			String strMessage, Object... objects) {
		// A call made while a task is busy is dropped, with no queueing and no callback.
		if (mTask == null && !isConnection()) {
			if (strMessage == null) {
				mShowText = mContext.getText(R.string.connection_info)
						.toString();
			} else {
				mShowText = strMessage;
			}
			// Started from a callback of the task before, whose dialog may still be up.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			mIsConnection = true;
			mIsShowDialog = showDialog;
			mConnectionType = connectionType;
			mTask = new DataTask();
			mTask.execute(objects);
		}
	}

	public boolean isConnection() {
		// Busy if either the flag or the task is set.
		return mIsConnection ? true : mTask != null;
	}

	public void disConnection() {
		if (mTask != null) {
			// Cancels with interruption, and both flags are reset below, so connection can start
			// again immediately.
			mTask.cancel(true);
			mTask = null;
		}
		if (mIsShowDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		mIsConnection = false;
		mIsShowDialog = false;
	}

	public void setConnectionListener(IDataConnectListener listener) {
		mListener = listener;
	}

	/**
	 * Set in onPreExecute only when a dialog was requested; otherwise it stays null.
	 */
	ProgressDialog progressDialog;

	class DataTask extends AsyncTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (mIsShowDialog) {
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setMessage(mShowText);
				progressDialog.setCancelable(false);
				progressDialog.show();
				Log.i("debug", "开启一个Dialog");
			}

			if (mListener != null) {
				mListener.onPredoProcess(mConnectionType);
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			// 获取数据
			try {
				// Runs on a worker thread, and the caller's arguments are passed through
				// unchanged.
				Object result = mListener.doDataConnection(mConnectionType,
						params);
				// Published values are the state, the result, then up to two arguments as strings.
				// For example, connection(t, false, null, "a", "true") publishes STATE_NORMAL,
				// result, "a", "true". With three or more arguments nothing is published.
				if (params.length < 1) {
					publishProgress(STATE_NORMAL, result);
				}
				if (params.length == 1) {
					publishProgress(STATE_NORMAL, result, params[0].toString());
				}
				if (params.length == 2) {
					publishProgress(STATE_NORMAL, result, params[0].toString(),
							params[1].toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				String errorMsg = e.getMessage();
				// Timeouts get a fixed message; any other exception passes its own message, which
				// may be null.
				if (e instanceof SocketTimeoutException
						|| e instanceof ConnectTimeoutException) {
					errorMsg = "连接网络超时!";
				}
				publishProgress(STATE_ERROR, errorMsg);
			} catch (OutOfMemoryError e) {
				String errorMsg = "未知异常(OOM)";
				publishProgress(STATE_ERROR, errorMsg);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			boolean releaseBeforeProcess = false;
			// The last published argument is read with Boolean.valueOf, so "true" in any letter
			// case frees the task before doProcessData, and the listener can then start a new
			// connection inside it.
			if (values.length == 3) {
				releaseBeforeProcess = Boolean.valueOf((String) values[2]);
			} else if (values.length == 4) {
				releaseBeforeProcess = Boolean.valueOf((String) values[3]);
			}

			try {
				if (mListener != null) {
					int state = Integer.parseInt(values[0].toString());
					switch (state) {
					case STATE_ERROR:
						String errorMsg = null;
						Object msgObject = values[1];
						if (msgObject != null) {
							errorMsg = msgObject.toString();
						}
						if (mListener != null) {
							mIsConnection = false;
						}
						// Cleared before doProcessError so that the error handler can call
						// connection again.
						mTask = null;
						mListener.doProcessError(mConnectionType, errorMsg);
						break;
					case STATE_NORMAL:
						if (mListener != null && releaseBeforeProcess) {
							mIsConnection = false;
							mTask = null;
						}
						mListener.doProcessData(mConnectionType, values);
						break;
					}
				}
				// Cleared after every update, so isConnection then depends only on mTask.
				mIsConnection = false;
			} catch (Exception e) {
				if (mListener != null && releaseBeforeProcess) {
					mIsConnection = false;
					mTask = null;
				}
				// A failure inside a listener callback is reported once more through
				// doProcessError.
				mListener.doProcessError(mConnectionType, e.getMessage());
			}

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Clears the busy state, so connection() can start again after every run, unless a
			// callback has already started the next task. A failing dismiss is caught and the
			// state is still reset.
			if (mTask != null && mTask != this) {
				return;
			}
			if (mTask != null) {
				mTask.cancel(true);
				try {
					mTask.finalize();
				} catch (Throwable e) {
					e.printStackTrace();
				}

			}
			mIsConnection = false;
			mTask = null;
			// 只有显示了对话框时progressDialog才不为null
			if (mIsShowDialog) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				progressDialog = null;
				mIsShowDialog = false;
				Log.e("debug", "关闭Dialog");
			}

		}

	}
}
