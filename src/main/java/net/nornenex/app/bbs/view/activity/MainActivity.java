/*
 * Main screen built as an ActivityGroup whose TabHost holds four child activities
 * (recommendations, a topic list, the user's favorites and a Weibo view), with a SlidingMenu over
 * it that lists the user's boards read from BoardDAO. Menu choices switch tabs. Picking a board,
 * or the hot or new entry, puts a Board into the extras of the shared topic-list tab intent, sends
 * a REFRESH_TOP_LIST_BROADCAST carrying it, and then shows that tab. The board list, adapter,
 * menu, tab host and topic-list intent are static, so every listener reads their current values at
 * click time. Stored boards are keyed by the logged-in user's ID as a string, or by "0" without a
 * login.
 */
package net.nornenex.app.bbs.view.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.mobeta.android.dslv.DragSortListView;
import com.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.nornenex.app.bbs.AccessTokenKeeper;
import net.nornenex.app.bbs.Constants;
import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.model.BoardType;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.param.ForumType;
import net.nornenex.app.bbs.service.dao.BoardDAO;
import net.nornenex.app.bbs.view.adapter.MenuListAdapter;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.utils.share.AuthDialogListener;

/**
 * 主页面
 */
public class MainActivity extends ActivityGroup {

	/**
	 * Created once in initMenu and shared by every listener below.
	 */
	protected static SlidingMenu menu;
	/**
	 * Tab tags, each also used as the tab's indicator label and as the key for setCurrentTabByTag.
	 */
	private static final String RECOMMEND_TOPIC = "recommendTopicList";
	private static final String NORMAL_TOPIC = "normalTopicList";
	private static final String FAVORITE = "favoriteList";
	private static final String WEIBO = "weiboList";
	private AlertDialog exitDialog;
	protected static MenuListAdapter listAdapter;

	/**
	 * Action of the broadcast that carries the chosen Board under Board.BOARD, sent each time the
	 * topic-list tab should show another board.
	 */
	public static final String REFRESH_TOP_LIST_BROADCAST = "REFRESH_TOP_LIST_BROADCAST";

	/**
	 * Replaced by each reload in initMenu and onResume, and the adapter is handed the new list
	 * each time; listeners index into whatever list is current.
	 */
	protected static List<Board> dataList;
	private BoardDAO boardDAO;
	/**
	 * Content intent of the topic-list tab. Its extras are overwritten with the chosen Board
	 * before each switch to that tab, so a topic list started by the switch finds the board in its
	 * intent.
	 */
	protected static Intent toTopicListIntent;

	protected static TabHost tabHost;

