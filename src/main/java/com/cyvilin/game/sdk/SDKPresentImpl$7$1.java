package com.cyvilin.game.sdk;

import com.cyvilin.common.Log;
import com.cyvilin.game.sdk.plugin.PluginEventHandler;
import com.cyvilin.manager.VersionUpdateService;

class SDKPresentImpl$7$1 implements VersionUpdateService.OnCallbackListener {

	final /* synthetic */ SDKPresentImpl$7 this$1;
	final /* synthetic */ int val$requestCode;
	final /* synthetic */ PluginEventHandler val$eventHandler;

	SDKPresentImpl$7$1(SDKPresentImpl$7 outer, int requestCode, PluginEventHandler eventHandler) {
		this.this$1 = outer;
		this.val$requestCode = requestCode;
		this.val$eventHandler = eventHandler;
	}

	@Override
	public void callback(int code) {
		Log.d("checkUpdate code=" + code);
		// Any code except -204 continues with the captured activity, request code and handler. On
		// -204 this listener does nothing more.
		if (code != -204) {
			SDKPresentImpl.access$700(this.this$1.this$0, this.this$1.val$activity, this.val$requestCode,
					this.val$eventHandler);
		}
	}
}
