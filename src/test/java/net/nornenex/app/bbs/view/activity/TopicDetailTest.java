/*
 * Robolectric tests for the topic screen TopicDetail. They cover paged reading, the offline
 * failure page, the original-poster filter, and links in the rendered HTML. They also cover
 * replying, quoting, editing and deleting through TopicEditDialog, rating, bookmarking, attaching
 * a smiley and a photo through PickPhoto, and sharing. open() builds a Topic from JSON, starts the
 * screen and waits for its first HTML. html() reads the last loadDataWithBaseURL call, and
 * follow() finds a link in that HTML and passes it to the app's WebViewClient as a tap would.
 * send() completes the editor, hands its result code back to the topic screen and waits for the
 * reloaded page to show the text. The services are called directly to add replies or to check
 * server state.
 */
package net.nornenex.app.bbs.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.nornenex.app.bbs.AppTestBase;
import net.nornenex.app.bbs.Constants;
import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.result.data.Mark;
import net.nornenex.app.bbs.model.result.data.Topic;
import net.nornenex.app.bbs.service.PostService;
import net.nornenex.app.bbs.view.activity.widget.PickPhoto;
import net.nornenex.app.core.model.result.BaseResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

public class TopicDetailTest extends AppTestBase {

	/**
	 * ImagePagerActivity reads the picture list from this extra key.
	 */
	private static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";

	/** J20: the topic's HTML page by page, with the app's own picture for posters without a face. */
	@Test
	public void readsATopicPageByPage() throws Exception {
		login();
		// The 22 added replies, together with the topic's existing posts, overflow one page, so
		// the pager shows "1/2".
		for (int i = 1; i <= 22; i++) {
			posts().reply(1002, "", "第" + i + "条回复：顶一下", "", 3);
		}
		TopicDetail d = open(1002);
		assertTrue(html(d).contains("五天四夜"));
		// A poster with no face picture gets the app's asset picture in the HTML.
		assertTrue(html(d).contains("alt=\"背包客\" src=\"file:///android_asset/user_icon.png\""));
		assertEquals("1/2", ((TextView) d.findViewById(R.id.middle)).getText().toString());
		click(d, R.id.right);
		waitFor(() -> html(d).contains("第22条回复"));
		// Page 2 no longer holds the first post's text, which shows the page was replaced and not
		// added to.
		assertFalse(html(d).contains("五天四夜"));
		assertEquals("2/2", ((TextView) d.findViewById(R.id.middle)).getText().toString());
	}

	/** J20 offline: a topic never read before shows the bad-network page, and no error toast. */
	@Test
	public void showsNoUnreadTopicOffline() throws Exception {
		login();
		network(false);
		Intent intent = new Intent(app(), TopicDetail.class);
		// The Topic carries only its ID, which is all the screen gets here.
		intent.putExtra("TOPIC_DATA", BaseResult.jsonToObject("{\"topicID\":1005}", Topic.class));
		TopicDetail d = start(TopicDetail.class, intent);
		// The failed load is allowed to finish, so the missing toast is not just too early to
		// appear.
		settle(d);
		assertEquals(View.VISIBLE,
				d.findViewById(R.id.topic_detail_loading_faild_layout).getVisibility());
		assertEquals("当前网络连接失败!\n请检查", text(d, R.id.topic_detail_loading_faild_text));
		assertNull(toast());
	}