	/**
	 * boardDAO must exist before initMenu, which queries it; initTabs creates toTopicListIntent,
	 * which the menu listeners only need once they are clicked.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_activity);
		boardDAO = new BoardDAO(this);
		initMenu();
		initTabs();
		UmengUpdateAgent.update(this);

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Set while this activity is alive and cleared in onDestroy.
		Constants.ISON = true;
		// Reloads the current user's boards on every return to the foreground, so boards saved
		// while another screen was open appear in the menu; the key is the user ID as a string, or
		// "0" when not logged in.
		dataList = boardDAO.getBoardByUserID(SessionModel.getSessionModel()
				.getData().getIsLogin() ? SessionModel.getSessionModel()
				.getData().getUser().getUserID()
				+ "" : 0 + "");
		listAdapter.setDataList(dataList);

		listAdapter.notifyDataSetChanged();

	}

	private void initTabs() {

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Intent-based tab content needs the group's LocalActivityManager to start and hold the
		// child activities.
		tabHost.setup(getLocalActivityManager());

		TabHost.TabSpec recommendTopicSpec = tabHost
				.newTabSpec(RECOMMEND_TOPIC);
		recommendTopicSpec.setIndicator(RECOMMEND_TOPIC).setContent(
				new Intent(this, RecommendationActivity.class));

		TabHost.TabSpec normalTopicSpec = tabHost.newTabSpec(NORMAL_TOPIC);
		toTopicListIntent = new Intent(this, TopicListActivity.class);
		normalTopicSpec.setIndicator(NORMAL_TOPIC).setContent(
				toTopicListIntent);

		TabHost.TabSpec favoriteSpec = tabHost.newTabSpec(FAVORITE);
		favoriteSpec.setIndicator(FAVORITE).setContent(
				new Intent(this, MyMofangActivity.class));

		TabHost.TabSpec weiboSpec = tabHost.newTabSpec(WEIBO);
		weiboSpec.setIndicator(WEIBO).setContent(
				new Intent(this, WeiBoMainActivity.class));

		// Tabs are added in this order, so the recommendation tab is the one shown first.
		tabHost.addTab(recommendTopicSpec);

		tabHost.addTab(normalTopicSpec);

		tabHost.addTab(favoriteSpec);
		tabHost.addTab(weiboSpec);

	}

	private void initMenu() {
		menu = new SlidingMenu(this);
		menu.setTouchModeAbove(1);
		menu.attachToActivity(this, 0);
		menu.setAnimation(AnimationUtils.loadAnimation(this, R.anim.popwindow_in));
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		// The menu takes 80% of the display width, truncated to int; for example, 480 px gives 384
		// px.
		menu.setBehindWidth((int) (getWindowManager().getDefaultDisplay()
				.getWidth() * 0.8));
		menu.setMenu(LayoutInflater.from(this).inflate(R.layout.menu, null));
		dataList = boardDAO.getBoardByUserID(SessionModel.getSessionModel()
				.getData().getIsLogin() ? SessionModel.getSessionModel()
				.getData().getUser().getUserID()
				+ "" : 0 + "");

		// The adapter gets the same list object, so sorting and removals done on dataList below
		// show after notifyDataSetChanged.
		listAdapter = new MenuListAdapter(this, false, dataList);
		// 头部列表
		final DragSortListView listView = (DragSortListView) findViewById(android.R.id.list);
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.menu_list_header, null);
		// The header is added as not selectable and sits at list position 0, so board rows start
		// at position 1, which is why the click handler uses position - 1.
		listView.addHeaderView(headerView, null, false);
		final RadioButton recommendRadioButton = (RadioButton) findViewById(R.id.recommendRadioButton);
		final RadioButton hotRadioButton = (RadioButton) findViewById(R.id.hotRadioButton);
		final RadioButton newRadioButton = (RadioButton) findViewById(R.id.newRadioButton);
		final RadioButton faveriteRadioButton = (RadioButton) findViewById(R.id.faveriteRadioButton);

		listView.setAdapter(listAdapter);
		// Dragging stays off until the edit button switches edit mode on.
		listView.setDragEnabled(false);
		// A drop does not move the item directly. It gives the dragged board a new updateTime that
		// falls in the intended slot and then re-sorts the list by that time. Nothing is saved
		// here; the order is written out when the edit button leaves edit mode.
		listView.setDropListener(new DragSortListView.DropListener() {

			@Override
			public void drop(int from, int to) {
				// Dropping at the top: with the first board's time t, the new time is (t + t -
				// 100) / 2 = t - 50, so it sorts before that board; at the bottom the same steps
				// give t + 50.
				if (to == 0) {
					dataList.get(from).setUpdateTime(
							(dataList.get(to).getUpdateTime() + dataList.get(to)
									.getUpdateTime() - 100L) / 2L);
				} else if (to == dataList.size() - 1){
					dataList.get(from).setUpdateTime(
							(dataList.get(to).getUpdateTime() + dataList.get(to)
									.getUpdateTime() + 100L) / 2L);
				} else {
				// Moving down places the board between the boards at to and to + 1, and moving up
				// places it between to - 1 and to; for example, neighbour times 100 and 200 give
				// 150. When from equals to, the time is left unchanged.
				if (from < to)
					dataList.get(from).setUpdateTime(
							(dataList.get(to).getUpdateTime() + dataList.get(
									to + 1).getUpdateTime()) / 2);
				if (from > to)
					dataList.get(from).setUpdateTime(
							(dataList.get(to).getUpdateTime() + dataList.get(
									to - 1).getUpdateTime()) / 2);
				}
				// Ascending updateTime is the menu's display order.
				Collections.sort(dataList, new Comparator<Board>() {

					@Override
					public int compare(Board lhs, Board rhs) {

						return lhs.getUpdateTime().compareTo(
								rhs.getUpdateTime());
					}
				});

				listAdapter.notifyDataSetChanged();
			}
		});

		// For a Weibo board with a network, a valid stored token switches to the Weibo tab;
		// otherwise authorization is started and the current tab stays. Without a network only a
		// toast is shown.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position - 1 skips the header row.
				Board data = dataList.get(position - 1);
				data.setIsStored(true);
				if (data.getBoardType() == BoardType.WEIBO) {
					if (CommonUtils.isNetworkAvailable(MainActivity.this)) {
						Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(MainActivity.this);
						Weibo mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", 
								"http://www.sina.com");
						if (accessToken.isSessionValid()) {
							tabHost.setCurrentTabByTag(WEIBO);
							menu.showContent();
							return;
						}
						mWeibo.authorize(MainActivity.this,
								new AuthDialogListener(MainActivity.this));
					} else {
						CommonUtils.ToastMsg(MainActivity.this, R.string.network_unalbe);
					}
				} else {
					// Any other board clears all four radio buttons, since the board row now marks
					// the selection.
					recommendRadioButton.setChecked(false);
					hotRadioButton.setChecked(false);
					newRadioButton.setChecked(false);
					faveriteRadioButton.setChecked(false);

					Bundle bundle = new Bundle();
					bundle.putSerializable(Board.BOARD, data);
					Intent intent = new Intent();
					// The board goes both on the tab intent, for a topic list not yet started, and
					// on the broadcast, for one already running.
					toTopicListIntent.putExtras(bundle);
					intent.putExtras(bundle);
					intent.setAction(REFRESH_TOP_LIST_BROADCAST);
					sendBroadcast(intent);
					tabHost.setCurrentTabByTag(NORMAL_TOPIC);
					menu.showContent();
					// Highlights the chosen row by its index in dataList.
					listAdapter.setCheckedPostion(position - 1);

					MobclickAgent.onEvent(MainActivity.this, "menu_click", data.getBoardName());
				}
			}
		});

		Button settingBtn = (Button) findViewById(R.id.setting);
		final Button editBtn = (Button) findViewById(R.id.edit);
		Button subcirteBtn = (Button) findViewById(R.id.subcirte);
		settingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this,
						SettingActivity.class));
				overridePendingTransition(R.anim.slide_bottom_up,
						R.anim.do_not_move);
				MobclickAgent.onEvent(MainActivity.this,"menu_click","设置");
			}
		});

		// Toggles edit mode. Leaving it removes the boards checked for deletion, through the
		// iterator so the list can change while it is walked. It then saves the whole remaining
		// list in its current order under the user key, which also keeps any drag reordering.
		editBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listAdapter.isEditEnable()) {
					for (Iterator<Board> iterator = dataList.iterator(); iterator
							.hasNext();) {
						Board board = iterator.next();
						if (board.isCheckedDelete()) {
							iterator.remove();
						}
					}
					boardDAO.reSave(dataList, SessionModel.getSessionModel()
							.getData().getIsLogin() ? SessionModel
							.getSessionModel().getData().getUser().getUserID()
							+ "" : 0 + "");
				}
				// Adapter edit mode is set to the opposite of the drag flag before the flip, so
				// both end up in the same state.
				listAdapter.setEditEnable(!listView.isDragEnabled());
				listAdapter.notifyDataSetChanged();
				if (!listView.isDragEnabled()) {
					// Entering edit mode sets a negative position, which no row index matches.
					listAdapter.setCheckedPostion(-9999999);
				}
				listView.setDragEnabled(listView.isDragEnabled() ? false : true);
				MobclickAgent.onEvent(MainActivity.this,"menu_click","订阅");
			}
		});

		subcirteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this,
						ForumListActivity.class));
				MobclickAgent.onEvent(MainActivity.this,"menu_click","编辑");
			}
		});

		// Each radio handler sets all four checked states itself, so exactly one stays checked.
		recommendRadioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				recommendRadioButton.setChecked(true);
				hotRadioButton.setChecked(false);
				newRadioButton.setChecked(false);
				faveriteRadioButton.setChecked(false);
				tabHost.setCurrentTabByTag(RECOMMEND_TOPIC);
				menu.showContent();
				listAdapter.setCheckedPostion(-9999);
				listAdapter.notifyDataSetChanged();
				MobclickAgent.onEvent(MainActivity.this,"menu_click","推荐");
			}
		});

		hotRadioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				recommendRadioButton.setChecked(false);
				hotRadioButton.setChecked(true);
				newRadioButton.setChecked(false);
				faveriteRadioButton.setChecked(false);

				// Hot and new reuse the board path with a Board built on the spot, keyed by the
				// ForumType name.
				Board data = new Board();
				data.setBoardKey(ForumType.HOT.toString());
				data.setBoardName("最热");
				data.setBoardType(BoardType.HOT);
				Bundle bundle = new Bundle();
				bundle.putSerializable(Board.BOARD, data);
				Intent intent = new Intent();
				toTopicListIntent.putExtras(bundle);
				intent.putExtras(bundle);
				intent.setAction(REFRESH_TOP_LIST_BROADCAST);
				sendBroadcast(intent);
				tabHost.setCurrentTabByTag(NORMAL_TOPIC);

				menu.showContent();
				listAdapter.setCheckedPostion(-9999);
				listAdapter.notifyDataSetChanged();
				MobclickAgent.onEvent(MainActivity.this,"menu_click","热帖");
			}
		});

		newRadioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				recommendRadioButton.setChecked(false);
				hotRadioButton.setChecked(false);
				newRadioButton.setChecked(true);
				faveriteRadioButton.setChecked(false);

				Board data = new Board();
				data.setBoardKey(ForumType.NEW.toString());
				data.setBoardName("最新");
				data.setBoardType(BoardType.NEW);
				Bundle bundle = new Bundle();
				bundle.putSerializable(Board.BOARD, data);
				Intent intent = new Intent();
				toTopicListIntent.putExtras(bundle);
				intent.putExtras(bundle);
				intent.setAction(REFRESH_TOP_LIST_BROADCAST);
				sendBroadcast(intent);
				tabHost.setCurrentTabByTag(NORMAL_TOPIC);

				menu.showContent();
				listAdapter.setCheckedPostion(-9999);
				listAdapter.notifyDataSetChanged();
				MobclickAgent.onEvent(MainActivity.this,"menu_click","新帖");
			}
		});

		faveriteRadioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Favorites need a login; without one, a dialog offers to open the login screen
				// instead of switching tabs.
				if (SessionModel.getSessionModel().getData().getIsLogin()) {
					recommendRadioButton.setChecked(false);
					hotRadioButton.setChecked(false);
					newRadioButton.setChecked(false);
					faveriteRadioButton.setChecked(true);
					tabHost.setCurrentTabByTag(FAVORITE);
					menu.showContent();
					listAdapter.setCheckedPostion(-9999);
					listAdapter.notifyDataSetChanged();
					MobclickAgent.onEvent(MainActivity.this,"menu_click","我的磨房");
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MainActivity.this);
					builder.setMessage("您还未登录，请先登录");
					builder.setPositiveButton("登录",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											MainActivity.this,
											LoginAndLogout.class);
									startActivity(intent);
								}
							});
					builder.setNegativeButton("取消", null);
					builder.show();
				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Constants.ISON = false;
	}

	/**
	 * The menu key only opens the menu and is still passed on. A back key-down opens the menu when
	 * it is hidden, or else shows an exit dialog that is built once and reused. That key-down is
	 * never passed to super and returns false, so only the dialog's exit button finishes the
	 * activity.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			menu.showMenu();
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!menu.isMenuShowing()) {
				menu.showMenu();
			} else {
				if (exitDialog == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("确认要退出磨房社区吗?");
					builder.setPositiveButton("退出",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
					builder.setNegativeButton("取消", null);

					exitDialog = builder.create();
					exitDialog.show();
				} else {
					exitDialog.show();
				}
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}

		return result;

	}
}
