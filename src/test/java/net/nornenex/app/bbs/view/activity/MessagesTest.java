/*
 * Tests the private message screens (inbox, reading, deleting, replying, writing, and answering an
 * event invitation) against the stub server. Results are confirmed twice: on screen through toasts
 * and rows, and on the server by fetching user 3's inbox or event 1003's members through the app's
 * own services. The inbox sits in a PullToRefreshListView, so list positions are one past
 * wrapped-adapter rows, which open() applies. receive() adds messages from user 5 to the three
 * seeded ones, so the paging tests work from totals of 29 and 75.
 */
package net.nornenex.app.bbs.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.List;

import net.nornenex.app.bbs.AppTestBase;
import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.param.CreateMessageParam;
import net.nornenex.app.bbs.model.param.GetMsgParam;
import net.nornenex.app.bbs.model.result.data.Member;
import net.nornenex.app.bbs.model.result.data.Message;
import net.nornenex.app.bbs.service.CommonService;
import net.nornenex.app.bbs.service.EventService;
import net.nornenex.app.bbs.service.UserService;
import net.nornenex.app.core.utils.BaseConnectionTask;
import net.nornenex.app.core.view.activity.BaseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** Private messages: list, read, delete, reply, write, and answering an event invitation. */
public class MessagesTest extends AppTestBase {

