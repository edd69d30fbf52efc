/*
 * Base of the app's screens. onCreate builds a connection task that reports back to this activity,
 * and the IDataConnectListener callbacks default to doing nothing, so subclasses override only the
 * ones they need. It also holds a view, an id and the main activity set from outside, an init
 * flag, toast helpers, and a finish that plays a slide-out animation.
 */
package net.nornenex.app.core.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import net.nornenex.app.bbs.R;
import net.nornenex.app.core.MainActivity;
import net.nornenex.app.core.utils.BaseConnectionTask;
import net.nornenex.app.core.utils.IDataConnectListener;

/**
 * 所有页面的基类。持有一个以自身为监听者的连接任务 mConnectionTask，子类在 super.onCreate 之后即可调用
 * mConnectionTask.connection(...)，再通过 doDataConnection / doProcessData / doProcessError 处理请求。
 * 不设置内容视图。
 */
public class BaseActivity extends Activity implements IDataConnectListener {

	/** 连接任务，监听者为本页面 */
	protected BaseConnectionTask mConnectionTask;

	private View mSelfView;
	private String mActivityID;
	private MainActivity mMainActivity;
	private boolean mIsInit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The task only exists after super.onCreate, so a subclass must not touch mConnectionTask
		// before calling it.
		mConnectionTask = new BaseConnectionTask(this);
		// The activity is both the task's owner and its listener, so results come back through
		// doDataConnection and the doProcess callbacks below.
		mConnectionTask.setConnectionListener(this);
	}

	/**
	 * 初始化页面，之后 isInit 返回 true
	 */
	public void initActivity() {
		mIsInit = true;
	}

	public boolean isInit() {
		return mIsInit;
	}

	/**
	 * 关闭页面，使用从左滑出的退出动画
	 */
	@Override
	public void finish() {
		super.finish();
		// This call must follow super.finish to replace the closing animation with the slide pair.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	/**
	 * 关闭页面，不设置退出动画（调用者可自行 overridePendingTransition）
	 */
	public void finishDoNotOverride() {
		super.finish();
	}

	@Override
	public Object doDataConnection(int requestID, Object... args) throws Exception {
		// The default returns null, so a screen that starts a request without overriding this
		// method gets no data.
		return null;
	}

	@Override
	public void onPredoProcess(int requestID) {
	}

	@Override
	public void doProcessData(int resultId, Object... args) {
	}

	/**
	 * 默认不处理：需要提示的页面在调用 super 之后自行显示错误信息
	 */
	@Override
	public void doProcessError(int event, String msg) {
	}

	public void makeTextShort(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void makeTextLong(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	@Override
	public View getSelfView() {
		return mSelfView;
	}

	@Override
	public void setSelfView(View view) {
		mSelfView = view;
	}

	@Override
	public String getActivityID() {
		return mActivityID;
	}

	@Override
	public void setActivityID(String id) {
		mActivityID = id;
	}

	@Override
	public void setMainActivity(MainActivity mActivity) {
		mMainActivity = mActivity;
	}

	@Override
	public void onIntoScreenEnd() {
	}

	@Override
	public void onIntoScreen() {
	}

	@Override
	public void onLeaveScreenEnd() {
	}

	@Override
	public void onLeaveScreen() {
	}
}
