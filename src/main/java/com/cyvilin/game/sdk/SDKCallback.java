/*
 * The listener through which the game hears results. The presenter posts its calls to the main
 * thread, while the channel adapter calls it directly.
 */
package com.cyvilin.game.sdk;

import com.cyvilin.game.sdk.model.SDKUserInfo;

/**
 * Results the SDK gives the game. init: 1 ok, 0 failed. login: 1 ok, -1 cancelled, 0 failed.
 * logout: 1 logged out, 0 failed. pay: 1 paid, 0 failed, -1 cancelled.
 */
public interface SDKCallback {

	void onInitResult(int result);

	void onLoginResult(int result, SDKUserInfo userInfo);

	void onLogoutResult(int result);

	void onPayResult(int result);

	void onExit();

	/**
	 * The player's answer to the privacy policy: 100 agreed, 101 refused.
	 */
	interface PrivacyPolicyCallBack {
		/**
		 * Receives 100 or 101 from FSApi.showPrivacyPolicy, after the dialog is dismissed.
		 */
		void onClick(int i);
	}
}
