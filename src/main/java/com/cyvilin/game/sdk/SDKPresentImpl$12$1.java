package com.cyvilin.game.sdk;

import com.cyvilin.http.HttpResult;
import com.cyvilin.http.IHttpCallback;

class SDKPresentImpl$12$1 implements IHttpCallback {

	final /* synthetic */ SDKPresentImpl$12 this$1;

	SDKPresentImpl$12$1(SDKPresentImpl$12 outer) {
		this.this$1 = outer;
	}

	@Override
	public void onResult(int code, HttpResult result) {
		// When access$800 is non-null, the flow continues with the same activity. Otherwise it
		// reports 2004, the REQUEST_CODE_LOGIN value, with 0.
		if (SDKPresentImpl.access$800(this.this$1.this$0) != null) {
			SDKPresentImpl.access$1500(this.this$1.this$0, this.this$1.val$activity);
		} else {
			this.this$1.this$0.sdkCallback(2004, 0);
		}
	}
}
