/*
 * Full-screen web page that loads the URL passed in the "pushh5weburl" extra, with JavaScript and
 * DOM storage turned on so that game pages can run.
 */
package com.sylerel.push;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.sylerel.framework.util.ResourcesUtil;

/**
 * 推送的H5游戏页面
 */
public class PushH5WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourcesUtil.getLayoutId(this, "raltato_push_webview_h5"));
		WebView webView = (WebView) findViewById(ResourcesUtil.getViewID(this, "raltato_push_webview"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// A plain WebViewClient keeps link navigation inside this view rather than handing it to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("pushh5weburl"));
	}
}
