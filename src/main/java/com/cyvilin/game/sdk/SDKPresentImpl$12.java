package com.cyvilin.game.sdk;

import android.app.Activity;

import com.cyvilin.http.IHttpRequest;

import java.util.HashMap;

/**
 * The third-party login request. The answer's user is held by the presenter before $12$1 runs;
 * with a user the login goes on in the activity, without one the game hears a failed login.
 */
class SDKPresentImpl$12 {

	final /* synthetic */ SDKPresentImpl this$0;
	final /* synthetic */ Activity val$activity;

	SDKPresentImpl$12(SDKPresentImpl outer, Activity activity) {
		this.this$0 = outer;
		this.val$activity = activity;
	}

	void send(HashMap<String, String> form) {
		this.this$0.request(IHttpRequest.REQUEST_CODE_THIRD_LOGIN, form, new SDKPresentImpl$12$1(this));
	}
}
