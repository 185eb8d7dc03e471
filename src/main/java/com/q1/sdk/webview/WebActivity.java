/*
 * Opens a single WebView activity on the URL passed in the intent, optionally without a title bar
 * or status bar. JavaScript is on, links open inside the same view, and the back key steps through
 * the page history before the activity closes. The WebView is destroyed together with the
 * activity.
 */
package com.q1.sdk.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.q1.sdk.utils.Q1Utils;

/**
 * Shows a web page (payment, agreements, links) in a WebView; back goes back in the page history
 * before closing.
 */
public class WebActivity extends Activity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_FULL_SCREEN = "fullScreen";

    private WebView mWebView;

    public static void launch(Activity activity, String url, boolean fullScreen) {
        // Started from an existing Activity, so no new-task flag is needed.
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FULL_SCREEN, fullScreen);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_FULL_SCREEN, false)) {
            // Window features must be requested before setContentView, which is why this runs
            // ahead of building the view.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // This is called before loadUrl, so whatever it sets on the view is already in place for
        // the first request.
        Q1Utils.addUserAgent(mWebView);
        // 页面内的跳转留在本页打开
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);

        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before the activity's own teardown.
        mWebView.destroy();
        super.onDestroy();
    }
}
