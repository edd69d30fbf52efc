/*
 * Collects free-text feedback and posts it, together with device and app details, through
 * CommonService. Submit reads the text in onClick and starts a connection, which onPredoProcess
 * cancels when the network is unavailable. doDataConnection builds a FeedBackParam and stores the
 * reply in baseResult, and doProcessData reads that field to show a toast and clear the input on
 * success. Back, by button or key, hides the keyboard and closes the screen with a slide-down
 * transition.
 */
package net.nornenex.app.bbs.view.activity;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.param.FeedBackParam;
import net.nornenex.app.bbs.service.CommonService;
import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.view.activity.BaseActivity;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private ProgressDialog mDialog;
	private BaseResult baseResult;
	private Button feedback_back;
	private Button feedback_submit;
	private String feedBackContent;
	private EditText edtContent;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		baseResult = null;
		initview();

	}

	private void initview() {
		feedback_back = (Button) findViewById(R.id.feedback_back);
		feedback_back.setOnClickListener(this);
		edtContent = (EditText) findViewById(R.id.feedback_edittext);
		feedback_submit = (Button) findViewById(R.id.feedback_submit);
		feedback_submit.setOnClickListener(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public Object doDataConnection(int connectionType, Object... values)
			throws Exception {
		// The user ID comes from the session; the fixed fallback value is used when no user is
		// logged in.
		FeedBackParam feedbackParam = new FeedBackParam();
		// 设置参数
		int userID;
		if (SessionModel.getSessionModel().getData().getUser() != null) {
			userID = SessionModel.getSessionModel().getData().getUser()
					.getUserID();
		} else {
			userID = 999999999;
		}
		feedbackParam.setUserID(userID);
		feedbackParam.setAppID(CommonUtils.getVersionCode(this));
		// The OS field is the prefix plus the release string, for example "android 13".
		feedbackParam.setOs("android " + Build.VERSION.RELEASE);
		feedbackParam.setAppVersion(CommonUtils.getVersionName(this));
		feedbackParam.setDeviceInfo(Build.MODEL);
		feedbackParam.setFeedback(feedBackContent);
		CommonService commonService = new CommonService(this);
		// The reply is kept in a field because doProcessData reads baseResult instead of its
		// values.
		baseResult = commonService.postFeedBack(feedbackParam);

		return baseResult;
	}

	@Override
	public void doProcessData(int connectionType, Object... values) {
		// 若有结果判断是否成功
		if (baseResult.isSuccess()) {
			CommonUtils.ToastMsg(this, getString(R.string.suggestion_success));
			// 清空aditext
			edtContent.setText("");
		}

		super.doProcessData(connectionType, values);

	}

	@Override
	public void doProcessError(int connectionType, String error) {
		super.doProcessError(connectionType, error);
		// 显示错误

		CommonUtils.ToastMsg(this, error);
	}

	public void onPredoProcess(int connectionType) {
		// 判断网络是否可用
		if (!CommonUtils.isNetworkAvailable(this)) {
			// With no network, a toast is shown and the pending connection is stopped through
			// mConnectionTask.disConnection.
			CommonUtils.ToastMsg(this, R.string.network_unalbe);
			mConnectionTask.disConnection();
		}
	}

	@Override
	public void onClick(View v) {
		// Hides the keyboard using the focused view's window token, then calls finishDoNotOverride
		// and plays the slide-down transition.
		if (v.getId() == R.id.feedback_back) {
			// 隐藏输入法
			((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			super.finishDoNotOverride();
			overridePendingTransition(R.anim.do_not_move,
					R.anim.slide_bottom_down);
		}
		// Connection type 0 is passed; doDataConnection does not look at the type.
		if (v.getId() == R.id.feedback_submit) {

			// 获取意见和评论内容
			feedBackContent = edtContent.getText().toString();

			// 判断非空
			if (feedBackContent.trim().equals("")) {
				// Empty or whitespace-only feedback returns silently and sends nothing.
				return;

			} else {
				// 链接服务器
				mConnectionTask.connection(0, false, null);
			}
		}
	}

	/**
	 * The back key does the same steps as the back button, and the event is still dispatched to
	 * super.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 隐藏输入法
			((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			super.finishDoNotOverride();
			overridePendingTransition(R.anim.do_not_move,
					R.anim.slide_bottom_down);
		}
		return super.dispatchKeyEvent(event);
	}

}
