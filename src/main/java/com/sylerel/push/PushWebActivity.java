/*
 * Shows a promotion page from the "pushweburl" extra and watches its navigations. A link that
 * exactly equals the "pushh5weburl" extra opens the game, either in an external browser when
 * isBrowser is 1 or otherwise in PushH5WebActivity. Every other URL loads in place.
 */
package com.sylerel.push;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.sylerel.framework.util.ResourcesUtil;

/**
 * 推广页面：在页面内打开公告地址，页面中点到游戏地址时按isBrowser用浏览器或H5页面打开
 */
public class PushWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourcesUtil.getLayoutId(this, "raltato_push_webview"));
		final String h5GameUrl = getIntent().getStringExtra("pushh5weburl");
		// Any value other than 1, including the default 0 when the extra is absent, picks the
		// in-app H5 page.
		final int isBrowser = getIntent().getIntExtra("isBrowser", 0);
		WebView webView = (WebView) findViewById(ResourcesUtil.getViewID(this, "raltato_push_webview"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url == null || !url.equals(h5GameUrl)) {
					return false;
				}
				Intent intent;
				if (isBrowser == 1) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				} else {
					intent = new Intent(PushWebActivity.this, PushH5WebActivity.class);
					intent.putExtra("pushh5weburl", url);
				}
				startActivity(intent);
				// Returning true stops this view from also loading the game URL itself.
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra("pushweburl"));
	}
}
