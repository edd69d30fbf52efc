/*
 * Shows the saved boards as a paged grid in a CellLayout and routes a tap on a board to the screen
 * or action that fits its type. Board lists go through the base class's mConnectionTask: onResume
 * asks for RELOAD_BOARD, doDataConnection loads the list for the current user ID, and
 * doProcessData rebuilds the adapter, the page count in Configure and the page-indicator dots. The
 * adapter's list always ends with one null entry, which is the "add" cell. The current order is
 * written back through BoardDAO.reSave after every reload, on pause and before the exit dialog.
 * CellLayout reports page changes back through pageChange and pageCountChange.
 */
package net.nornenex.app.bbs.view.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;

import java.util.LinkedList;
import java.util.List;

import net.nornenex.app.bbs.AccessTokenKeeper;
import net.nornenex.app.bbs.BBSApplication;
import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.service.dao.BoardDAO;
import net.nornenex.app.bbs.view.adapter.BoardAdapter2;
import net.nornenex.app.bbs.view.util.CellLayout;
import net.nornenex.app.bbs.view.util.Configure;
import net.nornenex.app.core.utils.AndroidUtils;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.utils.UpdateManager;
import net.nornenex.app.core.utils.share.AuthDialogListener;
import net.nornenex.app.core.view.activity.BaseActivity;

