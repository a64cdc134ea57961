package com.cyvilin.game.sdk;

import android.app.Activity;

import com.cyvilin.game.sdk.plugin.PluginEventHandler;
import com.cyvilin.http.HttpResult;
import com.cyvilin.http.IHttpCallback;
import com.cyvilin.manager.VersionUpdateService;

/**
 * Answer of the init request: the plugins are made, the version check runs on the answer, and
 * unless a forced update stops it, the plugin init goes on ($7$1).
 */
class SDKPresentImpl$7 implements IHttpCallback {

	final /* synthetic */ SDKPresentImpl this$0;
	final /* synthetic */ Activity val$activity;

	SDKPresentImpl$7(SDKPresentImpl outer, Activity activity) {
		this.this$0 = outer;
		this.val$activity = activity;
	}

	@Override
	public void onResult(int requestCode, HttpResult result) {
		PluginEventHandler eventHandler = new PluginEventHandler(this.this$0.getSDKConfig());
		VersionUpdateService.checkUpdate(this.val$activity, result,
				new SDKPresentImpl$7$1(this, requestCode, eventHandler));
	}
}
