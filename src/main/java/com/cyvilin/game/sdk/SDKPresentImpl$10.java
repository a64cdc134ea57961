package com.cyvilin.game.sdk;

import java.util.HashMap;

/**
 * A request about the held user, reported to the game under its own request code: 1 while the
 * presenter holds a user, else 0 ($10$1).
 */
class SDKPresentImpl$10 {

	final /* synthetic */ SDKPresentImpl this$0;
	final /* synthetic */ int val$reqCode;

	SDKPresentImpl$10(SDKPresentImpl outer, int reqCode) {
		this.this$0 = outer;
		this.val$reqCode = reqCode;
	}

	void send(HashMap<String, String> form) {
		this.this$0.request(this.val$reqCode, form, new SDKPresentImpl$10$1(this));
	}
}
