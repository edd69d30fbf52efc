/*
 * Robolectric tests for posting a new topic, the new-topic input checks, board search and
 * favourites search. Each test drives the screens with the base class's start, click, type and
 * waitFor helpers and checks toasts, adapter rows and the text on the failure views. board() opens
 * the first forum board and waits until its topics have loaded. pull, topics and rows reach
 * through the wrappers to the adapters whose data the assertions read. The search tests also add
 * data through the services and can cut the stub server off in the middle of a test.
 */
package net.nornenex.app.bbs.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import net.nornenex.app.bbs.AppTestBase;
import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.model.result.data.Mark;
import net.nornenex.app.bbs.model.result.data.Topic;
import net.nornenex.app.bbs.service.PostService;
import net.nornenex.app.bbs.service.TopicService;
import net.nornenex.app.bbs.service.dao.MarkDAO;
import net.nornenex.app.bbs.view.adapter.TopicListAdaperEx;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class PostingTest extends AppTestBase {

	/** The 山野穿越 forum board, opened as from the menu. */
	private TopicListActivity board() {
		// The intent carries the first entry of Board.getForumList() under Board.BOARD, the same
		// extra a menu entry would put in.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class);
		intent.putExtra(Board.BOARD, Board.getForumList().get(0));
		TopicListActivity list = start(TopicListActivity.class, intent);
		// Returning only after the adapter holds data means later clicks and getData().get(1)
		// lookups never see an empty list.
		waitFor(() -> topics(list).getData().size() > 0);
		return list;
	}

	private static PullToRefreshExpandableListView pull(TopicListActivity list) {
		return (PullToRefreshExpandableListView) list.findViewById(R.id.pull2refresh_exlistview);
	}

	private static TopicListAdaperEx topics(TopicListActivity list) {
		// The expandable adapter sits on the refreshable view inside the pull-to-refresh wrapper,
		// and the cast is needed to reach getData().
		return (TopicListAdaperEx) pull(list).getRefreshableView().getExpandableListAdapter();
	}

	private static ListAdapter rows(ListView view) {
		ListAdapter a = view.getAdapter();
		// A ListView with header or footer rows wraps its adapter in HeaderViewListAdapter.
		// Unwrapping it means getCount() counts only data rows and leaves out the footer that
		// holds the "more" button.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** J32: a new topic is sent from the board's create button and then heads its list. */
	@Test
	public void newTopicShowsInBoard() throws Exception {
		login();
		TopicListActivity list = board();
		click(list, R.id.create);
		// Robolectric does not launch started activities by itself, so the intent the create click
		// produced is taken and started by hand.
		CreateNewTopicActivity create = start(CreateNewTopicActivity.class, nextStarted(list));
		type(create, R.id.topicTitle, "秦岭穿越装备清单");
		type(create, R.id.input, "冲锋衣、头灯和登山杖都要带。");
		click(create, R.id.send);
		// The screen finishes only after a successful send, so the toast is checked once finishing
		// is seen.
		waitFor(create::isFinishing);
		assertEquals("发表成功", toast());
		// onRefresh is called directly on the list, standing in for the pull gesture.
		list.onRefresh(pull(list)); // the pull-down gesture's callback
		// Row 0 is the switch to the pinned topics; the newest topic follows it.
		waitFor(() -> "秦岭穿越装备清单".equals(topics(list).getData().get(1).getTitle()));
	}

	/** CreateNewTopicActivity's checks: empty title, title too long, content too short. */
	@Test
	public void newTopicInputChecks() throws Exception {
		login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateNewTopicActivity.class);
		CreateNewTopicActivity create = start(CreateNewTopicActivity.class, intent);
		// Content that is long enough goes in first, so the empty title is the only check that can
		// fail.
		type(create, R.id.input, "四个字以上的内容");
		click(create, R.id.send);
		assertEquals("标题不能为空", toast());
		// This title is 51 characters long, one over the 50 allowed for Latin letters.
		type(create, R.id.topicTitle, "a very long title of more than fifty letters in all");
		click(create, R.id.send);
		assertEquals("标题请控制在25个中文字符(50个英文字符)之内", toast());
		type(create, R.id.topicTitle, "短标题");
		// A valid short title and a 2-character body leave only the 4-character content minimum to
		// fail.
		type(create, R.id.input, "好的");
		click(create, R.id.send);
		assertEquals("内容不少于4个字", toast());
		// None of the three failed checks closed the screen.
		assertFalse(create.isFinishing());
	}

	/** J33: the board's search button finds topics whose posts hold the keyword. */
	@Test
	public void searchInBoard() {
		TopicSearchActivity search = searchBoard("水源");
		ListView result = (ListView) search.findViewById(R.id.search_result);
		waitFor(() -> rows(result).getCount() > 0);
		// Only one of the seeded topics holds the keyword.
		assertEquals(1, rows(result).getCount());
		assertEquals("鳌太线穿越行程分享（多图）", ((Topic) rows(result).getItem(0)).getTitle());
	}

	/** J33: when page 2 of the results fails to load, page 1 stays in view. */
	@Test
	public void searchKeepsResultsWhenAPageFails() throws Exception {
		login();
		TopicService topics = new TopicService(RuntimeEnvironment.getApplication());
		// With the one existing match these 25 topics make 26 results, so once page 1 shows
		// exactly 25 rows there is a page 2 to ask for.
		for (int i = 1; i <= 25; i++) {
			topics.createTopic("forum", "mountain", "太白山水源点" + i, "沿途补水记录。", "", 3);
		}
		TopicSearchActivity search = searchBoard("水源");
		ListView result = (ListView) search.findViewById(R.id.search_result);
		waitFor(() -> rows(result).getCount() == 25);
		// Stopping the stub server and then setting the proxy to its port makes the page-2 request
		// fail.
		server.stop();
		StubServer.setProxy(server.getPort());
		// The wrapped adapter's last row is the footer holding the "more" button. Building it
		// through getView and clicking its button asks for page 2.
		result.getAdapter().getView(result.getAdapter().getCount() - 1, null, result)
				.findViewById(R.id.more).performClick();
		// The failed request is allowed to finish before the views are checked.
		settle(search);
		assertEquals(View.VISIBLE, result.getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.loading_faild_layout).getVisibility());
		assertEquals(25, rows(result).getCount());
	}

	/** Opens the board's search and searches it for the keyword. */
	private TopicSearchActivity searchBoard(String keyWord) {
		TopicListActivity list = board();
		click(list, R.id.search);
		TopicSearchActivity search = start(TopicSearchActivity.class, nextStarted(list));
		type(search, R.id.search, keyWord);
		click(search, R.id.search_btn);
		return search;
	}

	/** J34: the favourites search finds a bookmark by its title, reports a miss, and no longer finds removed ones. */
	@Test
	public void searchMyFavourites() throws Exception {
		login();
		MyFavariteActivity favourites = start(MyFavariteActivity.class);
		// The favourites screen loads user 3's bookmarks into the local store, and the wait ends
		// when both are there.
		waitFor(() -> new MarkDAO(favourites).getMarkListByuserID(3).size() == 2);
		click(favourites, R.id.search);
		MyFavariteSearchActivity search = start(MyFavariteSearchActivity.class, nextStarted(favourites));
		ListView result = (ListView) search.findViewById(R.id.search_result);
		type(search, R.id.search, "稻城");
		click(search, R.id.search_btn);
		waitFor(() -> rows(result).getCount() > 0);
		assertEquals(1, rows(result).getCount());
		assertEquals("稻城亚丁十日游记", ((Mark) rows(result).getItem(0)).getTag());
		type(search, R.id.search, "雪山");
		click(search, R.id.search_btn);
		TextView text = (TextView) search.findViewById(R.id.loading_faild_text);
		waitFor(() -> text.getText().toString().equals("抱歉，尚未找到与\"雪山\"相关的内容"));
		PostService posts = new PostService(app());
		// Both bookmarks are removed through the service so that the later searches have nothing
		// to find.
		posts.unMark(1, 3, 1011, 0, "false");
		posts.unMark(2, 3, 1003, 0, "false");
		// A fresh favourites screen showing its empty message proves the removals took hold before
		// the search is repeated.
		TextView none = (TextView) start(MyFavariteActivity.class).findViewById(R.id.loading_faild_text);
		waitFor(() -> none.getText().toString().equals("您当前还没有任何收藏"));
		type(search, R.id.search, "稻城");
		click(search, R.id.search_btn);
		waitFor(() -> text.getText().toString().equals("抱歉，尚未找到与\"稻城\"相关的内容"));
	}
}
