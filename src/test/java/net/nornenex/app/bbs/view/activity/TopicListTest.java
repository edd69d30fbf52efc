/*
 * Drives TopicListActivity under Robolectric and checks the board screen's paging, refresh,
 * pinned-topic row and back-key handling. Each test opens a FORUM board through open(), which
 * starts the activity from an Intent carrying the Board. Loads finish asynchronously, so every
 * step waits on the ExpandableListView adapter's group count before asserting. Group 0 is always
 * the pinned-topics row, so topic rows start at group 1 and a page of 25 topics gives 26 groups.
 * title() builds a group's row view and reads its R.id.title text.
 */
package net.nornenex.app.bbs.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import net.nornenex.app.bbs.AppTestBase;
import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.model.BoardType;
import net.nornenex.app.bbs.model.param.ForumType;
import net.nornenex.app.bbs.model.result.data.Topic;
import net.nornenex.app.bbs.service.TopicService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TopicListTest extends AppTestBase {

	/** J18: a board's rows, "更多" for page 2, pull-down to refetch page 1, then back held down. */
	@Test
	public void listsPagesAndRefreshesABoard() throws Exception {
		login();
		TopicService topics = new TopicService(RuntimeEnvironment.getApplication());
		// Creates 25 topics before the board opens. Page 1 then holds exactly these, newest first,
		// behind the pinned row.
		for (int i = 1; i <= 25; i++) {
			topics.createTopic("forum", "hiking", "周末徒步第" + i + "期", "集合时间另行通知。", "", 3);
		}
		TopicListActivity list = open("hiking");
		ExpandableListView view = list.getExpandableListView();
		waitFor(() -> view.getExpandableListAdapter().getGroupCount() == 26);
		assertEquals("周末徒步第25期", title(view, 1));
		// The list's own adapter wraps the groups with header and footer views, so its last
		// position is the footer. HeaderViewListAdapter returns the footer view itself there, so
		// the click reaches the screen's real "更多" button.
		View footer = view.getAdapter().getView(view.getAdapter().getCount() - 1, null, view);
		footer.findViewById(R.id.more).performClick();
		// Page 2 adds one more topic than those created here: 1 pinned + 25 + 1 = 27 groups. Group
		// 26 is therefore that older row.
		waitFor(() -> view.getExpandableListAdapter().getGroupCount() == 27);
		assertEquals("麦理浩径二段徒步记录", title(view, 26));
		topics.createTopic("forum", "hiking", "周末徒步第26期", "集合时间另行通知。", "", 3);
		// Calls the refresh handler directly, with no pull view, as a pull-down release would.
		list.onRefresh(null);
		waitFor(() -> title(view, 1).equals("周末徒步第26期"));
		// Back to 26 groups: the refreshed page 1 replaces both loaded pages rather than being
		// added to them.
		assertEquals(26, view.getExpandableListAdapter().getGroupCount());
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first event is a plain press. This one has repeat count 1, as a held-down key
		// reports, and only after it must the screen be finishing.
		list.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		assertTrue(list.isFinishing());
	}

	/** J18 and J19: the pinned row, tapped on page 2 of a board with none, leaves "更多" at page 3. */
	@Test
	public void pagesOnAfterThePinnedRow() throws Exception {
		login();
		TopicService topics = new TopicService(RuntimeEnvironment.getApplication());
		// 50 topics fill page 1 and page 2 exactly: 1 + 25 + 25 = 51 groups once "更多" has been
		// tapped once.
		for (int i = 1; i <= 50; i++) {
			topics.createTopic("forum", "hiking", "周末徒步第" + i + "期", "集合时间另行通知。", "", 3);
		}
		TopicListActivity list = open("hiking");
		ExpandableListView view = list.getExpandableListView();
		waitFor(() -> view.getExpandableListAdapter().getGroupCount() == 26);
		View more = view.getAdapter().getView(view.getAdapter().getCount() - 1, null, view)
				.findViewById(R.id.more);
		more.performClick();
		waitFor(() -> view.getExpandableListAdapter().getGroupCount() == 51);
		// Position getHeaderViewsCount() is group 0, the pinned row. This board has no pinned
		// topics, so the tap ends in the empty-data toast.
		view.performItemClick(null, view.getHeaderViewsCount(), 0);
		waitFor(() -> "暂无数据".equals(toast()));
		// The same footer button again. The screen must still ask for page 3, which is not reset
		// by the pinned-row tap.
		more.performClick();
		waitFor(() -> view.getExpandableListAdapter().getGroupCount() > 51);
		// Waiting for "more than 51" and then asserting exactly 52 catches a page that was loaded
		// twice.
		assertEquals(52, view.getExpandableListAdapter().getGroupCount());
		assertEquals("麦理浩径二段徒步记录", title(view, 51));
	}

	/** J19: the "查看置顶帖子" row loads the pinned topics as its children; one opens TopicDetail. */
	@Test
	public void showsPinnedTopics() throws Exception {
		TopicListActivity list = open("mountain");
		ExpandableListView view = list.getExpandableListView();
		waitFor(() -> view.getExpandableListAdapter().getGroupCount() == 3);
		assertEquals("查看置顶帖子", ((Topic) view.getExpandableListAdapter().getGroup(0)).getAuthor());
		// Tapping group 0 both expands it and fetches its children. The wait covers both, since
		// either may finish first.
		view.performItemClick(null, view.getHeaderViewsCount(), 0);
		waitFor(() -> view.isGroupExpanded(0)
				&& view.getExpandableListAdapter().getChildrenCount(0) == 1);
		View child = view.getExpandableListAdapter().getChildView(0, 0, true, null, view);
		assertEquals("[精华]【置顶】山野穿越版版规",
				((TextView) child.findViewById(R.id.title)).getText().toString());
		// With group 0 expanded, the flat position just after it is its first child.
		view.performItemClick(child, view.getHeaderViewsCount() + 1, 0);
		Intent next = nextStarted(list);
		assertEquals(TopicDetail.class.getName(), next.getComponent().getClassName());
		assertEquals(1001, ((Topic) next.getSerializableExtra("TOPIC_DATA")).getTopicID());
		// Opening the detail screen leaves the pinned group expanded.
		assertTrue(view.isGroupExpanded(0));
	}

	/** J19 then J5: once pinned topics are loaded, the hot list's first topic has no children. */
	@Test
	public void keepsPinnedTopicsOffAnotherBoard() throws Exception {
		TopicListActivity list = open("mountain");
		ExpandableListView view = list.getExpandableListView();
		waitFor(() -> view.getExpandableListAdapter().getGroupCount() == 3);
		view.performItemClick(null, view.getHeaderViewsCount(), 0);
		waitFor(() -> view.getExpandableListAdapter().getChildrenCount(0) == 1);
		Board hot = new Board();
		hot.setBoardType(BoardType.HOT);
		hot.setBoardKey(ForumType.HOT.toString());
		// The screen reads its board from its own Intent on refresh, so the test swaps in a HOT
		// board and then sends the refresh broadcast.
		list.getIntent().putExtra(Board.BOARD, hot);
		app().sendBroadcast(new Intent(MainActivity.REFRESH_TOP_LIST_BROADCAST));
		waitFor(() -> view.getExpandableListAdapter().getGroupCount() > 3);
		// The pinned children loaded for the previous board must not carry over to the new first
		// group.
		assertEquals(0, view.getExpandableListAdapter().getChildrenCount(0));
	}

	private TopicListActivity open(String key) {
		Board board = new Board();
		board.setBoardType(BoardType.FORUM);
		board.setBoardKey(key);
		// The key doubles as the board name, so a title that depends on the name stays
		// predictable.
		board.setBoardName(key);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class);
		intent.putExtra(Board.BOARD, board);
		return start(TopicListActivity.class, intent);
	}

	private static String title(ExpandableListView view, int group) {
		View row = view.getExpandableListAdapter().getGroupView(group, false, null, view);
		return ((TextView) row.findViewById(R.id.title)).getText().toString();
	}
}
