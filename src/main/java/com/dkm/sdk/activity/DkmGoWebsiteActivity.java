/*
 * Shows the URL from the "url" extra in the push web screen.
 */
package com.dkm.sdk.activity;

import android.os.Bundle;

import com.sylerel.push.PushH5WebActivity;

/**
 * 广告页面：提示条按类名打开，地址在extra "url"中，用推送的网页界面显示
 */
public class DkmGoWebsiteActivity extends PushH5WebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Copied into the intent before super.onCreate, so the value is already there when the
		// parent screen starts.
		getIntent().putExtra("pushh5weburl", getIntent().getStringExtra("url"));
		super.onCreate(savedInstanceState);
	}
}