	/** J21: the menu's "只看楼主" reloads from page 1 with the original poster's posts only. */
	@Test
	public void showsOnlyTheOriginalPoster() throws Exception {
		login();
		for (int i = 1; i <= 22; i++) {
			posts().reply(1002, "", "第" + i + "条回复：顶一下", "", 3);
		}
		TopicDetail d = open(1002);
		click(d, R.id.right);
		waitFor(() -> html(d).contains("第22条回复"));
		click(d, R.id.louzhu);
		// The menu is the newest popup window, and its list holds the entries.
		ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listView);
		assertEquals("只看楼主", menu.getAdapter().getItem(1));
		// Position 1 is the "只看楼主" entry checked on the line above.
		menu.performItemClick(null, 1, 1);
		waitFor(() -> html(d).contains("五天四夜"));
		// A reply by another user is gone, while a later post by the original poster is still
		// shown.
		assertFalse(html(d).contains("照片太棒了"));
		assertTrue(html(d).contains("导航姐妹池"));
		// With only the original poster's posts, everything fits on one page.
		assertEquals("1/1", ((TextView) d.findViewById(R.id.middle)).getText().toString());
	}

	/** J22: a poster's face link opens the profile screen of that user. */
	@Test
	public void opensAPostersProfile() throws Exception {
		TopicDetail d = open(1002);
		// The custom-scheme link carries the user ID, which the intent passes on as "userID".
		Intent next = follow(d, "mfsqapp://userface?id=5");
		assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(5, next.getIntExtra("userID", 0));
	}

	/** J23: a picture link opens all the topic's pictures full screen, at the one tapped. */
	@Test
	public void showsPicturesFullScreen() throws Exception {
		TopicDetail d = open(1002);
		String pic = "http://api.trailclub.example/files/pics/aotai2.png";
		Intent next = follow(d, "mfsqapp://imagespreview?url=" + pic);
		// The pager gets every picture in the topic in page order, not only the one tapped.
		assertArrayEquals(new String[] { "http://api.trailclub.example/files/pics/aotai1.png", pic },
				next.getStringArrayExtra(IMAGES));
		ImagePagerActivity pager = start(ImagePagerActivity.class, next);
		// The pager's Gallery is the first child of the content view, and its selected item is the
		// tapped picture.
		Gallery gallery = (Gallery) ((ViewGroup) pager.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(pic, gallery.getSelectedItem());
	}

	/** J24: a web link in a post opens the in-app browser on that address. */
	@Test
	public void opensLinksInTheBrowser() throws Exception {
		login();
		String url = "http://www.hiking-forum.example/route/aotai";
		// The reply holds a plain address, which the page renders as a link for follow() to find.
		posts().reply(1002, "", "轨迹在这里 " + url, "", 3);
		Intent next = follow(open(1002), url);
		WebBrowserActivity browser = start(WebBrowserActivity.class, next);
		assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	/** J25: reply from the detail screen; the page then shows the reply. */
	@Test
	public void repliesToATopic() throws Exception {
		TopicDetail d = open(1005);
		click(d, R.id.reply);
		Intent edit = nextStarted(d);
		TopicEditDialog dialog = start(TopicEditDialog.class, edit);
		assertEquals("回复", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		// The editor returns result code 11 for a reply. Edits use 22.
		send(d, edit, dialog, "下周我也去走一次", "回复成功", 11);
	}

	/** J26: quoting a reply sends the quote with the new text. */
	@Test
	public void quotesAReply() throws Exception {
		TopicDetail d = open(1002);
		Intent edit = follow(d, "mfsqapp://funcbtntype?type=refrence&postid=3");
		TopicEditDialog dialog = start(TopicEditDialog.class, edit);
		assertEquals("引用", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		send(d, edit, dialog, "同意，照片真的很棒", "引用成功", 11);
		// The reloaded page shows the quoted post's header as well as the new text.
		assertTrue(html(d).contains("引用 阿强 的帖子"));
	}

	/** J27: editing one's own post starts from its current text. */
	@Test
	public void editsOwnPost() throws Exception {
		TopicDetail d = open(1002);
		Intent edit = follow(d, "mfsqapp://funcbtntype?type=edit&postid=5");
		TopicEditDialog dialog = start(TopicEditDialog.class, edit);
		EditText input = (EditText) dialog.findViewById(R.id.input);
		// The editor loads the post's current text asynchronously, so the test waits until it ends
		// with the known last line.
		waitFor(() -> input.getText().toString().endsWith("\n导航姐妹池和大爷海都有水，其他段要背够。"));
		send(d, edit, dialog, "导航姐妹池和大爷海都有水，其他段要背够三升。", "编辑成功", 22);
	}

	/** J28: deleting one's own reply after the confirmation. */
	@Test
	public void deletesOwnReply() throws Exception {
		TopicDetail d = open(1002);
		follow(d, "mfsqapp://funcbtntype?type=delete&postid=5");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除回复?", shadowOf(confirm).getMessage().toString());
		// Pressing the positive button confirms the delete.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除成功".equals(toast()));
		// The server's copy of page 1 (25 posts) is read directly to show that the reply is gone.
		assertFalse(posts().getTopicContent(1002, 3, 0, 1, 25, "", false).getData().getContent()
				.contains("导航姐妹池"));
	}

	/** J29: "好评" gives the chosen points; the server lowers the user's credit. */
	@Test
	public void ratesATopic() throws Exception {
		TopicDetail d = open(1008);
		click(d, R.id.louzhu);
		ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listView);
		// Position 0 in the menu is the rating entry.
		menu.performItemClick(null, 0, 0);
		AlertDialog credit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(10, credit.getListView().getCount());
		// There are 10 point choices, and position 2 gives 3 points, as the toast shows, so
		// position i gives i + 1.
		credit.getListView().performItemClick(null, 2, 2);
		credit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "你给这个话题增加了3分的好评!".equals(toast()));
		// Logging in again fetches the session's user from the server, which now shows the lowered
		// credit.
		login();
		assertEquals(7, SessionModel.getSessionModel().getData().getUser().getCredit());
	}

	/** J30: the star bookmarks the topic on the server, and a second tap removes it. */
	@Test
	public void bookmarksATopic() throws Exception {
		TopicDetail d = open(1002);
		CheckBox star = (CheckBox) d.findViewById(R.id.collected);
		assertFalse(star.isChecked());
		star.performClick();
		waitFor(() -> "收藏成功".equals(toast()));
		// marked() checks the server's bookmark list, not the checkbox.
		assertTrue(marked(1002));
		star.performClick();
		waitFor(() -> "取消收藏".equals(toast()));
		assertFalse(marked(1002));
	}

	/** J31: a smiley from the grid and a camera photo go with the reply; the photo is uploaded. */
	@Test
	public void repliesWithSmileyAndPhoto() throws Exception {
		TopicDetail d = open(1013);
		click(d, R.id.reply);
		Intent edit = nextStarted(d);
		TopicEditDialog dialog = start(TopicEditDialog.class, edit);
		EditText input = (EditText) dialog.findViewById(R.id.input);
		input.setText("同一片星空");
		((GridView) dialog.findViewById(R.id.emotion_gridview)).performItemClick(null, 1, 1);
		assertEquals("同一片星空[smile_big]", input.getText().toString());
		click(dialog, R.id.photo);
		Intent pick = nextStarted(dialog);
		PickPhoto picker = start(PickPhoto.class, pick);
		// Item 1 in the picker dialog starts the camera; item 0 opens the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = nextStarted(picker);
		// EXTRA_OUTPUT says where the camera would write. The test writes a JPEG there itself.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Fed the camera's OK result, the picker sets its own result, GETPHOTO_RESULT_CODE.
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(PickPhoto.GETPHOTO_RESULT_CODE, shadowOf(picker).getResultCode());
		// The picker's result code and data are handed to the editor, as onActivityResult would
		// do.
		shadowOf(dialog).receiveResult(pick, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		// The text still holds the smiley tag. send() removes the tag before matching, because the
		// page shows the smiley as an image.
		send(d, edit, dialog, input.getText().toString(), "回复成功", 11);
		// The smiley became an image reference, and the photo is shown at its uploaded address.
		assertTrue(html(d).contains("images/smiles/smile_big.gif"));
		assertTrue(html(d).contains("http://api.trailclub.example/files/upload/1.jpg"));
	}

	/** J31: a photo taken while the picker is recreated, and one picked as a file address, come back. */
	@Test
	public void picksAPhotoAcrossRecreationAndFromAFile() throws Exception {
		// The camera folder is fixed when PickPhoto first loads. Left by another test, it makes the
		// host scan the new shot as media, which it cannot do: remove DCIM/Camera first.
		Field folder = PickPhoto.class.getDeclaredField("TAKE_IMG_PARENT");
		// Files are deleted before their folder, because File.delete fails on a folder that is not
		// empty.
		folder.setAccessible(true);
		File shots = new File((String) folder.get(null));
		for (File f : shots.exists() ? shots.listFiles() : new File[0]) {
			f.delete();
		}
		shots.delete();
		shots.getParentFile().delete();
		ActivityController<PickPhoto> picker = Robolectric.buildActivity(PickPhoto.class).setup();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = nextStarted(picker.get());
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Recreating the picker between the camera start and its result checks that the pending
		// shot survives the new instance.
		picker.recreate();
		shadowOf(picker.get()).receiveResult(camera, Activity.RESULT_OK, null);
		// The shot comes back as a path in IMG_CACHE_PATH with the same file name.
		assertEquals(Constants.IMG_CACHE_PATH + shot.getName(),
				shadowOf(picker.get()).getResultIntent().getStringExtra(PickPhoto.PHOTO_URL));
		PickPhoto gallery = start(PickPhoto.class);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The gallery path gets a file Uri as its data and still ends with GETPHOTO_RESULT_CODE.
		shadowOf(gallery).receiveResult(nextStarted(gallery), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(shot)));
		assertEquals(PickPhoto.GETPHOTO_RESULT_CODE, shadowOf(gallery).getResultCode());
	}

	/** J67: share offers the topic's title, text and link to the system chooser. */
	@Test
	public void sharesATopic() throws Exception {
		TopicDetail d = open(1002);
		click(d, R.id.share);
		Intent chooser = nextStarted(d);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The real send intent sits inside the chooser as EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("鳌太线穿越行程分享（多图）", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text is a fixed prefix, then the title, then the topic's page address.
		assertEquals("【山野论坛】  鳌太线穿越行程分享（多图） "
				+ "http://www.forum.example/forum/1002,0,0,0.html", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	private TopicDetail open(int topicID) throws Exception {
		login();
		// The JSON also sets the title, so share and similar checks have one to use.
		String json = "{\"topicID\":" + topicID + ",\"title\":\"鳌太线穿越行程分享（多图）\"}";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetail.class);
		intent.putExtra("TOPIC_DATA", BaseResult.jsonToObject(json, Topic.class));
		TopicDetail d = start(TopicDetail.class, intent);
		// html() stays null until the screen first loads its HTML.
		waitFor(() -> html(d) != null);
		settle(d); // a tap while the page's request is still winding down would be dropped
		return d;
	}

	private static String html(TopicDetail d) {
		WebView web = (WebView) d.findViewById(R.id.viewflow);
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
		return page == null ? null : page.data;
	}

	/** Follows a link the page holds through the app's WebViewClient; returns the Intent started. */
	private static Intent follow(TopicDetail d, String link) {
		// Links in the HTML write & as &amp;, so the link is escaped the same way and quoted so it
		// matches literally.
		Matcher m = Pattern.compile("href=\"(" + Pattern.quote(link.replace("&", "&amp;")) + ")\"")
				.matcher(html(d));
		assertTrue(link, m.find());
		WebView web = (WebView) d.findViewById(R.id.viewflow);
		// The href is unescaped before it goes to the client, as a tap would pass it.
		String href = m.group(1).replace("&amp;", "&");
		// The client must return true, which means the app took the link itself.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href));
		return nextStarted(d);
	}

	/** Sends the text from the editor; the detail screen then reloads and shows it. */
	private void send(TopicDetail d, Intent edit, TopicEditDialog dialog, String text, String done,
			int result) {
		((EditText) dialog.findViewById(R.id.input)).setText(text);
		click(dialog, R.id.send);
		waitFor(dialog::isFinishing);
		assertEquals(done, toast());
		assertEquals(result, shadowOf(dialog).getResultCode());
		shadowOf(d).receiveResult(edit, result, null);
		// Tags such as "[smile_big]" are removed, because the page shows them as images and not as
		// text.
		String shown = text.replaceAll("\\[smile\\w*\\]", "");
		waitFor(() -> html(d).contains(shown));
	}

	private static PostService posts() {
		return new PostService(RuntimeEnvironment.getApplication());
	}

	private static boolean marked(int topicID) throws Exception {
		// The server's bookmark list for user 3 is read (page 1, 25 items) and searched for the
		// topic ID.
		for (Mark m : posts().getAllMarkList(3, 1, 25).getData()) {
			if (m.getTopicID() == topicID) {
				return true;
			}
		}
		return false;
	}
}
