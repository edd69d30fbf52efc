/*
 * Provides the settings screen. It shows the signed-in user name and city, the image auto-load
 * switch and the bound Weibo name, and routes each row tap to login, city selection, Weibo
 * binding, feedback, update check, cache clearing, about, or one of two companion apps. onCreate
 * sets the layout, and initview wires every row to onClick and reads the stored Weibo token.
 * onResume then refreshes the texts and the checkbox on every return, so changes made on other
 * screens show up. The class exposes itself and the city label through public static fields, and
 * overrides startActivity and finish so every screen change from here uses a slide animation.
 */
package net.nornenex.app.bbs.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.api.StatusesAPI;

import java.io.File;

import net.nornenex.app.bbs.AccessTokenKeeper;
import net.nornenex.app.bbs.AndroidUtils;
import net.nornenex.app.bbs.Constants;
import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.result.VersionResult;
import net.nornenex.app.core.utils.AutoUpdate;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.utils.UpdateManager;
import net.nornenex.app.core.utils.share.AuthDialogListener;

public class SettingActivity extends Activity implements View.OnClickListener {

	public static final int GET_CITY = 64;
	public static TextView cityname;
	private TextView usename;
	private CheckBox check;
	private ProgressDialog mDialog;

	private VersionResult versionResult = null;
	private String releaseUrl = "";
	public Oauth2AccessToken accessToken;
	public static Weibo mWeibo;
	public static SettingActivity instance;

	public TextView weiboName;
	/**
	 * 用于获取微博信息流等操作的API
	 */
	private StatusesAPI weiboStatusesAPI;