public class LauncherActivity2 extends BaseActivity implements
		View.OnClickListener, CellLayout.PageChangeListener,
		AdapterView.OnItemClickListener,
		CellLayout.ChangeCurrentPageListener {
	private BoardAdapter2 adapter;

	private Button settingBtn;

	private Button addBtn;

	/**
	 * Row of page-indicator dots: changePageCount fills it with one ImageView per page, and
	 * setCurPage marks one of them.
	 */
	public static LinearLayout currentPageLayout;

	private RelativeLayout relate;

	LinearLayout.LayoutParams param;
	private CellLayout cellLayout;
	private static final int RELOAD_BOARD = 0;
	private static final int SAVE_BOARD = 1;
	/**
	 * Number of cells on one grid page, used to work out Configure.countPages.
	 */
	public static final int PAGE_SIZE = 8;

	private BoardDAO boardDAO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boardDAO = new BoardDAO(this);
		adapter = new BoardAdapter2(this);
		setContentView(R.layout.main2);
		// The static flag lives in the application, so the update check runs once per process and
		// not each time this activity is created.
		if (BBSApplication.showedUpdeta == false) {
			// 检测版本更新
			UpdateManager.getUpdateManager().checkAppUpdate(this, false);
			BBSApplication.showedUpdeta = true;
		}
		init();
		relate.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
	}

	public void init() {
		currentPageLayout = (LinearLayout) findViewById(R.id.current_page);

		relate = (RelativeLayout) findViewById(R.id.relate);
		Drawable topbarBG = getResources().getDrawable(R.drawable.topbar);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int topMargin = dm.heightPixels / 33 + topbarBG.getMinimumHeight();
		rp.setMargins(0, topMargin, 0, 0);
		settingBtn = (Button) findViewById(R.id.setting);
		settingBtn.setOnClickListener(this);

		addBtn = (Button) findViewById(R.id.add);
		addBtn.setOnClickListener(this);
		Configure.init(this);

		param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		param.rightMargin = 20;
		param.leftMargin = 20;

		cellLayout = (CellLayout) findViewById(R.id.cellLayout);
		// The adapter and the CellLayout listen to each other: the adapter calls the layout when
		// its data changes, and the layout calls back here on page changes, page-count changes and
		// taps.
		cellLayout.setAdapter(adapter);
		cellLayout.setOnChangeCurrentPageListener(this);
		adapter.setNotifyDataChangeListener(cellLayout);
		cellLayout.setOnPageChangeListener(this);
		cellLayout.setOnItemClickListener(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Saves the current board order every time the activity leaves the foreground.
		mConnectionTask.connection(SAVE_BOARD, false, null, "");

	}

	/**
	 * Assumes currentPageLayout already holds at least Configure.countPages children, which
	 * changePageCount guarantees. The dot whose index equals page gets the "current" drawable and
	 * all others the normal one.
	 */
	public void setCurPage(int page) {
		for (int i = 0; i < Configure.countPages; i++) {
			currentPageLayout.getChildAt(i).setBackgroundResource(
					i == page ? R.drawable.page_indicator_current
							: R.drawable.page_indicator__normal);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Saves the boards first and then asks the user to confirm before finish() is
				// called.
				exitConfirm();
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private void exitConfirm() {
		mConnectionTask.connection(SAVE_BOARD, false, null, "");
		AlertDialog.Builder builder = new AlertDialog.Builder(LauncherActivity2.this);
		builder.setTitle(R.string.app_name_in_home);
		builder.setMessage(getString(R.string.exitConfirm));
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 跳转设置页面
		case R.id.setting:
			startActivity(new Intent(LauncherActivity2.this,
					SettingActivity.class));
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		// 添加广场模块
		case R.id.add:
			startActivity(new Intent(LauncherActivity2.this,
					ForumListActivity.class));
			break;

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloads on every resume, so boards added from ForumListActivity appear when the user
		// returns.
		mConnectionTask.connection(RELOAD_BOARD, false, null, "");

	}

	@Override
	public Object doDataConnection(int type, Object... p) throws Exception {
		List<Board> result = null;
		switch (type) {
		case RELOAD_BOARD:
			// A logged-out user is stored under ID "0", so boards for the guest and for each user
			// are kept apart. SAVE_BOARD returns null here, because the save itself is done in
			// doProcessData.
			result = boardDAO.getBoardByUserID(""
					+ (SessionModel.getSessionModel().getData().getIsLogin() ? SessionModel
							.getSessionModel().getData().getUser().getUserID()
							: 0));
			break;
		}
		return result;
	}

	LinkedList<Board> allData = new LinkedList<Board>();

	/**
	 * Works out the page count as a ceiling division. Example: 13 boards plus the trailing null
	 * make 14 items, 14 % 8 = 6, so 14 / 8 + 1 = 2 pages. With 16 items the result is exactly 16 /
	 * 8 = 2.
	 */
	private void initData() {
		if (allData != null) {
			adapter.setDatas(allData);
			Configure.countPages = allData.size() % PAGE_SIZE == 0 ? allData
					.size() / PAGE_SIZE : allData.size() / PAGE_SIZE + 1;
		}

	}

	@Override
	public void doProcessData(int type, Object... values) {
		super.doProcessData(type, values);
		switch (type) {
		case RELOAD_BOARD:

			Configure.showcross = false;
			// The loaded list arrives in values[1]. A copy is made, and a null is added as the
			// last cell so that the grid always ends with the "add" entry.
			List<Board> result = (List<Board>) values[1];
			allData = new LinkedList<Board>(result);
			allData.add(null);
			initData();
			cellLayout.notifyDataChange();
			currentPageLayout.removeAllViews();
			// The dots are rebuilt only after initData has set the new Configure.countPages,
			// because setCurPage reads that count.
			pageCountChange();
			// 加载后继续执行保存
		case SAVE_BOARD:
			// RELOAD_BOARD has no break, so after a reload it falls through here and saves what
			// the adapter now holds, under the same user-ID rule as the load.
			boardDAO.reSave(adapter.getAllDatas(), ""
					+ (SessionModel.getSessionModel().getData().getIsLogin() ? SessionModel
							.getSessionModel().getData().getUser().getUserID()
							: 0));
			Log.d("onStop()", "保存方块");

			break;
		}

	}

	@Override
	public void doProcessError(int type, String errorMsg) {
		super.doProcessError(type, errorMsg);

	}

	@Override
	public void pageChange(int toPage) {
		setCurPage(toPage);
	}

	public interface ChangeCurrentPageListener {
		void pageCountChange();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// A null item is the trailing "add" cell that doProcessData appended.
		Board data = (Board) adapter.getItem(position);
		// 最后一个空条目，跳转到广场列表
		if (data == null) {
			startActivity(new Intent(LauncherActivity2.this,
					ForumListActivity.class));
		} else {
			switch (data.getBoardType()) {
			case FORUM:
			case CITY:
			case GROUP:
			case SUBJECT:
				Intent toTopicListIntent = new Intent(LauncherActivity2.this,
						TopicListActivity.class);
				// 创建一个Bundle对象
				Bundle bundle = new Bundle();
				// 将Board对象放入到Bundle中
				data.setIsStored(true);
				bundle.putSerializable(Board.BOARD, data);
				toTopicListIntent.putExtras(bundle);
				startActivity(toTopicListIntent);
				break;
			case FAVORITE:
				// Favorites need a session. A guest is shown favouritedialog instead.
				if (SessionModel.getSessionModel().getData().getIsLogin()) {
					startActivity(new Intent(LauncherActivity2.this,
							MyFavariteActivity.class));
				} else {
					favouritedialog();

				}

				break;
			case APP:

				// The board key is used as a package name. If that package is installed, its
				// ShowLogoActivity is started by explicit component; if not, a download is offered
				// when a network is available, and a toast is shown when none is. A null key does
				// nothing.
				if (data.getBoardKey() != null) {

					if (AndroidUtils.checkApkExist(this, data.getBoardKey())) {
						Intent intent = new Intent();
						ComponentName component = new ComponentName(data
								.getBoardKey(), data.getBoardKey()
								+ ".view.activity.ShowLogoActivity");
						intent.setComponent(component);
						startActivity(intent);
					} else if (CommonUtils.isNetworkAvailable(this)) {
						UpdateManager
								.getUpdateManager()
								.dowloadOtherApp(
										this,
										false,
										"http://static.hiking-forum.example/mfhd/Event_Version2.3_For_Activity.apk",
										"您尚未安装远足.活动App,是否马上下载安装?");

					} else {
						CommonUtils.ToastMsg(this,
								getResources().getString(R.string.network_unalbe));
					}
				}

				break;

			case RECOMMENDATION:
				startActivity(new Intent(LauncherActivity2.this,
						RecommendationActivity.class));
				break;
			case WEIBO:
				if (CommonUtils.isNetworkAvailable(this)) {

					Oauth2AccessToken accessToken = AccessTokenKeeper
							.readAccessToken(this);
					Weibo mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY",
							"http://www.sina.com");
					// 验证accesstoken是否有效，如果有效，直接跳转到用户微博信息页，否则先登录并授权
					if (accessToken.isSessionValid()) {
						Intent intent = new Intent();
						intent.setClass(this, WeiBoMainActivity.class);
						startActivity(intent);

					} else {
						mWeibo.authorize(this, new AuthDialogListener(this));
					}
					break;
				} else {
					CommonUtils.ToastMsg(this, R.string.network_unalbe);

				}

			}
		}

	}

	/**
	 * The confirm button opens WebBrowserActivity with no extras, and cancel only closes the
	 * dialog.
	 */
	public void favouritedialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(LauncherActivity2.this);
		builder.setMessage("您还未登陆，请先登陆");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent();
						intent.setClass(LauncherActivity2.this,
								WebBrowserActivity.class);
						startActivity(intent);

					}
				});
		builder.setNegativeButton("取消", null);
		AlertDialog loginDialog = builder.create();
		loginDialog.show();

	}

	@Override
	public void pageCountChange() {
		changePageCount();
		setCurPage(Configure.curentPage);

	}

	private void changePageCount() {
		currentPageLayout.removeAllViews();
		for (int i = 0; i < Configure.countPages; i++) {
			ImageView pageView = new ImageView(this);
			pageView.setBackgroundResource(R.drawable.page_indicator__normal);
			currentPageLayout.addView(pageView);
			LinearLayout.LayoutParams prm = (LinearLayout.LayoutParams) pageView
					.getLayoutParams();
			// The params come from getLayoutParams after addView, because the parent only sets
			// LinearLayout params on the child when it is added. Reading them before addView would
			// give no LinearLayout params to change.
			prm.rightMargin = 10;
			pageView.setLayoutParams(prm);
		}
	}

}
