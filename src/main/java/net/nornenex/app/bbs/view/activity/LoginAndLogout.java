/*
 * Handles user login and logout on one screen. validateLogin reads and trims the two input fields
 * into userNameStr and passWordStr, and a valid click then starts CONNECTION_LOGIN through
 * mConnectionTask, whose doDataConnection passes those strings and the auto-login box to
 * UserService. doProcessData shows a toast for the result, sets LOGIN_SUCCEED and closes on a
 * successful login, and on logout clears the fields. initViewByLoginState then switches the layout
 * between the input form and the logged-in view, based on SessionModel.
 */
package net.nornenex.app.bbs.view.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.result.UserLoginResult;
import net.nornenex.app.bbs.service.UserService;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.BaseActivity;

public class LoginAndLogout extends BaseActivity implements View.OnClickListener {

	private final static int CONNECTION_LOGIN = 0;
	private final static int CONNECTION_LOGOUT = 1;
	private UserService userService;
	private EditText accountEdt, passwordEdt;
	private Button backBtn, loginBtn, logoutBtn, register;
	private CheckBox autoLoginCkB;
	private String userNameStr, passWordStr;
	private RelativeLayout loginLayout, inputLayout, loginedLayout;
	private TextView title, loginedText;
	/**
	 * Result code passed to setResult after a successful login, so the calling activity can tell a
	 * login happened.
	 */
	public static final int LOGIN_SUCCEED = 100;

	@Override
	public void onPredoProcess(int connectionType) {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public Object doDataConnection(int type, Object... p) throws Exception {
		UserLoginResult result = null;
		switch (type) {
		// login
		case CONNECTION_LOGIN:
			// Relies on validateLogin having run just before, since it fills userNameStr and
			// passWordStr. Only the login case returns a result, and logout returns null.
			result = userService.login(userNameStr, passWordStr,
					autoLoginCkB.isChecked(), this);
			break;
		case CONNECTION_LOGOUT:
			userService.logOut();
			break;
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void doProcessData(int type, Object... values) {
		super.doProcessData(type, values);
		switch (type) {

		case CONNECTION_LOGIN:
			// The login result is read from values[1]. A failed login keeps the screen open so the
			// user can retry.
			UserLoginResult userLoginResult = (UserLoginResult) values[1];
			if (userLoginResult.isSuccess()) {
				CommonUtils.ToastMsg(this, "登录成功");
				setResult(LOGIN_SUCCEED);
				finish();

			} else {
				CommonUtils.ToastMsg(this, "帐号/密码错误");
			}
			break;

		case CONNECTION_LOGOUT:
			accountEdt.setText("");
			passwordEdt.setText("");
			CommonUtils.ToastMsg(this, "已注销");
			break;

		}
		// Runs after both cases, so the layout always matches the session after a login or logout
		// completes.
		initViewByLoginState();
	}

	@Override
	public void doProcessError(int type, String errorMsg) {
		super.doProcessError(type, errorMsg);
		switch (type) {
		// Only login errors are shown to the user. A logout error is left to the base class alone.
		case CONNECTION_LOGIN:
			CommonUtils.ToastMsg(this, errorMsg);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void initViewByLoginState() {
		// Logged in: the input form and login button are hidden, and the account field is filled
		// with the session's user name. Logged out: the form is shown and the text fields are left
		// as they are.
		if (SessionModel.getSessionModel().getData().getIsLogin()) {
			loginedLayout.setVisibility(View.VISIBLE);
			title.setText("我的帐号");
			loginedText.setText("帐号  "
					+ SessionModel.getSessionModel().getData().getUser()
							.getUserName());
			loginBtn.setVisibility(View.GONE);
			inputLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.GONE);
			accountEdt.setText(SessionModel.getSessionModel().getData()
					.getUser().getUserName());
		} else {
			loginedLayout.setVisibility(View.GONE);
			title.setText("登录");
			loginBtn.setVisibility(View.VISIBLE);
			inputLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.VISIBLE);
		}
	}

	private void init() {
		userService = new UserService(this);
		// The layout has to be set before any findViewById call below, or those lookups return
		// null.
		setContentView(R.layout.login_and_logout_activity);
		backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		accountEdt = (EditText) findViewById(R.id.account);
		passwordEdt = (EditText) findViewById(R.id.password);
		final ScrollView mScrollView = (ScrollView) findViewById(R.id.scrollview);
		passwordEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The listener is attached only to the password field, but it also accepts the
				// account ID. The scroll to the bottom is posted with a 100 ms delay, so it runs
				// after this focus change has been handled and not during it.
				if ((v.getId() == R.id.password || v.getId() == R.id.account)
						&& hasFocus) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					}, 100);

				}
			}
		});
		autoLoginCkB = (CheckBox) findViewById(R.id.autologin);
		loginBtn = (Button) findViewById(R.id.login);
		loginBtn.setOnClickListener(this);
		logoutBtn = (Button) findViewById(R.id.logout);
		logoutBtn.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		loginLayout = (RelativeLayout) findViewById(R.id.login_layout);
		inputLayout = (RelativeLayout) findViewById(R.id.input_layout);
		loginedLayout = (RelativeLayout) findViewById(R.id.logined_layout);
		loginedText = (TextView) findViewById(R.id.account_text);
		register = (Button) findViewById(R.id.Button05);
		register.setOnClickListener(this);

		// This is the same view as loginLayout. Clicking anywhere on that row toggles the
		// auto-login box in onClick.
		RelativeLayout autoLoginLayout = (RelativeLayout) findViewById(R.id.login_layout);
		autoLoginLayout.setOnClickListener(this);

		initViewByLoginState();

	}

	/**
	 * Both inputs are trimmed, so a value made only of spaces reaches StringUtils.isNull as an
	 * empty string. The account is checked first, and the first missing field gets focus and a
	 * toast. Returns true only when both are present.
	 */
	public boolean validateLogin() {
		boolean validate = false;
		Resources rs = getResources();
		userNameStr = accountEdt.getText().toString().trim();
		passWordStr = passwordEdt.getText().toString().trim();
		if (StringUtils.isNull(userNameStr)) {
			CommonUtils.ToastMsg(this, rs.getString(R.string.userIdIsNull));
			accountEdt.requestFocus();
		} else if (StringUtils.isNull(passWordStr)) {
			CommonUtils.ToastMsg(this, rs.getString(R.string.passwordIsNull));
			passwordEdt.requestFocus();
		} else {
			validate = true;
		}
		return validate;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// back
		case R.id.back:
			finish();
			break;

		case R.id.login_layout:
			// Inverts the checkbox, so tapping the whole row acts like tapping the box.
			autoLoginCkB.setChecked(autoLoginCkB.isChecked() ? false : true);
			break;

		// login
		case R.id.login:
			if (validateLogin()) {
				mConnectionTask.connection(CONNECTION_LOGIN, true,
						getString(R.string.loginning), "");
			}
			break;
		// logout
		case R.id.logout:
			// 进行网络注销
			mConnectionTask.connection(CONNECTION_LOGOUT, true,
					getString(R.string.logout), "");
			break;

		// 注册
		case R.id.Button05:
			Intent towebview = new Intent(this, WebBrowserActivity.class);
			// The sign-up page address is passed under the "urlxx" key for WebBrowserActivity to
			// load.
			towebview.putExtra("urlxx", "http://www.hiking-forum.example/user/register");
			this.startActivity(towebview);
			break;

		}
	}

}