	/**
	 * The positive button starts a download of releaseUrl with progress. The negative button ends
	 * the whole process when the version result marks the update as forced, and otherwise just
	 * closes the dialog.
	 */
	DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {// 确定更新
				AutoUpdate autoUpdate = new AutoUpdate(SettingActivity.this,
						"nornenex_event", releaseUrl, false);
				autoUpdate.downFileWithProccess();
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				if (versionResult != null) {
					if (versionResult.getData().isForce()) {
						android.os.Process
								.killProcess(android.os.Process.myPid());
					} else {
						dialog.cancel();
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static instance points to the most recently created settings screen.
		instance = this;
		setContentView(R.layout.settinglayout);
		initview();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every startActivity call in this class, including those in onClick, goes through this
		// override and gets the slide-up transition.
		overridePendingTransition(R.anim.do_not_move, R.anim.slide_bottom_up);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.do_not_move, R.anim.slide_bottom_down);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Falls back to the fixed default city text when the logged-in user's city is null or
		// blank; a logged-out user gets the login prompt and the same default city.
		if (SessionModel.getSessionModel().getData().getIsLogin()) {
			usename.setText(SessionModel.getSessionModel().getData().getUser()
					.getUserName());
			cityname.setText(SessionModel.getSessionModel().getData().getUser()
					.getCityName() == null
					|| SessionModel.getSessionModel().getData().getUser()
							.getCityName().trim().equals("") ? "深圳"
					: SessionModel.getSessionModel().getData().getUser()
							.getCityName());
		} else {
			usename.setText("登录磨房");
			cityname.setText("深圳");
		}
		// for auto load imgs
		try {
			// The stored flag is the text written by the settingItem5 branch. Boolean.valueOf
			// gives true only for "true", ignoring case, so a missing value reads as unchecked.
			// Any exception from reading it leaves the checkbox as it was.
			Boolean autoImg = Boolean.valueOf(CommonUtils.getStringByKey(
					SettingActivity.this, "auto_load_img"));
			if (autoImg) {
				check.setChecked(true);
				check.setButtonDrawable(R.drawable.checked);
			} else {
				check.setChecked(false);
				check.setButtonDrawable(R.drawable.unchecked);
			}
		} catch (Exception e) {

		}
		/* 新浪微博用户名 */
		String screenName = AccessTokenKeeper.readScreenName(this);
		// An empty stored screen name means no binding, so the row shows the bind prompt instead.
		if (!screenName.equals(""))
			weiboName.setText(screenName);
		else
			weiboName.setText("绑定新浪微博");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initview() {
		// The token is read once here and read again after unbinding; settingItem3 uses it to
		// choose between unbinding and authorizing.
		accessToken = AccessTokenKeeper.readAccessToken(SettingActivity.this);
		SettingActivity.mWeibo = Weibo.getInstance(
				"YOUR_WEIBO_APP_KEY",
						"http://www.sina.com");
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.settingItem1).setOnClickListener(this);
		findViewById(R.id.settingItem2).setOnClickListener(this);
		findViewById(R.id.settingItem3).setOnClickListener(this);
		findViewById(R.id.settingItem5).setOnClickListener(this);
		findViewById(R.id.settingItem6).setOnClickListener(this);
		findViewById(R.id.settingItem7).setOnClickListener(this);
		findViewById(R.id.settingItem8).setOnClickListener(this);
		findViewById(R.id.setting_aboutUS).setOnClickListener(this);
		findViewById(R.id.settingItemhuodong).setOnClickListener(this);
		findViewById(R.id.settingItemcezi).setOnClickListener(this);
		cityname = (TextView) findViewById(R.id.cityname);
		usename = (TextView) findViewById(R.id.usename);
		
		this.weiboName = (TextView) findViewById(R.id.sina);

		// Uses the same city fallback as onResume, so the label is filled before the first resume.
		if (SessionModel.getSessionModel().getData().getIsLogin()
				&& SessionModel.getSessionModel().getData().getUser()
						.getCityName() != null
				&& !(SessionModel.getSessionModel().getData().getUser()
						.getCityName().trim().equals(""))) {
			cityname.setText(SessionModel.getSessionModel().getData().getUser()
					.getCityName());
		} else {
			cityname.setText("深圳");
		}

		check = (CheckBox) findViewById(R.id.check);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled;
		// Back on key down finishes the screen with the slide-down transition and consumes the
		// event instead of passing it to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.settingItem1:
			intent = new Intent(SettingActivity.this,
					LoginAndLogout.class);
			startActivity(intent);
			break;
		case R.id.settingItem2:
			// City selection needs a login; otherwise the login screen opens.
			if (SessionModel.getSessionModel().getData().getIsLogin()) {
				startActivity(new Intent(SettingActivity.this,
						Setting_ProvinceActivity.class));
			} else {
				intent = new Intent(SettingActivity.this,
						LoginAndLogout.class);
				startActivity(intent);
			}
			break;
		case R.id.settingItem3:
			// A valid token offers to unbind; otherwise the Weibo authorization dialog starts, and
			// AuthDialogListener receives its outcome.
			if (accessToken.isSessionValid()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("是否注销已绑定的微博账号?")
						.setCancelable(false)
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										AccessTokenKeeper
												.clear(SettingActivity.this);
										// Unbinding clears the stored token and every WebView
										// cookie; the sync manager instance is created first, as
										// older platform versions require before CookieManager is
										// used.
										CookieSyncManager
												.createInstance(SettingActivity.this);
										CookieManager cookieManager = CookieManager
												.getInstance();
										cookieManager.removeAllCookie();
										weiboName.setText("绑定新浪微博");
										// Reading the token again after the clear leaves
										// accessToken without a valid session, so the next tap
										// goes to authorization.
										accessToken = AccessTokenKeeper
												.readAccessToken(SettingActivity.this);
									}
								})
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								}).create();
				builder.show();
			} else {
				mWeibo.authorize(this, new AuthDialogListener(SettingActivity.this));
			}

			break;
		case R.id.settingItem5:
			// The checkbox is toggled by hand here, and its state is saved as the string "true" or
			// "false", which onResume reads back.
			if (check.isChecked()) {
				check.setChecked(false);
				check.setButtonDrawable(R.drawable.unchecked);
				CommonUtils.addConfigInfo(SettingActivity.this,
						"auto_load_img", "false");
			} else {
				check.setChecked(true);
				check.setButtonDrawable(R.drawable.checked);
				CommonUtils.addConfigInfo(SettingActivity.this,
						"auto_load_img", "true");
			}
			break;
		case R.id.settingItem6:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		case R.id.settingItem7:
			UmengUpdateAgent.update(SettingActivity.this);
			break;
		case R.id.settingItem8:
			// The file deletion runs in the background while the image loader's disc cache is
			// cleared at the same time on the main thread.
			clearimgAsyncTask();
			ImageLoader.getInstance().clearDiscCache();
			break;
		case R.id.setting_aboutUS:
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.settingItemhuodong:

			// If the companion app is installed, its launch activity is opened by explicit
			// component; otherwise its store page opens in a browser when a network is available.
			if (AndroidUtils.checkApkExist(SettingActivity.this,
					"net.nornenex.app.newevent")) {
				intent = new Intent();
				ComponentName component = new ComponentName(
						"net.nornenex.app.newevent",
						"net.nornenex.app.newevent.view.activity.ShowLogoActivity");
				intent.setComponent(component);
				startActivity(intent);
			} else {
				if (CommonUtils.isNetworkAvailable(SettingActivity.this)) {
					intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri
							.parse("http://a.app.qq.com/o/simple.jsp?pkgname=net.nornenex.app.newevent");

					intent.setData(content_url);
					startActivity(intent);
				} else {
					CommonUtils.ToastMsg(SettingActivity.this, "当前网络不可用");
				}
			}
			break;
		case R.id.settingItemcezi:
			// Follows the same pattern as above, except that a missing app is offered for direct
			// download through UpdateManager with a confirmation prompt.
			if (AndroidUtils.checkApkExist(SettingActivity.this,
					"net.nornenex.app.booklet")) {
				intent = new Intent();
				ComponentName component = new ComponentName(
						"net.nornenex.app.booklet",
						"net.nornenex.app.booklet.ShowLogoActivity");
				intent.setComponent(component);
				startActivity(intent);
			} else {
				if (CommonUtils.isNetworkAvailable(SettingActivity.this)) {
					UpdateManager.getUpdateManager().dowloadOtherApp(
							SettingActivity.this,
							false,
							"http://static.nornenex.net/mfhd/Booklet_Version_1.0.apk",
							"您尚未安装磨房.小册子App,是否马上下载安装?");
				} else {
					CommonUtils.ToastMsg(SettingActivity.this, "当前网络不可用");
				}
			}
			break;
		default:
			break;
		}
	}

	private AlertDialog.Builder showDialog() {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.create();
		return alertBuilder;
	}

	private ProgressDialog showProgressDialog() {
		// Only builds the dialog and keeps it in mDialog; the caller has to show it.
		mDialog = new ProgressDialog(this);
		mDialog.setTitle(getString(R.string.holdOn));
		mDialog.setMessage(getString(R.string.checkingVersion));
		return mDialog;
	}

	// ---------------------------
	// 清楚缓存异步操作
	// ---------------------------
	@SuppressWarnings("rawtypes")
	private void clearimgAsyncTask() {
		new AsyncTask() {
			boolean deleted;

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Object doInBackground(Object... params) {
				// Deletes the files directly inside the cache directory, then the directory
				// itself. File.delete removes a directory only when it is empty, so anything left
				// inside keeps the directory and deleted stays false.
				File file = new File(Constants.IMG_CACHE_PATH);
				boolean deleted = false;
				if (file.exists()) {
					File[] arr = file.listFiles();
					for (File f : arr) {
						f.delete();
					}
					deleted = file.delete();
				}
				return deleted;
			}

			@Override
			protected void onPostExecute(Object result) {
				// The boxed Boolean from doInBackground arrives as an Object and is parsed back
				// through its string form.
				deleted = Boolean.valueOf(result.toString());
				if (deleted) {

				}
				Toast.makeText(SettingActivity.this, "清除缓存成功", Toast.LENGTH_LONG)
						.show();
			}
		}.execute();
	}
}
