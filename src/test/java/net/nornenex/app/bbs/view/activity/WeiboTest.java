/*
 * Tests the Sina Weibo features: linking and unlinking the account from Settings, the timeline and
 * its offline cache, a post's picture and paged comments, commenting, and reposting within the
 * 140-character limit. link() taps the Settings row, which authorizes against the stub and stores
 * the token through AccessTokenKeeper. The Weibo requests run on threads whose names start with
 * "WeiboAPI". settleRequests() waits for those threads to end and then idles the main looper so
 * their answers are applied. Failures come from a proxy on port 1 or network(false); rows() and
 * row() read data rows out of a PullToRefreshListView.
 */
package net.nornenex.app.bbs.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weibo.sdk.android.model.Status;

import java.lang.reflect.Field;

import net.nornenex.app.bbs.AccessTokenKeeper;
import net.nornenex.app.bbs.AppTestBase;
import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.service.CommonService;
import net.nornenex.app.core.utils.JsonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class WeiboTest extends AppTestBase {

	/**
	 * The application context that AccessTokenKeeper and CommonService read stored state from.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** J54: the Settings row authorizes, keeps the token and shows the Weibo name. */
	@Test
	public void linkFromSettings() {
		SettingActivity settings = start(SettingActivity.class);
		assertEquals("绑定新浪微博", text(settings, R.id.sina));
		click(settings, R.id.settingItem3);
		// The label switches to the Weibo name within the click, with no wait, and a new Settings
		// screen shows it too because the token was saved.
		assertEquals("山野行者", text(settings, R.id.sina));
		assertTrue(AccessTokenKeeper.readAccessToken(app).isSessionValid());
		assertEquals("山野行者", text(start(SettingActivity.class), R.id.sina));
	}

	/** J55: with a token the row asks, and 是 forgets the account. */
	@Test
	public void unlinkFromSettings() {
		link();
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.settingItem3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否注销已绑定的微博账号?", shadowOf(dialog).getMessage().toString());
		// Confirming the dialog clears the stored token, so both this screen and a new one show
		// the link label again.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("绑定新浪微博", text(settings, R.id.sina));
		assertFalse(AccessTokenKeeper.readAccessToken(app).isSessionValid());
		assertEquals("绑定新浪微博", text(start(SettingActivity.class), R.id.sina));
	}

	/** J56: the timeline shows the club's statuses, and the cached ones when offline. */
	@Test
	public void timelineAndOfflineCache() {
		link();
		WeiBoMainActivity timeline = timeline();
		assertEquals(4, rows(timeline, R.id.refresh).getCount());
		assertTrue(row(timeline, R.id.refresh, 0, R.id.mycontent).startsWith("周末东西冲海岸线穿越"));
		assertEquals("@户外资讯: 【提醒】入夏多雷雨，山区徒步请关注天气预报，遇雷暴远离山脊。",
				row(timeline, R.id.refresh, 1, R.id.othercontent));
		// The cache is written in the background. Going offline before it holds all 4 statuses
		// would leave the offline screen with fewer rows.
		waitFor(() -> new CommonService(app).getStatusesFromCache().size() == 4);
		server.stop();
		StubServer.setProxy(server.getPort());
		// The port is set back to the stopped server, so requests fail. The screen is also told
		// there is no network, which makes it toast and show the cache.
		network(false);
		WeiBoMainActivity offline = timeline();
		assertEquals("当前网络不可用!", toast());
		assertEquals(4, rows(offline, R.id.refresh).getCount());
		assertTrue(row(offline, R.id.refresh, 0, R.id.mycontent).startsWith("周末东西冲海岸线穿越"));
		// offline, the next page adds nothing: the cached statuses are not appended again
		lastRowSeen(offline);
		settleRequests();
		assertEquals(4, rows(offline, R.id.refresh).getCount());
	}

	/** J56: the last row seen during a refresh loads nothing more, and a failed refresh ends. */
	@Test
	public void refreshAndNextPage() throws Exception {
		link();
		WeiBoMainActivity timeline = timeline();
		settleRequests();
		PullToRefreshListView pull = (PullToRefreshListView) timeline.findViewById(R.id.refresh);
		pullDown(pull);
		// Seeing the last row while the pull is still refreshing must not load a next page. The
		// count stays 4.
		lastRowSeen(timeline);
		settleRequests();
		assertEquals(4, rows(timeline, R.id.refresh).getCount());
		StubServer.setProxy(1); // nothing listens there: the next request fails
		pullDown(pull);
		settleRequests();
		// A refresh that fails must still end the indicator, and it leaves the rows as they were.
		assertFalse(pull.isRefreshing());
		assertEquals(4, rows(timeline, R.id.refresh).getCount());
	}

	/** J57: a tapped row opens the post with its picture, counts and comments, newest first. */
	@Test
	public void postWithComments() {
		link();
		WeiboContentActivity post = openPost(0);
		assertEquals("评论:2 | 转发:0", text(post, R.id.replycommit));
		ImageView picture = (ImageView) post.findViewById(R.id.mypic);
		// the server's 240x180 picture, once it replaced the placeholder and was laid out
		waitFor(() -> picture.getDrawable().getIntrinsicHeight() == 180 && !picture.isLayoutRequested());
		// The view takes the picture's full height, and the date line below is placed after it
		// instead of overlapping it.
		assertEquals(180, picture.getHeight());
		assertTrue(post.findViewById(R.id.datefrom).getTop() >= picture.getBottom());
		waitFor(() -> rows(post, R.id.replylistview).getCount() == 2);
		assertEquals("户外资讯: ", row(post, R.id.replylistview, 0, R.id.name));
		assertEquals("祝活动顺利", row(post, R.id.replylistview, 0, R.id.content));
	}

	/** J57: a failed 更多 asks for the same page again, and offline it adds no cached rows. */
	@Test
	public void moreCommentsAfterAFailure() {
		link();
		WeiboContentActivity post = openPost(0);
		click(post, R.id.reply);
		WeiboReplyActivity reply = start(WeiboReplyActivity.class, nextStarted(post));
		// The 2 existing comments plus 24 make 26. Page 1 shows 25, so page 2 holds only the
		// oldest.
		for (int i = 0; i < 24; i++) { // 26 comments: page 2 holds the oldest one
			type(reply, R.id.replycontent, "第" + i + "条");
			click(reply, R.id.sentbutton);
		}
		settleRequests();
		WeiboContentActivity again = openPost(0);
		waitFor(() -> rows(again, R.id.replylistview).getCount() == 25);
		StubServer.setProxy(1);
		network(false);
		more(again);
		settleRequests();
		// Offline, the failed 更多 adds nothing; no cached comments are appended in its place.
		assertEquals(25, rows(again, R.id.replylistview).getCount());
		StubServer.setProxy(server.getPort());
		network(true);
		more(again);
		settleRequests();
		// Back online, the next 更多 asks for page 2 again and brings the 26th comment, the oldest,
		// at index 25.
		assertEquals(26, rows(again, R.id.replylistview).getCount());
		assertEquals("已报名，期待！", row(again, R.id.replylistview, 25, R.id.content));
	}

	/** J58: the reply screen comments and, when ticked, reposts. */
	@Test
	public void commentAndRepost() {
		link();
		WeiboContentActivity post = openPost(0);
		click(post, R.id.reply);
		WeiboReplyActivity reply = start(WeiboReplyActivity.class, nextStarted(post));
		((EditText) reply.findViewById(R.id.replycontent)).setText("报名了，周末见");
		// Ticking the box also reposts, so both toasts are awaited and both counts rise by one.
		click(reply, R.id.check);
		click(reply, R.id.sentbutton);
		waitFor(() -> ShadowToast.showedToast("评论成功！") && ShadowToast.showedToast("转发成功！"));
		WeiboContentActivity again = openPost(0);
		assertEquals("评论:3 | 转发:1", text(again, R.id.replycommit));
		waitFor(() -> rows(again, R.id.replylistview).getCount() == 3);
		assertEquals("报名了，周末见", row(again, R.id.replylistview, 0, R.id.content));
	}

	/** J59: reposting a repost keeps the quoted chain and, when ticked, also comments. */
	@Test
	public void repostAndComment() {
		link();
		// Row 1 is the repost, so the repost screen fills its field with the quoted chain.
		WeiboContentActivity post = openPost(1);
		click(post, R.id.transmit);
		WeiboTransmitActivity transmit = start(WeiboTransmitActivity.class, nextStarted(post));
		EditText field = (EditText) transmit.findViewById(R.id.transmitcontent);
		String chain = "//@山野户外俱乐部: 雷雨季节大家注意安全！//@户外资讯: 【提醒】入夏多雷雨";
		assertEquals(chain, field.getText().toString());
		// Filler plus chain comes to exactly 140 characters.
		String filler = "好".repeat(140 - chain.length());
		field.getText().insert(0, filler + "!"); // one past the limit, ahead of the chain, is cut
		assertEquals(filler + chain, field.getText().toString());
		// The counter shows the characters left, none at the limit.
		assertEquals("0", text(transmit, R.id.numbertxt));
		field.getText().delete(0, filler.length());
		field.getText().insert(0, "收到");
		// Here the box adds a comment to the repost, so the post's comment count rises to 1 and
		// the comment holds the typed text plus the chain.
		click(transmit, R.id.check);
		click(transmit, R.id.sentbutton);
		waitFor(() -> "转发成功！".equals(toast()));
		WeiboContentActivity again = openPost(1);
		assertEquals("评论:1 | 转发:1", text(again, R.id.replycommit));
		waitFor(() -> rows(again, R.id.replylistview).getCount() == 1);
		assertEquals("收到" + chain, row(again, R.id.replylistview, 0, R.id.content));
	}

	/** J59: a quoted chain already past the limit takes no typed text, and the screen stays. */
	@Test
	public void repostOfALongChain() {
		// A status with a retweeted_status is prefilled as "//@n: " plus its text: 6 + 140 = 146
		// characters, already over the limit.
		String text = "长".repeat(140);
		Intent intent = new Intent(app, WeiboTransmitActivity.class);
		intent.putExtra("transmit", (Status) JsonUtils.parseJson2Obj("{\"id\":42,\"text\":\"" + text
				+ "\",\"user\":{\"name\":\"n\"},\"retweeted_status\":{\"id\":41}}", Status.class));
		WeiboTransmitActivity transmit = start(WeiboTransmitActivity.class, intent);
		EditText field = (EditText) transmit.findViewById(R.id.transmitcontent);
		field.getText().insert(0, "收");
		// The typed character is refused and the field keeps the chain unchanged.
		assertEquals("//@n: " + text, field.getText().toString());
	}

	/** Rule: an API error answer (unknown status, HTTP 400) reaches the post's error path. */
	@Test
	public void unknownPostFails() {
		link();
		Intent intent = new Intent(app, WeiboContentActivity.class);
		// A status the stub server does not know. The post screen's request fails and the comment
		// list stays empty.
		intent.putExtra("event", (Status) JsonUtils.parseJson2Obj("{\"id\":42,\"text\":\"x\"}", Status.class));
		WeiboContentActivity post = start(WeiboContentActivity.class, intent);
		waitFor(() -> "加载失败!".equals(toast()));
		assertEquals(0, rows(post, R.id.replylistview).getCount());
	}

	/** Lets go of a pull: the list shows its refresh indicator and tells its listener. */
	private static void pullDown(PullToRefreshListView pull) throws Exception {
		// The listener the screen registered sits in a private field of PullToRefreshBase. It is
		// read by reflection so the test calls that same listener.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		// Enters the refreshing state without the scroll animation, as a finished pull would.
		pull.setRefreshing(false);
		((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(pull)).onRefresh(pull);
	}

	/** Scrolling stops with the timeline's last row in view. */
	private static void lastRowSeen(WeiBoMainActivity timeline) {
		PullToRefreshListView pull = (PullToRefreshListView) timeline.findViewById(R.id.refresh);
		ListView list = pull.getRefreshableView();
		// Reports rows 0 to count-1 as visible, which marks the last item as in view.
		pull.onScroll(list, 0, list.getCount(), list.getCount());
		// Going idle with the last item in view is what fires the screen's last-item listener.
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Taps 更多 in the footer of the post's comments. */
	private static void more(WeiboContentActivity post) {
		ListView list = ((PullToRefreshListView) post.findViewById(R.id.replylistview))
				.getRefreshableView();
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// Footers fill the last getFootersCount() positions. Each is checked for a 更多 button,
		// since not every footer has one.
		for (int i = adapter.getCount() - adapter.getFootersCount(); i < adapter.getCount(); i++) {
			View more = adapter.getView(i, null, list).findViewById(R.id.more);
			if (more != null) {
				more.performClick();
			}
		}
	}

	/** Runs the main looper until no Weibo request is left, then once more for their answers. */
	private static void settleRequests() {
		// Polls the live threads until no request thread is left.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().startsWith("WeiboAPI")));
		// The request threads post their answers to the main looper. Idling it runs them before
		// the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void link() {
		click(start(SettingActivity.class), R.id.settingItem3);
	}

	private WeiBoMainActivity timeline() {
		WeiBoMainActivity timeline = start(WeiBoMainActivity.class);
		// Returns once the first load has put rows in the list.
		waitFor(() -> rows(timeline, R.id.refresh).getCount() > 0);
		return timeline;
	}

	/** Taps row i of the timeline and starts the post screen it asks for. */
	private WeiboContentActivity openPost(int i) {
		WeiBoMainActivity timeline = timeline();
		ListView list = ((PullToRefreshListView) timeline.findViewById(R.id.refresh))
				.getRefreshableView();
		// performItemClick takes list positions, which count the pull header, so the header count
		// is added to the data index.
		list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
		return start(WeiboContentActivity.class, nextStarted(timeline));
	}

	private static ListAdapter rows(Activity a, int list) {
		ListView view = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
		// The cast assumes the list always has header views and so a wrapped adapter.
		return ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
	}

	private static String row(Activity a, int list, int i, int id) {
		// Builds the row view afresh, with no view to reuse and no parent, and reads one text view
		// from it.
		return ((TextView) rows(a, list).getView(i, null, null).findViewById(id)).getText()
				.toString();
	}
}
