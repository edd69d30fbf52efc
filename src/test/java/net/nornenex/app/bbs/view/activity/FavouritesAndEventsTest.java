/*
 * Exercises the bookmark screen against the stub server, and the join and quit menu of an event
 * topic. Bookmark lists sit inside a PullToRefreshListView, whose header shifts list positions by
 * one, so rows are read through the wrapped adapter and clicked at row plus one. Paging tests rely
 * on a page size of 25 and check that repeated "更多" taps, a pause and resume, and removals never
 * duplicate rows. Event tests open topic 1003 and read the HTML last loaded into its WebView to
 * see the user's membership.
 */
package net.nornenex.app.bbs.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import net.nornenex.app.bbs.AppTestBase;
import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.result.data.Mark;
import net.nornenex.app.bbs.model.result.data.Topic;
import net.nornenex.app.bbs.service.PostService;
import net.nornenex.app.bbs.service.TopicService;
import net.nornenex.app.core.utils.BaseConnectionTask;
import net.nornenex.app.core.view.activity.BaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Server bookmarks, and joining or quitting an event from its topic screen. */
public class FavouritesAndEventsTest extends AppTestBase {

	/** J50: bookmarks listed newest first; a tap opens the topic; a long press removes one. */
	@Test
	public void favouritesListOpenAndRemove() throws Exception {
		login();
		MyFavariteActivity favourites = start(MyFavariteActivity.class);
		// The refreshable view inside the pull-to-refresh wrapper is the actual ListView.
		ListView list = ((PullToRefreshListView) favourites.findViewById(R.id.listView)).getRefreshableView();
		// The ListView's adapter is a HeaderViewListAdapter; the wrapped adapter counts only
		// bookmarks.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 2);
		assertEquals("6月15日 东西冲海岸线穿越 活动召集", title(rows, list, 0));
		assertEquals("稻城亚丁十日游记", title(rows, list, 1));
		// Position 1 is the first bookmark, since position 0 is the header; it opens topic 1003
		// and passes the bookmark's own ID, 2, along.
		list.performItemClick(null, 1, 1);
		Intent open = nextStarted(favourites);
		assertEquals(TopicDetail.class.getName(), open.getComponent().getClassName());
		assertEquals(1003, ((Topic) open.getSerializableExtra("TOPIC_DATA")).getTopicID());
		assertEquals(2, open.getIntExtra(MyFavariteActivity.FROM_MY_FAVOURITE_BMID, 0));
		// settle lets the screen's request task finish before the long press, so the removal
		// request isn't issued while another is running.
		settle(favourites);
		// Position 2 targets the second bookmark; confirming the dialog removes it on the server,
		// leaving 1 row on screen and 1 mark in user 3's first page.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除?", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows.getCount() == 1);
		assertEquals("删除成功", toast());
		assertEquals("6月15日 东西冲海岸线穿越 活动召集", title(rows, list, 0));
		assertEquals(1, new PostService(RuntimeEnvironment.getApplication()).getAllMarkList(3, 1, 25)
				.getData().size());
		// a removal that cannot reach the server is not reported as done, and the list stays
		server.stop();
		// Toasts are reset so the null check below only sees toasts from this removal.
		ShadowToast.reset();
		// With the server stopped the confirmation still runs, but no toast appears and the list
		// view stays visible instead of giving way to the failure layout.
		remove(list, 1);
		settle(favourites);
		assertNull(toast());
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.listView).getVisibility());
	}

	/**
	 * J50 past page 1: "更多" loads each page once, also when tapped again while one loads; coming
	 * back from a topic, or removing a bookmark, shows each bookmark once.
	 */
	@Test
	public void favouritesPastPageOne() throws Exception {
		login();
		for (int i = 1; i <= 28; i++) {
			new TopicService(app()).createTopic("forum", "hiking", "周末徒步第" + i + "期", "集合时间另行通知。", "", 3);
		}
		// Topics 1001 to 1052 are bookmarked for user 3, so the list fills as pages of 25, 25 and
		// 2, reaching 52 rows.
		for (int topicID = 1001; topicID <= 1052; topicID++) {
			new PostService(app()).mark(3, topicID, 0, "true");
		}
		// The controller is kept so the screen can later be paused and resumed.
		ActivityController<MyFavariteActivity> screen = Robolectric.buildActivity(MyFavariteActivity.class).setup();
		ListView list = ((PullToRefreshListView) screen.get().findViewById(R.id.listView)).getRefreshableView();
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 25);
		more(list);
		// This tap comes while page 2 is still loading and must not fetch it twice, so the count
		// stops at 50, not 75.
		more(list); // again while page 2 loads
		waitFor(() -> rows.getCount() == 50);
		settle(screen.get());
		more(list);
		waitFor(() -> rows.getCount() == 52);
		// Pause then resume reloads from page 1, so the list drops back to 25 rows instead of
		// appending.
		screen.pause().resume(); // back from a topic
		settle(screen.get());
		assertEquals(25, rows.getCount());
		more(list);
		waitFor(() -> rows.getCount() == 50);
		// Position 1 is the newest bookmark, topic 1052; after its removal the list reloads one
		// page of 25 that starts at 1051.
		remove(list, 1);
		waitFor(() -> "删除成功".equals(toast()));
		assertEquals(25, rows.getCount());
		assertEquals(1051, ((Mark) rows.getItem(0)).getTopicID());
		assertEquals(View.VISIBLE, screen.get().findViewById(R.id.listView).getVisibility());
	}

	/** J50 offline, with no bookmarks kept on the phone: the screen says there are none. */
	@Test
	public void favouritesOfflineWithoutCache() throws Exception {
		login();
		// With the network off and no bookmarks kept on the phone, the failure layout shows the
		// no-bookmarks text.
		network(false);
		MyFavariteActivity favourites = start(MyFavariteActivity.class);
		settle(favourites);
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.loading_faild_layout).getVisibility());
		assertEquals("您当前还没有任何收藏", text(favourites, R.id.loading_faild_text));
	}

	/** Taps the list's "更多" footer. */
	private static void more(ListView list) {
		// The "更多" button sits in the row second from the end of the header-wrapping adapter, so
		// that adapter's count, not the wrapped one, locates it.
		list.getAdapter().getView(list.getAdapter().getCount() - 2, null, list).findViewById(R.id.more).performClick();
	}

	/** Long-presses the given list position and confirms the removal. */
	private static void remove(ListView list, int position) {
		// The position counts the header, so 1 is the first bookmark.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** J51: the event topic's menu item 活动报名 turns the invited user into a member. */
	@Test
	public void applyToEvent() throws Exception {
		TopicDetail detail = openEvent();
		// Index 2 of the popup menu must read "活动报名"; eventMenu asserts the label so a shifted
		// index fails instead of tapping another item.
		eventMenu(detail, 2, "活动报名");
		waitFor(() -> "报名成功，请等待确认".equals(toast()));
		// Success shows first as a toast, then in the reloaded page, where the user's entry
		// changes from invited to member.
		waitFor(() -> page(detail).contains("laoshan(成员)"));
	}

	/** J52: the menu item 退出活动 takes the user off the event's list. */
	@Test
	public void quitEvent() throws Exception {
		TopicDetail detail = openEvent();
		eventMenu(detail, 3, "退出活动");
		waitFor(() -> "已退出活动".equals(toast()));
		// The page must still show the event while the user's entry is gone entirely.
		waitFor(() -> page(detail).contains("东西冲") && !page(detail).contains("laoshan("));
	}

	/** Logs in and opens the seeded event topic 1003, where the user is invited. */
	private TopicDetail openEvent() throws Exception {
		login();
		Topic topic = new Topic();
		// Only the ID and the event flag are set; the screen loads the rest from the server.
		topic.setTopicID(1003);
		topic.setEvent(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetail.class);
		intent.putExtra("TOPIC_DATA", topic);
		TopicDetail detail = start(TopicDetail.class, intent);
		// The page shows the user as invited before any action, and settle then lets the load
		// finish so the menu request is not dropped.
		waitFor(() -> page(detail).contains("laoshan(已邀请)"));
		settle(detail);
		return detail;
	}

	/** Opens the topic's popup menu and taps the given item. */
	private static void eventMenu(TopicDetail detail, int position, String label) {
		click(detail, R.id.louzhu);
		// Tapping R.id.louzhu opens a PopupWindow whose content holds the menu list.
		ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView);
		assertEquals(label, menu.getAdapter().getItem(position));
		menu.performItemClick(null, position, position);
	}

	private static String page(TopicDetail detail) {
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) detail.findViewById(R.id.viewflow))
				.getLastLoadDataWithBaseURL();
		// Before the WebView has loaded anything there is no record, so an empty page is returned
		// and waitFor conditions don't throw.
		return page == null ? "" : page.data;
	}

	private static String title(ListAdapter rows, ListView list, int row) {
		return ((TextView) rows.getView(row, null, list).findViewById(R.id.title)).getText().toString();
	}

	/** Waits until the screen's request task is free again (it drops requests made while busy). */
}
