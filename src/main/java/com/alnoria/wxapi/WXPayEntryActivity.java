/*
 * Passes the launching intent to the React WeChat module, then finishes at once without showing
 * any UI.
 */
package com.alnoria.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.theweflex.react.WeChatModule;

public class WXPayEntryActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WeChatModule.handleIntent(getIntent());
		finish();
	}
}
