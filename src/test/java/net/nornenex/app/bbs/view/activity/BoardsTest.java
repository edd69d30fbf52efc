/*
 * Drives the board directory, city list, search and topic-list subscription screens through
 * Robolectric against the stub server, and checks BoardDAO storage directly. Each test starts an
 * activity, waits for its adapter to fill, then reads rows through the adapter's getView or
 * getChildView rather than through laid-out children. A click is checked by the Intent the screen
 * starts next and the Board it carries under Board.BOARD. Subscription changes are checked by
 * rereading the menu boards stored for user "0", whose menu the tests without login change.
 */
package net.nornenex.app.bbs.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.bbs.AppTestBase;
import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.model.BoardType;
import net.nornenex.app.bbs.service.dao.BoardDAO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BoardsTest extends AppTestBase {

	/** J12: circles and subjects from the server, forums and provinces; rows open their lists. */
	@Test
	public void boardDirectory() throws Exception {
		login();
		ForumListActivity dir = start(ForumListActivity.class);
		ExpandableListView groups = (ExpandableListView) dir.findViewById(R.id.ex_listview);
		ExpandableListAdapter rows = loaded(groups);
		assertEquals("山野穿越", title(rows, groups, 2, 0));
		// A forum row starts a screen whose Intent carries that row's Board, so the name read from
		// the extra matches the row's title.
		assertEquals("山野穿越", board(clickChild(dir, groups, 2, 0)).getBoardName());
		// A province row instead starts the city list for that province, carrying the province
		// Board.
		Intent province = clickChild(dir, groups, 3, 0);
		assertEquals(CityList4CertainPrvActivity.class.getName(), province.getComponent()
				.getClassName());
		assertEquals(title(rows, groups, 3, 0), board(province).getBoardName());
		// Group 0's two children are awaited only after it is expanded here; loaded() does not
		// wait for them.
		groups.expandGroup(0);
		waitFor(() -> rows.getChildrenCount(0) == 2);
		assertEquals("雪山攀登小组", title(rows, groups, 0, 1));
		assertEquals("摄影", title(rows, groups, 1, 0));
	}

	/** J13: a forum's checkbox removes it from the menu boards and adds it again. */
	@Test
	public void subscribeForum() {
		ForumListActivity dir = start(ForumListActivity.class);
		ExpandableListView groups = (ExpandableListView) dir.findViewById(R.id.ex_listview);
		// Child 5 of the forum group is the "滑雪" row; it starts ticked because that forum is among
		// user 0's stored menu boards.
		CheckBox ski = (CheckBox) loaded(groups).getChildView(2, 5, false, null, groups)
				.findViewById(R.id.checked);
		assertTrue(ski.isChecked());
		// Each click changes storage at once: unticking deletes the forum from user 0's boards and
		// ticking writes it back, and stored() rereads the database after each click.
		ski.performClick();
		assertFalse(stored("滑雪"));
		ski.performClick();
		assertTrue(stored("滑雪"));
	}

	/** J14: the cities of a province show whether they are stored; a tick stores one. */
	@Test
	public void citiesOfProvince() {
		// province() builds the CITY-type Board this screen reads from its Intent.
		CityList4CertainPrvActivity cities = start(CityList4CertainPrvActivity.class,
				province("广东"));
		ListView list = (ListView) cities.findViewById(R.id.listView);
		// 21 cities are expected for this province before any row is built.
		waitFor(() -> list.getAdapter().getCount() == 21);
		View guangzhou = list.getAdapter().getView(0, null, list);
		assertEquals("广州", ((TextView) guangzhou.findViewById(R.id.title)).getText().toString());
		// Row 0 is ticked because that city is already stored for user 0, while row 3 is not
		// ticked until its box is clicked.
		assertTrue(((CheckBox) guangzhou.findViewById(R.id.checked)).isChecked());
		CheckBox zhuhai = (CheckBox) list.getAdapter().getView(3, null, list)
				.findViewById(R.id.checked);
		assertFalse(zhuhai.isChecked());
		zhuhai.performClick();
		assertTrue(stored("珠海"));
	}

	/** J15: boards and cities found by name open a topic list; no match says so. */
	@Test
	public void searchBoards() {
		ForumListActivity dir = start(ForumListActivity.class);
		loaded((ExpandableListView) dir.findViewById(R.id.ex_listview));
		ListView found = (ListView) dir.findViewById(R.id.search_listview);
		// "攀" matches both a forum and a city name, so the result list shows 2 rows, with the
		// forum first.
		search(dir, "攀");
		waitFor(() -> found.getVisibility() == View.VISIBLE);
		assertEquals(2, found.getAdapter().getCount());
		assertEquals("攀岩攀冰", ((Board) found.getAdapter().getItem(0)).getBoardName());
		// The search list has no header, so position 1 is the second result, the city; its Intent
		// carries is_from_sub true.
		found.performItemClick(null, 1, 1);
		Intent list = nextStarted(dir);
		assertEquals("攀枝花", board(list).getBoardName());
		assertTrue(list.getBooleanExtra("is_from_sub", false));
		// A keyword with no match shows the failure text, with the keyword quoted inside it.
		search(dir, "无此地");
		TextView none = (TextView) dir.findViewById(R.id.loading_faild_text);
		waitFor(() -> none.isShown());
		assertEquals("抱歉，没有找到与\"无此地\"相关的内容", none.getText().toString());
	}

	/** J16: a city opened from its province can be subscribed from its topic list. */
	@Test
	public void subscribeFromTopicList() {
		CityList4CertainPrvActivity cities = start(CityList4CertainPrvActivity.class,
				province("广东"));
		ListView list = (ListView) cities.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 21);
		// Position 1 is the second city of the province; the topic list is started with the Intent
		// that tap produced, so it receives that city's Board.
		list.performItemClick(null, 1, 1);
		TopicListActivity topics = start(TopicListActivity.class, nextStarted(cities));
		View bar = topics.findViewById(R.id.add2board_layout);
		// The add bar shows because the city is not yet stored; tapping add stores it for user 0,
		// confirms with a toast and hides the bar.
		assertTrue(bar.isShown());
		click(topics, R.id.add);
		assertEquals("您已将韶关成功订阅到菜单列表", toast());
		assertFalse(bar.isShown());
		assertTrue(stored("韶关"));
		click(topics, R.id.menu);
		// The menu button finishes the topic list.
		assertTrue(topics.isFinishing());
	}

	/** BoardDAO keeps each user's menu in updateTime order, with canDel, all stored. */
	@Test
	public void boardStorage() {
		BoardDAO dao = new BoardDAO(RuntimeEnvironment.getApplication());
		// User 7's seeded menu holds 21 boards; the first can't be deleted and the second can.
		List<Board> boards = dao.getBoardByUserID("7");
		assertEquals(21, boards.size());
		assertFalse(boards.get(0).getCanDel());
		assertTrue(boards.get(1).getCanDel());
		// Setting the last board's updateTime to 0 makes it the oldest, so after reSave it is read
		// back first and the former first board moves to index 1; the added board, whose
		// updateTime is not set here, comes last at index 21.
		boards.get(20).setUpdateTime(0L);
		Board added = new Board();
		added.setBoardType(BoardType.FORUM);
		added.setBoardName("新版块");
		boards.add(added);
		dao.reSave(boards, "7");
		List<Board> again = dao.getBoardByUserID("7");
		assertEquals("雪山攀登小组", again.get(0).getBoardName());
		assertEquals("磨房微博", again.get(1).getBoardName());
		assertEquals("新版块", again.get(21).getBoardName());
		// Every board read back reports isStored, including the one added without setting it.
		for (Board board : again) {
			assertTrue(board.getIsStored());
		}
		// Deleting the added board for user 7 brings the count back from 22 to 21.
		dao.deleteByUserID(added, "7");
		assertEquals(21, dao.getBoardByUserID("7").size());
	}

	/** The directory's adapter once the forums and provinces are shown. */
	private static ExpandableListAdapter loaded(ExpandableListView groups) {
		ExpandableListAdapter rows = groups.getExpandableListAdapter();
		// Group 3, the provinces, is the one awaited; its children being present is taken as the
		// whole directory being shown.
		waitFor(() -> rows.getChildrenCount(3) > 0);
		return rows;
	}

	private static String title(ExpandableListAdapter rows, ExpandableListView groups, int group,
			int child) {
		// The child view is built by the adapter with no convertView, so it reflects the adapter's
		// data even while the group is collapsed.
		return ((TextView) rows.getChildView(group, child, false, null, groups)
				.findViewById(R.id.title)).getText().toString();
	}

	private static Intent clickChild(ForumListActivity dir, ExpandableListView groups, int group,
			int child) {
		// The group is expanded first because a collapsed group's children have no flat list
		// position, and performItemClick needs the flat position derived from the packed group and
		// child numbers.
		groups.expandGroup(group);
		groups.performItemClick(null,
				groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)),
				0);
		return nextStarted(dir);
	}

	private static Board board(Intent intent) {
		return (Board) intent.getSerializableExtra(Board.BOARD);
	}

	private static Intent province(String name) {
		Board province = new Board();
		province.setBoardType(BoardType.CITY);
		// The key and type are fixed, so callers only choose the province name shown.
		province.setBoardKey("440000");
		province.setBoardName(name);
		return new Intent(RuntimeEnvironment.getApplication(), CityList4CertainPrvActivity.class)
				.putExtra(Board.BOARD, province);
	}

	private static void search(ForumListActivity dir, String keyword) {
		((EditText) dir.findViewById(R.id.search)).setText(keyword);
		click(dir, R.id.search_btn);
	}

	/** Whether the guest's menu boards hold one of this name. */
	private static boolean stored(String name) {
		List<String> names = new ArrayList<String>();
		// A new BoardDAO is made on each call, so every check reads the current database contents
		// rather than a kept list.
		for (Board board : new BoardDAO(RuntimeEnvironment.getApplication()).getBoardByUserID("0")) {
			names.add(board.getBoardName());
		}
		return names.contains(name);
	}
}
