/*
 * Shows a bundled HTML page from the app assets in a WebView, with UTF-8 as the default text
 * encoding, and closes on the back button. Link taps go through the inner client, which forwards
 * only one address to WebBrowserActivity.
 */
package net.nornenex.app.bbs.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import net.nornenex.app.bbs.R;

public class AboutActivity extends Activity implements View.OnClickListener {

	private WebView webview;

	private ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutmofang);
		initview();
	}

	private void initview() {
		this.back = (ImageButton) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webview.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		webview.loadUrl("file:///android_asset/AboutMF.html");
		// 打开超链接时不用手机内置的浏览器，而是在本地打开
		webview.setWebViewClient(new webViewClient());

	}

	/**
	 * Intercepts every navigation in the about page. Only the exact url_pattern address opens
	 * WebBrowserActivity, passed as the "urlxx" extra; every other link goes nowhere because true
	 * is always returned.
	 */
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			String url_pattern = "http://www.hikeclub.example/";
			// equals is an exact match, so the same site without the trailing slash, with a path
			// or with a query string is not forwarded.
			if (url.equals(url_pattern)) {
				// 直接在app里面用WebView打开
				Intent intent = new Intent(AboutActivity.this, WebBrowserActivity.class);
				intent.putExtra("urlxx", url);
				startActivity(intent);
			}
			// 返回true，表示本次网页加载事件本应用接下来处理
			return true;
		}

	}

	/**
	 * Only the back button is registered with this listener, so the switch handles just that id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		}
	}
}
