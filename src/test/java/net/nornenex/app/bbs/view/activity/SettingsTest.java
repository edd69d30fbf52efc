/*
 * Robolectric tests for SettingActivity and the screens and actions its rows lead to. They cover
 * the account row for a guest and for a logged-in user, and the auto-image setting, which is
 * stored through CommonUtils and read again by a new screen. They also cover the feedback form
 * against the stub server's recorded requests, clearing the image cache folder, the About page's
 * link handling, and the companion-app rows. Those rows branch on whether each package is
 * installed and whether the network is up. Each row is clicked and its result is read from the
 * next started intent, the latest dialog or the latest toast.
 */
package net.nornenex.app.bbs.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.nornenex.app.bbs.AppTestBase;
import net.nornenex.app.bbs.Constants;
import net.nornenex.app.bbs.R;
import net.nornenex.app.core.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen and the screens and actions its rows lead to. */
public class SettingsTest extends AppTestBase {

	/** J60: a guest sees the login prompt, the default city and the unbound Weibo; a user sees the name. */
	@Test
	public void showsAccountState() throws Exception {
		SettingActivity guest = start(SettingActivity.class);
		// Before login, the account row shows the login prompt.
		assertEquals("登录磨房", text(guest, R.id.usename));
		assertEquals("深圳", text(guest, R.id.cityname));
		assertEquals("绑定新浪微博", text(guest, R.id.sina));
		login();
		// A new screen is needed after login, because the account row is read when the screen is
		// created.
		assertEquals(USER, text(start(SettingActivity.class), R.id.usename));
	}

	/** J61: the row flips the checkbox and the stored "auto_load_img" setting, kept on reopening. */
	@Test
	public void togglesAutoImageLoading() {
		// The setting is seeded as "true" so that the first click is known to turn it off.
		CommonUtils.addConfigInfo(app(), "auto_load_img", "true");
		SettingActivity settings = start(SettingActivity.class);
		assertTrue(((CheckBox) settings.findViewById(R.id.check)).isChecked());
		click(settings, R.id.settingItem5);
		assertEquals("false", CommonUtils.getStringByKey(app(), "auto_load_img"));
		// A new screen reads the stored value and shows the box unchecked, which proves the change
		// was saved and not only shown.
		assertFalse(((CheckBox) start(SettingActivity.class).findViewById(R.id.check)).isChecked());
		// The first screen is still open, and a second click on it turns the stored value back to
		// "true".
		click(settings, R.id.settingItem5);
		assertEquals("true", CommonUtils.getStringByKey(app(), "auto_load_img"));
	}

	/** J62: the feedback row opens the form; empty text sends nothing, text reaches /feedback. */
	@Test
	public void sendsFeedback() {
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.settingItem6);
		FeedBackActivity feedback = start(FeedBackActivity.class, nextStarted(settings));
		EditText text = feedback.findViewById(R.id.feedback_edittext);
		// Text made only of spaces counts as empty: no toast appears, and the single recorded
		// request below proves nothing was sent.
		text.setText("  ");
		click(feedback, R.id.feedback_submit);
		assertNull(toast());
		text.setText("希望增加离线地图");
		click(feedback, R.id.feedback_submit);
		waitFor(() -> feedback.getString(R.string.suggestion_success).equals(toast()));
		// A successful send clears the input.
		assertEquals("", text.getText().toString());
		assertEquals(1, server.feedbacks().size());
		Map<String, String> sent = server.feedbacks().get(0);
		assertEquals("希望增加离线地图", sent.get("feedback"));
		// No login happens in this test, so this is the userid the form sends for a guest.
		assertEquals("999999999", sent.get("userid"));
	}

	/** J64: clearing the image cache deletes the cache folder and says so. */
	@Test
	public void clearsImageCache() throws Exception {
		File cache = new File(Constants.IMG_CACHE_PATH);
		cache.mkdirs();
		// The folder gets a file so that clearing has to delete a folder that is not empty.
		assertTrue(new File(cache, "1.jpg").createNewFile());
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.settingItem8);
		waitFor(() -> "清除缓存成功".equals(toast()));
		assertFalse(cache.exists());
	}

	/** J65: About shows its page; only the site link opens, in the app's browser. */
	@Test
	public void aboutOpensSiteLink() throws Exception {
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.setting_aboutUS);
		AboutActivity about = start(AboutActivity.class, nextStarted(settings));
		WebView page = about.findViewById(R.id.webView1);
		// The About page is loaded from the app's assets.
		assertEquals("file:///android_asset/AboutMF.html", shadowOf(page).getLastLoadedUrl());
		// Reading the asset confirms that the page really contains the site link the client is
		// tested with below.
		try (InputStream in = about.getAssets().open("AboutMF.html")) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8)
					.contains("href=\"http://www.hikeclub.example/\""));
		}
		WebViewClient links = shadowOf(page).getWebViewClient();
		// For a link that is not the site address, the client returns true, taking the load, and
		// starts no activity.
		assertTrue(links.shouldOverrideUrlLoading(page, "http://www.forum.example/"));
		assertNull(nextStarted(about));
		// The site link starts WebBrowserActivity, which loads that address.
		links.shouldOverrideUrlLoading(page, "http://www.hikeclub.example/");
		WebBrowserActivity browser = start(WebBrowserActivity.class, nextStarted(about));
		assertEquals("http://www.hikeclub.example/",
				shadowOf((WebView) browser.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	/** J66: companion apps open when installed; otherwise the store page or a download offer, none offline. */
	@Test
	public void companionApps() {
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.settingItemhuodong);
		// With the companion app missing, this row starts an intent whose data is a download page
		// address that names the package.
		assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=net.nornenex.app.newevent",
				nextStarted(settings).getDataString());
		click(settings, R.id.settingItemcezi);
		// The other row, with its app missing, asks in a dialog before any download.
		assertEquals("您尚未安装磨房.小册子App,是否马上下载安装?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With the network off, the same row only shows a toast and opens no dialog.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setDefaultNetworkActive(false);
		click(settings, R.id.settingItemcezi);
		assertEquals("当前网络不可用", toast());
		// Once both packages count as installed, each row launches that app's own entry activity.
		shadowOf(app().getPackageManager()).addPackage("net.nornenex.app.newevent");
		shadowOf(app().getPackageManager()).addPackage("net.nornenex.app.booklet");
		click(settings, R.id.settingItemhuodong);
		assertEquals("net.nornenex.app.newevent.view.activity.ShowLogoActivity",
				nextStarted(settings).getComponent().getClassName());
		click(settings, R.id.settingItemcezi);
		assertEquals("net.nornenex.app.booklet.ShowLogoActivity",
				nextStarted(settings).getComponent().getClassName());
	}

}
