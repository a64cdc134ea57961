/*
 * The user plugin base: every call goes straight to the channel adapter that the subclass returns
 * from getOwnerSDK. That same adapter is also the activity listener FSApi forwards lifecycle
 * events to. The presenter reaches init and onAuthLoginResult through this class, and the game
 * reaches the other calls through FSApi.
 */
package com.cyvilin.game.sdk.base;

import android.app.Activity;

import com.cyvilin.game.sdk.FSGamePlayerInfo;
import com.cyvilin.game.sdk.SDKCallback;
import com.cyvilin.game.sdk.SDKParams;
import com.cyvilin.http.entity.ThirdPartyUserInfoData;

/**
 * User plugin: the presenter's way to the channel SDK that owns it, for init, account calls and
 * the activity lifecycle.
 */
public abstract class BaseUser {

	/**
	 * The account method names the channel supports.
	 */
	protected abstract String[] getSupportMethods();

	/**
	 * Must not return null, since every method here calls through it.
	 */
	protected abstract HardCoreSDK getOwnerSDK();

	public void init(Activity activity, IPresenter presenter, SDKCallback callback, SDKParams params) {
		// Sits in the same package as HardCoreSDK, which lets it call that class's package-private
		// init.
		getOwnerSDK().init(activity, presenter, callback, params);
	}

	public void login(Activity activity) {
		getOwnerSDK().login(activity);
	}

	public void logout(Activity activity) {
		getOwnerSDK().logout(activity);
	}

	public void exit(Activity activity) {
		getOwnerSDK().exit(activity);
	}

	public void submitRoleData(Activity activity, FSGamePlayerInfo gamePlayerInfo) {
		getOwnerSDK().submitRoleData(activity, gamePlayerInfo);
	}

	/**
	 * Called by the presenter on the UI thread after a successful third-party login.
	 */
	public void onAuthLoginResult(ThirdPartyUserInfoData data) {
		getOwnerSDK().onAuthLoginResult(data);
	}

	public IActivityListener getActivityListener() {
		return getOwnerSDK();
	}
}
