/*
 * Covers the splash auto-login, the tabbed home screen and its side menu, leaving the app, and
 * editing the side menu's boards. MainActivity keeps its menu, tab host and menu adapter in static
 * fields, which the tests read directly; tab() checks the current tab tag before taking the hosted
 * activity. Topic lists are checked through shows(), which waits until a group row begins with an
 * expected title and then returns the board label. Menu edits are checked by rereading user 0's
 * boards from BoardDAO.
 */
package net.nornenex.app.bbs.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

import net.nornenex.app.bbs.AppTestBase;
import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.service.dao.BoardDAO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTestBase {

	/** J2: a stored auto-login user is logged in again by the splash. */
	@Test
	public void splashLogsInStoredUser() throws Exception {
		login();
		// The session is dropped after login, so only the stored auto-login user can restore it
		// when the splash starts.
		SessionModel.destory();
		start(ShowLogoActivity.class);
		waitFor(() -> "自动登录成功".equals(toast()));
		assertTrue(SessionModel.getSessionModel().getData().getIsLogin());
		assertEquals(USER, SessionModel.getSessionModel().getData().getUser().getUserName());
	}

	/** J3 and J9: home opens on the recommended topics; no update is offered. */
	@Test
	public void homeShowsRecommendations() {
		MainActivity main = start(MainActivity.class);
		RecommendationActivity tab = tab(main, "recommendTopicList");
		ListView list = ((PullToRefreshListView) tab.findViewById(R.id.listview))
				.getRefreshableView();
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 4);
		// Four recommendations load; the first title is cut short with "..." to fit the row.
		assertEquals("6月15日 东西冲海岸线穿...", text(rows.getView(0, null, list)));
		// No dialog and no started screen means no update was offered.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(nextStarted(main));
	}

	/** J4: the menu key opens the side menu, whose buttons lead to the other screens. */
	@Test
	public void sideMenuNavigates() {
		MainActivity main = start(MainActivity.class);
		// The menu key opens the side menu.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(MainActivity.menu.isMenuShowing());
		click(main, R.id.setting);
		assertEquals(SettingActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		click(main, R.id.subcirte);
		assertEquals(ForumListActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		// Without login, the favourites button shows a dialog instead of starting a screen.
		click(main, R.id.faveriteRadioButton);
		assertEquals("您还未登录，请先登录", shadowMessage());
		// Choosing the recommendation tab also closes the menu.
		click(main, R.id.recommendRadioButton);
		assertFalse(MainActivity.menu.isMenuShowing());
		assertEquals("recommendTopicList", MainActivity.tabHost.getCurrentTabTag());
	}

	/** J5 and J6: the hottest topics, then the newest ones, in the topic list tab. */
	@Test
	public void hotThenNewTopics() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.hotRadioButton);
		TopicListActivity list = tab(main, "normalTopicList");
		// Hot and new share the "normalTopicList" tab; each click reloads it, and shows() waits
		// for that order's first row before the board label is read.
		assertEquals("最热", shows(list, 0, "[精华]【置顶】山野穿越版版规"));
		click(main, R.id.newRadioButton);
		assertEquals("最新", shows(list, 0, "武功山两日徒步求同行"));
	}

	/** J7: back opens the menu, back again asks to leave, 退出 closes home. */
	@Test
	public void leaveApp() {
		MainActivity main = start(MainActivity.class);
		// The first back press opens the side menu; only the second shows the leave dialog.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确认要退出磨房社区吗?", shadowMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		// Confirming the dialog finishes MainActivity.
		waitFor(main::isFinishing);
	}

	/** The older tile home screen asks too: a press of back alone leaves it open. */
	@Test
	public void tileHomeAsksBeforeLeaving() {
		LaucherActivity home = start(LaucherActivity.class);
		// A full down and up of back is sent; the screen asks first, so it is not finishing.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出山野论坛吗？", shadowMessage());
		assertFalse(home.isFinishing());
	}

	/** J10: a board of the side menu opens its topics in the topic list tab. */
	@Test
	public void openMenuBoard() {
		MainActivity main = start(MainActivity.class);
		ListView menu = (ListView) main.findViewById(android.R.id.list);
		// Menu row 2 names the board that the tap below opens in the topic list tab.
		assertEquals("山野穿越", ((TextView) menu.getAdapter().getView(2, null, menu)
				.findViewById(R.id.text)).getText().toString());
		menu.performItemClick(null, 2, 2);
		TopicListActivity list = tab(main, "normalTopicList");
		// The board's topics fill the list, its label shows the board name, and the menu closes
		// after the tap.
		assertEquals("山野穿越", shows(list, 1, "武功山两日徒步求同行"));
		assertFalse(MainActivity.menu.isMenuShowing());
	}

	/** J11: in edit mode a ticked board is removed and a dragged one moves; both are kept. */
	@Test
	public void editMenu() {
		MainActivity main = start(MainActivity.class);
		DragSortListView menu = (DragSortListView) main.findViewById(android.R.id.list);
		// The first edit click enters edit mode; the second, after the changes, leaves it and
		// saves the menu.
		click(main, R.id.edit);
		((CheckBox) MainActivity.listAdapter.getView(6, null, menu).findViewById(R.id.check_delete))
				.performClick();
		// Row 6, ticked above, is the board removed; row 7 is dragged to the top, so after saving
		// it comes first and the former first board second.
		menu.moveItem(7, 0);
		click(main, R.id.edit);
		List<Board> stored = new BoardDAO(main).getBoardByUserID("0");
		// One removal leaves 20 boards stored, none of them the ticked "滑雪".
		assertEquals(20, stored.size());
		assertEquals("装备讨论", stored.get(0).getBoardName());
		assertEquals("磨房微博", stored.get(1).getBoardName());
		for (Board board : stored) {
			assertFalse("滑雪".equals(board.getBoardName()));
		}
	}

	/** The activity of the home screen's current tab, which must be the given one. */
	@SuppressWarnings("unchecked")
	private static <T> T tab(MainActivity main, String tag) {
		// The tag is checked first, so a wrong tab fails on the tag rather than on the unchecked
		// cast to T.
		assertEquals(tag, MainActivity.tabHost.getCurrentTabTag());
		// The tab's content is an activity hosted by the LocalActivityManager.
		return (T) main.getLocalActivityManager().getCurrentActivity();
	}

	/** The list's board title, once its row at the given group starts with the given title. */
	private static String shows(TopicListActivity list, int group, String title) {
		ExpandableListAdapter rows = list.getExpandableListAdapter();
		// The group count is checked first because the list may still be empty, or hold the
		// previous order's rows, while the new load runs.
		waitFor(() -> rows.getGroupCount() > group
				&& text(rows.getGroupView(group, false, null, null)).startsWith(title));
		// The board label belongs to the list screen, not to a row.
		return ((TextView) list.findViewById(R.id.board)).getText().toString();
	}

	private static String text(View row) {
		return ((TextView) row.findViewById(R.id.title)).getText().toString();
	}

	private static String shadowMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
