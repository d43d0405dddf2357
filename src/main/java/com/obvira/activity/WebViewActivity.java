/*
 * Opens one page in a WebView, titled from the extras, with JavaScript and DOM storage on. A
 * TipLayout shows loading as each page starts and a net error when loading fails; its reload
 * button loads the starting url again. The back key walks the WebView history before it closes the
 * screen.
 */
package com.obvira.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.briroza.library.R;
import com.obvira.widget.TipLayout;

/**
 * A titled page that loads one url in a WebView; the TipLayout covers it while it loads and
 * offers a reload when the main page fails. Back steps through the page history first.
 */
public class WebViewActivity extends BaseActivity {

    private String title = "";
    private String url = "";
    private WebView webView;
    private TipLayout tipLayout;

    public static void open(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        // Missing extras read as empty strings, so url is never null for the contains check below.
        title = bundle.getString("title", "");
        url = bundle.getString("url", "");
        // Stored links such as "www.example.com" carry no scheme.
        if (!url.contains("://")) {
            url = "http://" + url;
        }
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar(title);
        View ivRight = findViewById(R.id.iv_right);
        if (ivRight != null) {
            // The shared title bar's right icon has no use on this page.
            ivRight.setVisibility(View.GONE);
        }
        tipLayout = (TipLayout) findViewById(R.id.tipLayout);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                tipLayout.showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The content is shown only while the TipLayout reports isRefreshing, rather than
                // on every finished page.
                if (tipLayout.isRefreshing()) {
                    tipLayout.showContent();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Reported for the main page only.
                tipLayout.showNetError();
            }
        });
        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                // Reloads the url the screen was opened with, not the failing page.
                webView.loadUrl(url);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
