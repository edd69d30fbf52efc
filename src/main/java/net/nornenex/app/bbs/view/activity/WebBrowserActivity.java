/*
 * Shows a web page in a WebView with back, forward, refresh and close buttons. onCreate reads the
 * address from the "urlxx" intent extra and loads it with JavaScript enabled. The inner client
 * keeps each followed link inside the same WebView and records it in lastUrl. It shows a loading
 * layout while the network is available and hides it when a page finishes. The hardware back key
 * closes the activity; the left button steps back through the page history.
 */
package net.nornenex.app.bbs.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import net.nornenex.app.bbs.R;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.view.activity.BaseActivity;

/**
 * 打开一个网页的activity
 */
public class WebBrowserActivity extends BaseActivity implements View.OnClickListener {

    private WebView webview;
    private Context context;
    private Intent intent;
    private Button back;
    private Button left;
    private Button right;
    private Button refreshbutton;
    private String myurl;
    private LinearLayout loadingData;
    private ProgressBar loadingPgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = this.getIntent();
        this.initview();
        context = this;
    }

    private void initview() {
        this.setContentView(R.layout.webbrowser);
        loadingData = (LinearLayout) this
                .findViewById(R.id.data_loading_layout);
        // The intent extra "urlxx" holds the address, which is loaded as soon as the views are set
        // up.
        myurl = this.getIntent().getStringExtra("urlxx");
        back = (Button) this.findViewById(R.id.back);
        back.setOnClickListener(this);
        left = (Button) this.findViewById(R.id.left);
        left.setOnClickListener(this);
        right = (Button) this.findViewById(R.id.right);
        right.setOnClickListener(this);
        refreshbutton = (Button) this.findViewById(R.id.refreshbutton);
        refreshbutton.setOnClickListener(this);
        webview = (WebView) this.findViewById(R.id.webView1);
        webview.setWebViewClient(new webViewClient());
        webview.getSettings().setJavaScriptEnabled(true);

        webview.loadUrl(myurl);
    }

    private class webViewClient extends WebViewClient {
        /**
         * Returning true after loadUrl keeps the navigation in this WebView instead of handing it
         * elsewhere.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Without network the loading layout stays hidden.
            if (CommonUtils
                    .isNetworkAvailable(WebBrowserActivity.this)) {
                loadingData.setVisibility(View.VISIBLE);
            } else {
                loadingData.setVisibility(View.GONE);
            }

            view.loadUrl(url);
            lastUrl = url;
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the loading layout that shouldOverrideUrlLoading showed.
            if(webview !=null) {
                loadingData.setVisibility(View.GONE);
            }
            Log.d("这是他的URL", url);
        }
    }

    private String lastUrl;

    /**
     * Reads a text asset line by line and joins the lines with no separator between them; any
     * exception is printed and null is returned.
     */
    public String getFromAssets(String fileName) {
        try {
            InputStreamReader inputReader = new InputStreamReader(
                    getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String result = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
            if (bufReader != null) {
                bufReader.close();
            }
            if (inputReader != null) {
                inputReader.close();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean onkeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case R.id.left:

                if (this.webview.canGoBack()) {

                    this.webview.goBack();

                }

        }

        return super.onKeyDown(keyCode, event);

    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key down closes the activity rather than going back in the page history.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Left and right step through the WebView's history, and refresh reloads the current page.
        if (v.getId() == R.id.back) {
            finish();
        }
        if (v.getId() == R.id.left) {
            webview.goBack();
        }
        if (v.getId() == R.id.right) {
            webview.goForward();
        }
        if (v.getId() == R.id.refreshbutton) {
            webview.reload();
        }
    }

    @Override
    public Object doDataConnection(int type, Object... params) throws Exception {
        // No data requests are made here; all three connection callbacks only defer to
        // BaseActivity.
        return super.doDataConnection(type, params);
    }

    @Override
    public void doProcessData(int type, Object... values) {
        super.doProcessData(type, values);
    }

    @Override
    public void doProcessError(int type, String errorMsg) {
        super.doProcessError(type, errorMsg);
    }

}