	/** J44: the inbox, newest first, a system message named as such; rows and the write button open screens. */
	@Test
	public void listShowsInbox() throws Exception {
		login();
		MyMessageActivity list = start(MyMessageActivity.class);
		ListView rows = rows(list);
		// The seeded inbox holds three messages.
		waitFor(() -> messages(rows).getCount() == 3);
		// The name cell ends in " / " after the sender; the last row, a system message, shows a
		// fixed label instead of a sender.
		assertEquals("阿强 / ", rowText(rows, 0, R.id.name));
		assertEquals("周六活动装备提醒", rowText(rows, 0, R.id.content));
		assertEquals("系统消息", rowText(rows, 2, R.id.name));
		// Position 1 is row 0; the Intent carries that message, ID 2, under "newmessage".
		rows.performItemClick(null, 1, 1);
		Intent read = nextStarted(list);
		assertEquals(MessageContentActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(2, ((Message) read.getSerializableExtra("newmessage")).getMsgID());
		// R.id.Button01 is the write button.
		click(list, R.id.Button01);
		assertEquals(Write_MessageActivity.class.getName(), nextStarted(list).getComponent().getClassName());
	}

	/** J45: the message shows its sender, title and body, and the server now holds it as read. */
	@Test
	public void readingMarksRead() throws Exception {
		// open(0) taps the first row, message 2, and this screen is started with the Intent that
		// tap produced.
		MessageContentActivity read = start(MessageContentActivity.class, open(0));
		assertEquals("来自于阿强", text(read, R.id.board));
		assertEquals("周六活动装备提醒", text(read, R.id.maintitle));
		// The body is loaded into a WebView, so its last loaded HTML is searched.
		assertTrue(shadowOf((WebView) read.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data
				.contains("防滑鞋"));
		// Reading marks the message read on the server; user 3's first page shows msgRead 1 for it
		// once the request completes.
		waitFor(() -> inbox(3).get(0).getMsgRead() == 1);
	}

	/** J46: delete after the confirmation; the message is gone from the server. */
	@Test
	public void deleteRemovesMessage() throws Exception {
		MessageContentActivity read = start(MessageContentActivity.class, open(0));
		// settle lets the read request finish first, so the delete is not dropped while the task
		// is busy.
		settle(read);
		click(read, R.id.deletebutton);
		confirm("确定要删除本条悄悄话?");
		waitFor(read::isFinishing);
		assertEquals("删除成功!", toast());
		// The server now lists two messages and none with ID 2.
		List<Message> left = inbox(3);
		assertEquals(2, left.size());
		assertTrue(left.stream().noneMatch(m -> m.getMsgID() == 2));
		// The inbox screen open() left behind also shows two rows, so it reloaded after the
		// delete.
		assertEquals(2, messages(rows(inboxScreen)).getCount());
	}

	/** J47: an empty reply is refused; a reply reaches the sender as "RE:<title>". */
	@Test
	public void replyReachesSender() throws Exception {
		MessageContentActivity read = start(MessageContentActivity.class, open(0));
		click(read, R.id.replybutton);
		// The reply screen is started with the reply button's Intent; its hint names the sender.
		MyMessageReplyActivity reply = start(MyMessageReplyActivity.class, nextStarted(read));
		EditText field = reply.findViewById(R.id.replycontent);
		assertEquals("回复@阿强", field.getHint().toString());
		// An empty reply is stopped with a toast and nothing is sent.
		click(reply, R.id.sentbutton);
		assertEquals("请输入回复内容", toast());
		field.setText("收到，谢谢提醒");
		click(reply, R.id.sentbutton);
		waitFor(() -> "回复成功！".equals(toast()));
		// After sending, the field is cleared.
		assertEquals("", field.getText().toString());
		// inboxOf logs in as the sender, user 5, and the newest message there is the reply, titled
		// "RE:" plus the original title.
		Message got = inboxOf("阿强", "654321", 5).get(0);
		assertEquals("RE:周六活动装备提醒", got.getMsgTitle());
		assertEquals(USER, got.getSendName());
	}

	/** J48: no message to oneself, none without content; a full one is sent and the form cleared. */
	@Test
	public void writeSendsNewMessage() throws Exception {
		login();
		Write_MessageActivity write = start(Write_MessageActivity.class);
		EditText to = write.findViewById(R.id.sendname);
		EditText title = write.findViewById(R.id.titlecontent);
		EditText body = write.findViewById(R.id.messagecontent);
		to.setText(USER);
		// Writing to the logged-in user's own name is refused before the content is checked.
		click(write, R.id.sentbutton);
		assertEquals("请不要给自己发送悄悄话！", toast());
		to.setText("xiaoyu");
		// With a recipient set but title and body still empty, the send is refused too.
		click(write, R.id.sentbutton);
		assertEquals("不要发送空的悄悄话喔", toast());
		title.setText("周末骑行");
		body.setText("一起去环湖吗？");
		click(write, R.id.sentbutton);
		waitFor(() -> "发送成功！".equals(toast()));
		// A successful send clears the form, including the recipient.
		assertEquals("", to.getText().toString());
		// Logging in as the recipient, user 7, shows the message first, sent under the test user's
		// name.
		Message got = inboxOf("xiaoyu", "111111", 7).get(0);
		assertEquals("周末骑行", got.getMsgTitle());
		assertEquals(USER, got.getSendName());
	}

	/** J49: an invitation row opens the answer screen; accept joins the event, refuse leaves it. */
	@Test
	public void answerInvitation() throws Exception {
		// Row 1 is the invitation; its Intent carries the event ID under the key "evnetID".
		Intent invitation = open(1);
		assertEquals(1003, invitation.getIntExtra("evnetID", 0));
		ActivityAffirmActivity answer = start(ActivityAffirmActivity.class, invitation);
		assertEquals("阿强 邀请您参加活动：6月15日 东西冲海岸线穿越", text(answer, R.id.notice_content));
		click(answer, R.id.affirmbutton);
		waitFor(() -> "成功加入活动".equals(toast()));
		// Accepting makes user 3 an authed member of event 1003.
		assertTrue(member(3).getMemberAuthed());
		// settle waits for the accept request to finish before refuse is tapped.
		settle(answer);
		click(answer, R.id.refusebutton);
		confirm("确定要拒绝此活动邀请?");
		waitFor(() -> "已拒绝邀请！".equals(toast()));
		// Refusing removes user 3 from the members entirely and leaves invitation message 3 marked
		// read.
		assertNull(member(3));
		assertEquals(1, inbox(3).stream().filter(m -> m.getMsgID() == 3).findFirst().get().getMsgRead());
	}

	/** Rule: reading an invitation after "更多" leaves the loaded pages as they are. */
	@Test
	public void invitationFromPageTwoKeepsTheList() throws Exception {
		// 26 extra messages plus the 3 seeded make 29: page 1 shows 25, and "更多" adds the last 4.
		receive(26);
		login();
		MyMessageActivity list = start(MyMessageActivity.class);
		ListView rows = rows(list);
		waitFor(() -> messages(rows).getCount() == 25);
		// The "更多" button is in the row second from the end of the header-wrapping adapter.
		rows.getAdapter().getView(rows.getAdapter().getCount() - 2, null, rows).findViewById(R.id.more)
				.performClick();
		waitFor(() -> messages(rows).getCount() == 29);
		// Position 28 is row 27, the seeded invitation; it sits second to last because the 26 new
		// messages come first.
		rows.performItemClick(null, 28, 28);
		assertEquals(1003, nextStarted(list).getIntExtra("evnetID", 0));
		settle(list);
		// After the answer screen starts, the inbox still holds all 29 rows instead of reloading
		// page 1.
		assertEquals(29, messages(rows).getCount());
	}

	/** Rule: "更多" loads each page once, also when tapped again while one loads, and keeps the list at the end. */
	@Test
	public void moreLoadsEachPageOnce() throws Exception {
		// 72 extra messages plus 3 seeded make 75, exactly three pages of 25.
		receive(72);
		login();
		MyMessageActivity list = start(MyMessageActivity.class);
		ListView rows = rows(list);
		waitFor(() -> messages(rows).getCount() == 25);
		View more = rows.getAdapter().getView(rows.getAdapter().getCount() - 2, null, rows).findViewById(R.id.more);
		more.performClick();
		// This tap comes while page 2 loads and must not add page 2 twice, so the count stops at
		// 50.
		more.performClick(); // again while page 2 loads
		waitFor(() -> messages(rows).getCount() == 50);
		settle(list);
		more.performClick();
		waitFor(() -> messages(rows).getCount() == 75);
		settle(list);
		// A fourth tap finds nothing more; the count stays 75 and the list stays visible.
		more.performClick(); // all 75 are shown
		settle(list);
		assertEquals(75, messages(rows).getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.mymessagelistview).getVisibility());
	}

	/** J44 when the load fails: the list stays under the failure layout, and pulling it down reloads it. */
	@Test
	public void inboxAfterAFailedLoad() throws Exception {
		login();
		// With the server stopped the first load fails, yet the pull-to-refresh list stays visible
		// under the failure layout.
		server.stop();
		MyMessageActivity list = start(MyMessageActivity.class);
		settle(list);
		PullToRefreshListView pull = list.findViewById(R.id.mymessagelistview);
		assertEquals(View.VISIBLE, pull.getVisibility());
		// A new stub server replaces the stopped one and is kept in the shared field.
		server = StubServer.start().useAsProxy();
		// The refreshing state is reset before onRefresh is called directly, as a pull would call
		// it.
		pull.setRefreshing(false);
		list.onRefresh(pull);
		waitFor(() -> messages(rows(list)).getCount() == 3);
		// A successful reload hides the failure layout.
		assertEquals(View.GONE, list.findViewById(R.id.loading_faild_layout).getVisibility());
	}

	/** Sends the given number of messages from user 5 to the test user. */
	private static void receive(int count) throws Exception {
		for (int i = 1; i <= count; i++) {
			// Each message goes from user 5 to the test user by name and is titled with its
			// number.
			CreateMessageParam param = new CreateMessageParam();
			param.setUserID(5);
			param.setRecvName(USER);
			param.setMsgTitle("第" + i + "条");
			param.setMsgContent("周末见");
			new CommonService(app()).createMessage(param);
		}
	}

	/** The inbox that open() tapped. */
	private MyMessageActivity inboxScreen;

	/** Logs in, opens the inbox and taps the given row; returns the Intent the tap started. */
	private Intent open(int row) throws Exception {
		login();
		// The screen is kept in inboxScreen so a later check can read its list after the opened
		// screen acts.
		MyMessageActivity list = inboxScreen = start(MyMessageActivity.class);
		ListView rows = rows(list);
		waitFor(() -> messages(rows).getCount() == 3);
		// Row plus one skips the pull-to-refresh header.
		rows.performItemClick(null, row + 1, row + 1);
		return nextStarted(list);
	}

	private static ListView rows(MyMessageActivity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.mymessagelistview)).getRefreshableView();
	}

	private static ListAdapter messages(ListView rows) {
		return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
	}

	private static String rowText(ListView rows, int row, int id) {
		return ((TextView) messages(rows).getView(row, null, rows).findViewById(id)).getText().toString();
	}

	private static void confirm(String question) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Waits until the screen's request task is free again (it drops requests made while busy). */

	private static List<Message> inbox(int userID) {
		GetMsgParam param = new GetMsgParam();
		// Only the first page of 25 is read.
		param.setPageNo(1);
		param.setPageSize(25);
		param.setUserID(userID);
		// Service failures are rethrown as AssertionError, so callers need not declare the
		// service's checked exception.
		try {
			return new CommonService(app()).getMessage(param).getData();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static List<Message> inboxOf(String name, String password, int userID) throws Exception {
		// The login switches the session to that user before their inbox is fetched.
		new UserService(app()).login(name, password, false, app());
		return inbox(userID);
	}

	private static Member member(int userID) throws Exception {
		// Only the first page of 25 members is searched; null means the user is not among them.
		return new EventService(app()).getEventMember(1003, 1, 25).getData().getMembers().stream()
				.filter(m -> m.getUserID() == userID).findFirst().orElse(null);
	}

}
