package com.cyvilin.game.sdk;

import com.cyvilin.http.HttpResult;
import com.cyvilin.http.IHttpCallback;

class SDKPresentImpl$10$1 implements IHttpCallback {

	final /* synthetic */ SDKPresentImpl$10 this$1;

	SDKPresentImpl$10$1(SDKPresentImpl$10 outer) {
		this.this$1 = outer;
	}

	@Override
	public void onResult(int code, HttpResult result) {
		// Reports 1 when access$800 is non-null, otherwise 0. Both use the original request code.
		if (SDKPresentImpl.access$800(this.this$1.this$0) != null) {
			this.this$1.this$0.sdkCallback(this.this$1.val$reqCode, 1);
		} else {
			this.this$1.this$0.sdkCallback(this.this$1.val$reqCode, 0);
		}
	}
}
