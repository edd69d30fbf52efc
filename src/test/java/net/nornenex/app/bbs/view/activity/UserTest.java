/*
 * Tests the account screens under Robolectric against the stub server: logging in and out,
 * registration, the user's own profile and lists, another user's profile and lists, and setting
 * the city. AppTestBase helpers (start, click, type, text, toast, waitFor, settle, nextStarted,
 * login) drive the screens. Local helpers unwrap list adapters, click a Board row by name, and run
 * paging and failure sequences. Failures come from pointing the proxy at port 1, where nothing
 * listens, or from stopping the server; server.useAsProxy() then restores normal answers.
 * SessionModel's singleton session and ShadowToast's record of toasts are shared state that the
 * assertions read.
 */
package net.nornenex.app.bbs.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.nornenex.app.bbs.AppTestBase;
import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.result.data.UserPost;
import net.nornenex.app.bbs.model.result.data.UserTopic;
import net.nornenex.app.bbs.service.PostService;
import net.nornenex.app.bbs.service.TopicService;
import net.nornenex.app.bbs.service.UserService;
import net.nornenex.app.core.view.activity.BaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import stubserver.StubServer;

public class UserTest extends AppTestBase {

	/** The list's own rows, without the header and footer views around them. */
	private static ListAdapter rows(Activity a, int id) {
		Object view = a.findViewById(id);
		// The id may name a pull-to-refresh wrapper or a plain ListView. For the wrapper, the
		// inner ListView holds the adapter.
		ListView list = view instanceof PullToRefreshListView
				? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
		ListAdapter rows = list.getAdapter();
		// Once header or footer views are added, ListView wraps its adapter in a
		// HeaderViewListAdapter. Unwrapping makes the count cover data rows only, so 25 means 25
		// items and not 25 plus a footer.
		return rows instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) rows).getWrappedAdapter() : rows;
	}

	private static void clickRow(Activity a, String name) {
		ListView list = (ListView) a.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Board) list.getAdapter().getItem(i)).getBoardName().equals(name)) {
				// Passes i as both the position and the id. This relies on the list having no
				// header rows and holding only Board items.
				list.performItemClick(null, i, i);
				return;
			}
		}
		fail("no row " + name);
	}

	private LoginAndLogout loginScreen() {
		return start(LoginAndLogout.class);
	}

	/** J35: the seeded account logs in; the screen closes with LOGIN_SUCCEED. */
	@Test
	public void logIn() {
		LoginAndLogout login = loginScreen();
		assertEquals("登录", text(login, R.id.title));
		type(login, R.id.account, USER);
		type(login, R.id.password, PASSWORD);
		click(login, R.id.login);
		waitFor(login::isFinishing);
		assertEquals("登录成功", toast());
		assertEquals(LoginAndLogout.LOGIN_SUCCEED, shadowOf(login).getResultCode());
		assertEquals(USER, SessionModel.getSessionModel().getData().getUser().getUserName());
	}

	/** LoginAndLogout's checks: empty user name, empty password, then a wrong password. */
	@Test
	public void logInChecks() {
		LoginAndLogout login = loginScreen();
		click(login, R.id.login);
		assertEquals("请输入用户名", toast());
		type(login, R.id.account, USER);
		click(login, R.id.login);
		assertEquals("请输入密码", toast());
		type(login, R.id.password, "654321");
		click(login, R.id.login);
		waitFor(() -> "密码错误(EX:101002)".equals(toast()));
		assertFalse(SessionModel.getSessionModel().getData().getIsLogin());
	}

	/** J36: logged in, the screen shows the account; logging out turns it back into the login form. */
	@Test
	public void accountAndLogOut() throws Exception {
		login();
		LoginAndLogout account = start(LoginAndLogout.class);
		assertEquals("我的帐号", text(account, R.id.title));
		assertEquals("帐号  laoshan", text(account, R.id.account_text));
		click(account, R.id.logout);
		waitFor(() -> "已注销".equals(toast()));
		// The same activity instance turns back into the login form; no new screen is started.
		assertEquals("登录", text(account, R.id.title));
		assertFalse(SessionModel.getSessionModel().getData().getIsLogin());
	}

	/** J37: register opens the site's sign-up page in the in-app browser. */
	@Test
	public void registerOpensSite() {
		LoginAndLogout login = loginScreen();
		click(login, R.id.Button05);
		// The intent the register button fired is started as WebBrowserActivity, and the WebView
		// shadow records the URL it loaded.
		WebBrowserActivity web = start(WebBrowserActivity.class, nextStarted(login));
		assertEquals("http://www.hiking-forum.example/user/register",
				shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	private MyMofangActivity myProfileScreen() throws Exception {
		login();
		MyMofangActivity mine = start(MyMofangActivity.class);
		// The name appears only after the user/detail answer is applied, so the counters read
		// afterwards are the server's.
		waitFor(() -> USER.equals(text(mine, R.id.nametxt)));
		return mine;
	}

	/** J38: the profile tab shows the user's counters from user/detail. */
	@Test
	public void myProfile() throws Exception {
		MyMofangActivity mine = myProfileScreen();
		assertEquals("4", text(mine, R.id.topicnum));
		assertEquals("3", text(mine, R.id.discussnum));
		assertEquals("761", text(mine, R.id.hitnum));
		assertEquals("32", text(mine, R.id.haopingnum));
	}

	/** J39: my topics, newest first. */
	@Test
	public void myTopics() throws Exception {
		MyMofangActivity mine = myProfileScreen();
		click(mine, R.id.button3);
		MyTopicActivity topics = start(MyTopicActivity.class, nextStarted(mine));
		waitFor(() -> rows(topics, R.id.listview).getCount() > 0);
		assertEquals(4, rows(topics, R.id.listview).getCount());
		assertEquals("广州白云山夜爬", ((UserTopic) rows(topics, R.id.listview).getItem(0)).getTitle());
	}

	/** J40: the topics I replied to, newest first. */
	@Test
	public void myDiscussions() throws Exception {
		MyMofangActivity mine = myProfileScreen();
		click(mine, R.id.button4);
		MyDiscussActivity posts = start(MyDiscussActivity.class, nextStarted(mine));
		waitFor(() -> rows(posts, R.id.listview).getCount() > 0);
		assertEquals(3, rows(posts, R.id.listview).getCount());
		assertEquals("本周六梧桐山集合", ((UserPost) rows(posts, R.id.listview).getItem(0)).getTitle());
	}

	/** J39, J40: reaching the last row asks for each further page once, again after a failure, and for none past the end. */
	@Test
	public void myTopicsAndDiscussionsPageOnce() throws Exception {
		login();
		// User 3 starts with 4 topics (see myTopics). 26 more give 30, the total that pageToTheEnd
		// expects for the topic list.
		for (int i = 1; i <= 26; i++) {
			new TopicService(app()).createTopic("forum", "hiking", "周末徒步第" + i + "期", "集合时间另行通知。", "", 3);
		}
		UserService users = new UserService(app());
		// Fetches the user's topics as one 30-row page and replies to each one, so the discussion
		// list also runs past one page. Its total is read back from the server rather than
		// computed.
		for (UserTopic topic : users.getUserTopics(3, 1, 30).getData()) {
			new PostService(app()).reply(topic.getTopicID(), "", "顶", "", 3);
		}
		pageToTheEnd(start(MyTopicActivity.class), 30);
		pageToTheEnd(start(MyDiscussActivity.class), users.getUserPosts(3, 1, 25).getTotal());
	}

	/**
	 * The screen must also be a last-item listener, so the test can call onLastItemVisible
	 * directly instead of scrolling.
	 */
	private <T extends BaseActivity & PullToRefreshBase.OnLastItemVisibleListener> void pageToTheEnd(T screen,
			int total) throws Exception {
		// Page 1 holds 25 rows, so with 30 topics page 2 brings 5 more.
		waitFor(() -> rows(screen, R.id.listview).getCount() == 25);
		StubServer.setProxy(1); // no server there: page 2 fails
		screen.onLastItemVisible();
		settle(screen);
		server.useAsProxy();
		// Clears earlier toasts, including any from the failed page, so the final assertNull sees
		// only toasts from the retry onward.
		ShadowToast.reset();
		screen.onLastItemVisible();
		screen.onLastItemVisible(); // again while page 2 is loading
		// The count must reach the total exactly. A second request for page 2 from the repeated
		// call would push it past the total.
		waitFor(() -> rows(screen, R.id.listview).getCount() == total);
		settle(screen);
		screen.onLastItemVisible(); // again at the end
		settle(screen);
		assertEquals(total, rows(screen, R.id.listview).getCount());
		// Neither the page past the end nor the repeated calls may toast.
		assertNull(toast());
	}

	/** J39, J40 when the first load fails: the failure layout shows, and pulling the list down reloads it. */
	@Test
	public void myTopicsAndDiscussionsAfterAFailedLoad() throws Exception {
		login();
		// Stopping the server before both screens start makes both first loads fail.
		server.stop();
		MyTopicActivity topics = failed(start(MyTopicActivity.class));
		MyDiscussActivity posts = failed(start(MyDiscussActivity.class));
		// A fresh server replaces the stopped one in the shared field, so later helpers use it.
		server = StubServer.start().useAsProxy();
		reloaded(topics, 4);
		reloaded(posts, 3);
	}

	/** The failure layout shows over the list, and a pull that fails too ends its indicator. */
	private static <T extends BaseActivity & PullToRefreshBase.OnRefreshListener<ListView>> T failed(T screen)
			throws Exception {
		settle(screen);
		// A failed load must not be reported as the end of the list.
		assertNotEquals("没有更多了。", toast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.loading_faild_layout).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.listview).getVisibility());
		pull(screen);
		settle(screen);
		// A pull that also fails must still end the refreshing indicator.
		assertFalse(((PullToRefreshListView) screen.findViewById(R.id.listview)).isRefreshing());
		return screen;
	}

	private static <T extends BaseActivity & PullToRefreshBase.OnRefreshListener<ListView>> void reloaded(T screen,
			int count) throws Exception {
		pull(screen);
		// The counts 4 and 3 match those that myTopics and myDiscussions see on a normal first
		// load.
		waitFor(() -> rows(screen, R.id.listview).getCount() == count);
		settle(screen);
		assertEquals(View.GONE, screen.findViewById(R.id.loading_faild_layout).getVisibility());
		assertFalse(((PullToRefreshListView) screen.findViewById(R.id.listview)).isRefreshing());
	}

	/** The pull-down gesture: the list turns to refreshing and calls the screen back. */
	private static void pull(PullToRefreshBase.OnRefreshListener<ListView> screen) {
		PullToRefreshListView list = (PullToRefreshListView) ((Activity) screen).findViewById(R.id.listview);
		// Puts the list into its refreshing state first, so the screen has a refresh to end. It
		// then calls the screen's handler as a release would.
		list.setRefreshing(false);
		screen.onRefresh(list);
	}

	private UserInfoActivity xiaoyu() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
		// The profile is chosen only by the userID extra; 7 is the user whose name the wait
		// checks.
		UserInfoActivity info = start(UserInfoActivity.class, intent.putExtra("userID", 7));
		waitFor(() -> "xiaoyu".equals(text(info, R.id.nametxt)));
		return info;
	}

	/** J41: another user's profile, opened by user ID. */
	@Test
	public void anotherUsersProfile() {
		UserInfoActivity info = xiaoyu();
		assertEquals("TA的信息", text(info, R.id.board));
		assertEquals("6", text(info, R.id.topicnum));
		assertEquals("1", text(info, R.id.discussnum));
		assertEquals("1178", text(info, R.id.hitnum));
	}

	/** J42: that user's topics and discussions, from the profile's two buttons. */
	@Test
	public void anotherUsersTopicsAndDiscussions() {
		UserInfoActivity info = xiaoyu();
		click(info, R.id.button3);
		TaDeTopicActivity topics = start(TaDeTopicActivity.class, nextStarted(info));
		waitFor(() -> rows(topics, R.id.listView).getCount() > 0);
		// These screens use R.id.listView, not the R.id.listview of the user's own lists.
		assertEquals(6, rows(topics, R.id.listView).getCount());
		assertEquals("川藏线318骑行装备清单", ((UserTopic) rows(topics, R.id.listView).getItem(0)).getTitle());
		click(info, R.id.button4);
		TaDeTaoLunActivity posts = start(TaDeTaoLunActivity.class, nextStarted(info));
		waitFor(() -> rows(posts, R.id.listView).getCount() > 0);
		assertEquals("麦理浩径二段徒步记录", ((UserPost) rows(posts, R.id.listView).getItem(0)).getTitle());
	}

	/** J42: a page of those topics or discussions that fails to load comes with the next "更多". */
	@Test
	public void anotherUsersPageComesAfterAFailure() throws Exception {
		TopicService topics = new TopicService(app());
		PostService posts = new PostService(app());
		// User 7 starts with 6 topics. 30 more give 36 in all: a 30-row page 1 and 6 rows on page
		// 2.
		for (int i = 1; i <= 30; i++) {
			topics.createTopic("forum", "hiking", "周末徒步第" + i + "期", "集合时间另行通知。", "", 7);
		}
		// Replies go to the 30 topics on page 1. With the 1 discussion already there, that gives
		// the 31 passed below.
		for (UserTopic topic : new UserService(app()).getUserTopics(7, 1, 30).getData()) {
			posts.reply(topic.getTopicID(), "", "我也去", "", 7);
		}
		UserInfoActivity info = xiaoyu();
		click(info, R.id.button3);
		retryAfterAFailure(start(TaDeTopicActivity.class, nextStarted(info)), 36);
		click(info, R.id.button4);
		retryAfterAFailure(start(TaDeTaoLunActivity.class, nextStarted(info)), 31);
	}

	/** Page 1 of 30 rows, "更多" with the server unreachable, then "更多" again brings all rows. */
	private void retryAfterAFailure(BaseActivity screen, int total) throws Exception {
		waitFor(() -> rows(screen, R.id.listView).getCount() == 30);
		ListView list = (ListView) screen.findViewById(R.id.listView);
		View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.more);
		StubServer.setProxy(1); // nothing listens there: the next "更多" fails
		more.performClick();
		settle(screen);
		server.useAsProxy();
		more.performClick();
		// Totals of 36 and 31 can only be reached if the failed page was requested again. A page
		// counter that advanced on the failure would ask past the data and add nothing.
		waitFor(() -> rows(screen, R.id.listView).getCount() == total);
	}

	/** J43: a city found by search is set at once; the location setting opens again later. */
	@Test
	public void setMyCityFromSearch() throws Exception {
		login();
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.settingItem2);
		Setting_ProvinceActivity provinces = start(Setting_ProvinceActivity.class, nextStarted(settings));
		settle(provinces);
		type(provinces, R.id.search, "杭州");
		click(provinces, R.id.search_btn);
		settle(provinces);
		ListView hits = (ListView) provinces.findViewById(R.id.search_listview);
		// Picks the first search hit. Choosing it must set the city and close the search screen
		// without a city step.
		hits.performItemClick(null, 0, 0);
		waitFor(provinces::isFinishing);
		assertEquals("位置更新成功", toast());
		click(settings, R.id.settingItem2);
		// Reopened later, the province screen must stay open; the earlier close does not carry
		// over.
		assertFalse(start(Setting_ProvinceActivity.class, nextStarted(settings)).isFinishing());
	}

	/** J43: Settings → province → city sets the user's city on the server. */
	@Test
	public void setMyCity() throws Exception {
		login();
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.settingItem2);
		// Built through a controller so the province screen can be paused and resumed once the
		// city screen has closed.
		ActivityController<Setting_ProvinceActivity> province = Robolectric
				.buildActivity(Setting_ProvinceActivity.class, nextStarted(settings)).setup();
		Setting_ProvinceActivity provinces = province.get();
		clickRow(provinces, "浙江");
		Setting_CitySelectActivity cities = start(Setting_CitySelectActivity.class, nextStarted(provinces));
		assertEquals("浙江", text(cities, R.id.board));
		clickRow(cities, "杭州");
		waitFor(cities::isFinishing);
		assertEquals("位置更新成功", toast());
		// On resume, the province screen sees that the city was set and finishes too.
		province.pause().resume(); // back on the province screen, which then closes too
		assertTrue(provinces.isFinishing());
		UserService users = new UserService(RuntimeEnvironment.getApplication());
		// A fresh login answer carries the city the server stored, which confirms the change
		// reached it.
		assertEquals("杭州", users.login(USER, PASSWORD, true, RuntimeEnvironment.getApplication())
				.getData().getCityName());
	}
}
