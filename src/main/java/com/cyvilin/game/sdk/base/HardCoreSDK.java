/*
 * Gives each channel adapter its shared state and the helpers that report outcomes to the game.
 * init stores the activity, the presenter and the game's callback, and then calls onPostInit. The
 * adapter moves initStatus with the changeInitStatus helpers and gates logins with
 * checkLoginStatus. It starts a server login with thirdPartyAuthLogin, whose answer comes back
 * through onAuthLoginResult or as a failed login. Logout ends the session through the presenter.
 * Every lifecycle hook is empty, so adapters override only the ones they need.
 */
package com.cyvilin.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyvilin.common.Log;
import com.cyvilin.game.sdk.FSGamePlayerInfo;
import com.cyvilin.game.sdk.SDKCallback;
import com.cyvilin.game.sdk.SDKParams;
import com.cyvilin.game.sdk.model.SDKUserInfo;
import com.cyvilin.game.sdk.plugin.IPluginEvent;
import com.cyvilin.http.entity.ThirdPartyLoginParams;
import com.cyvilin.http.entity.ThirdPartyUserInfoData;

/**
 * Base of a channel SDK adapter. It keeps the init state, the game's callback and the presenter,
 * and turns the adapter's outcomes into the game's results. A channel's results are expected on
 * the main thread.
 */
public abstract class HardCoreSDK implements ISDK, IActivityListener {
	/** 0 not initialised (or failed), 1 initialised, 2 init running. */
	protected int initStatus = 0;
	/**
	 * Set by init. Every result helper checks it for null, so results that arrive before init are
	 * dropped.
	 */
	protected SDKCallback sdkCallBack;
	/**
	 * Set by init. thirdPartyAuthLogin and logout call through it.
	 */
	protected IPresenter iPresenter;
	private Activity mainActivity;

	/**
	 * Called by the user plugin once the presenter has the plugins. An init that has already
	 * finished is told to the (new) game callback at once.
	 */
	void init(Activity activity, IPresenter presenter, SDKCallback callback, SDKParams params) {
		mainActivity = activity;
		iPresenter = presenter;
		sdkCallBack = callback;
		// Read before onPostInit. A subclass that finishes init inside onPostInit reports through
		// changeInitStatusSuccess and is not reported again below.
		boolean done = initStatus == 1;
		onPostInit(params);
		// Reports 1 only when init had already finished before this call, for example on a second
		// initSDK after a success.
		if (done && sdkCallBack != null) sdkCallBack.onInitResult(1);
	}

	public abstract void onPreInit(Activity activity, IPresenter presenter, IPluginEvent.OnPreInitListener listener);

	/**
	 * The default accepts. init ignores the return value.
	 */
	protected boolean onPostInit(SDKParams params) {
		return true;
	}

	protected Activity getMainActivity() {
		return mainActivity;
	}

	/**
	 * While the state is 2, checkLoginStatus also refuses logins.
	 */
	protected void changeInitStatusProgress() {
		initStatus = 2;
	}

	/**
	 * The activity the channel finished init on becomes the main activity for later logins.
	 */
	protected void changeInitStatusSuccess(Activity activity) {
		initStatus = 1;
		mainActivity = activity;
		if (sdkCallBack != null) sdkCallBack.onInitResult(1);
	}

	/**
	 * Back to "not initialised", so a later init can run again.
	 */
	protected void changeInitStatusFailed() {
		// Does not tell the game. onInitFailed is what reports 0.
		initStatus = 0;
	}

	protected void onInitFailed() {
		if (sdkCallBack != null) sdkCallBack.onInitResult(0);
	}

	/**
	 * Logins are only taken once init has finished; a refused one is told to the game as failed.
	 */
	protected boolean checkLoginStatus() {
		if (initStatus == 1) return true;
		Log.w("login refused, init status " + initStatus);
		onLoginFailed();
		return false;
	}

	protected void thirdPartyAuthLogin(ThirdPartyLoginParams params) {
		// Uses the activity from init or from the last successful init.
		iPresenter.thirdPartyLogin(mainActivity, params);
	}

	protected void onAuthLoginResult(ThirdPartyUserInfoData data) {
		if (sdkCallBack != null) sdkCallBack.onLoginResult(1, new SDKUserInfo(data));
	}

	protected void onLoginCancel() {
		if (sdkCallBack != null) sdkCallBack.onLoginResult(-1, null);
	}

	protected void onLoginFailed() {
		if (sdkCallBack != null) sdkCallBack.onLoginResult(0, null);
	}

	protected void notifyHardcorePayResultCallback(int result) {
		if (sdkCallBack != null) sdkCallBack.onPayResult(result);
	}

	protected void onPayFailed() {
		notifyHardcorePayResultCallback(0);
	}

	/**
	 * The local logout, once the channel has logged out: the session ends on the game SDK server
	 * and the game hears the logout.
	 */
	@Override
	public void logout(Activity activity) {
		// The game hears onLogoutResult from the presenter on the main thread, or 0 if no user is
		// held.
		iPresenter.logout();
	}

	@Override
	public void submitRoleData(Activity activity, FSGamePlayerInfo playerInfo) {
		// The base only logs. Adapters that report role data to their channel override this.
		Log.d("submitRoleData type=" + playerInfo.getDataType() + ", role=" + playerInfo.getRoleId());
	}

	/**
	 * Forgets the init, so the next init runs again.
	 */
	public void reset() {
		initStatus = 0;
	}

	/**
	 * Every lifecycle hook defaults to nothing. Adapters override the ones their channel needs.
	 */
	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
	}
}
