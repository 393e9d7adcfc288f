/*
 * Shows a WebView that loads the URL passed in the "newUrl" extra, replacing the page layout that
 * BaseActivity set before init.
 */
package com.github.tvbox.osc.ui.activity;

import android.webkit.WebView;

import com.github.tvbox.osc.base.BaseActivity;

import live.huaren.tv.R;

public class WebViewActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_page;
    }

    @Override
    public void init() {
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("newUrl"));
    }
}
