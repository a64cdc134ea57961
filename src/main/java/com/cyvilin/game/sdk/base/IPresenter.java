/*
 * Declares three calls and nothing else: the config getter and two server account operations.
 * Their results reach the adapter and the game through the paths given in their own comments.
 */
package com.cyvilin.game.sdk.base;

import android.app.Activity;

import com.cyvilin.game.sdk.SDKParams;
import com.cyvilin.http.entity.ThirdPartyLoginParams;

/**
 * What a channel adapter asks of the presenter: the config and the game SDK server's account
 * requests.
 */
public interface IPresenter {

	SDKParams getSDKConfig();

	/**
	 * Logs the channel account in on the game SDK server; the adapter hears the user through
	 * onAuthLoginResult, a failure goes to the game as login result 0.
	 */
	void thirdPartyLogin(Activity activity, ThirdPartyLoginParams params);

	/**
	 * Ends the user's session on the game SDK server and tells the game (logout result).
	 */
	void logout();
}
