/*
 * Is the one entry point the game calls, and forwards each call to the matching layer. Init and
 * pay go to the presenter. Account calls and activity lifecycle events go to the channel adapter
 * behind the presenter's user plugin. Before the init answer and version check have made the
 * plugins, the account and lifecycle forwards do nothing. Login and pay are the exceptions: they
 * still report a failure to the game. The privacy dialog runs apart from the presenter. The game
 * is expected to show the policy, then ask for the phone-state permission. It passes the
 * permission result through onRequestPermissionsResult, which writes the answer into the channel
 * SDK's own settings.
 */
package com.cyvilin.game.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyvilin.common.Log;
import com.cyvilin.game.sdk.base.BaseUser;
import com.cyvilin.game.sdk.base.IActivityListener;
import com.cyvilin.http.IHttpRequest;
import com.priterix.sdk.confuse.privacy.PrivacyPolicyDialog;
import com.priterix.sdk.framework.interfaces.SdkResultCallback;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.msdk.model.MConfigManager;

/**
 * The game's entry to the SDK. Account calls and the activity lifecycle go to the user plugin
 * (and through it to the channel SDK), pays to the presenter; nothing reaches a plugin before
 * initSDK has made them.
 */
public class FSApi {
	/**
	 * Created lazily on the first getInstance call and then kept for the life of the process.
	 */
	private static FSApi instance;
	/**
	 * The only presenter. It holds the plugins, the game's callback and the logged-in user that
	 * every call below relies on.
	 */
	private final SDKPresentImpl presenter = new SDKPresentImpl();
	/**
	 * Kept in a field so the dialog's own callbacks can dismiss it. Each showPrivacyPolicy call
	 * replaces it.
	 */
	private PrivacyPolicyDialog privacyDialog;

	public static FSApi getInstance() {
		if (instance == null) instance = new FSApi();
		return instance;
	}

	public void setLogDebug(boolean debug) {
		Log.setDebug(debug);
	}

	public void initSDK(Activity activity, SDKCallback callback) {
		presenter.initSDK(activity, callback);
	}

	/**
	 * Shows the privacy policy; it can't be cancelled. The player's answer: 100 agreed, 101
	 * refused (after the refusal tip).
	 */
	public void showPrivacyPolicy(Activity activity, final SDKCallback.PrivacyPolicyCallBack callBack) {
		privacyDialog = new PrivacyPolicyDialog(activity, new SdkResultCallback() {
			@Override
			public void onSuccess(Bundle bundle) {
				privacyDialog.dismiss();
				callBack.onClick(100);
			}

			@Override
			public void onFail(String msg) {
				privacyDialog.dismiss();
				callBack.onClick(101);
			}

			// A cancel leaves the dialog open and reports nothing to the game.
			@Override
			public void onCancel(String msg) {
			}
		});
		// With both set, neither the back key nor a touch outside can close the dialog, so only
		// agree or refuse ends it.
		privacyDialog.setCancelable(false);
		privacyDialog.setCanceledOnTouchOutside(false);
		privacyDialog.show();
	}

	/**
	 * The plugin exists only after the init answer and version check have passed.
	 */
	public void login(Activity activity) {
		BaseUser user = presenter.getUserPlugin();
		if (user == null) {
			Log.w("login before init");
			// Before init, the game still hears a failed login (0), posted to the main thread,
			// instead of nothing.
			presenter.sdkCallback(IHttpRequest.REQUEST_CODE_LOGIN, 0);
			return;
		}
		user.login(activity);
	}

	/**
	 * Without a user plugin the call is dropped and the game hears no logout result.
	 */
	public void logout(Activity activity) {
		BaseUser user = presenter.getUserPlugin();
		if (user != null) user.logout(activity);
	}

	public void exit(Activity activity) {
		BaseUser user = presenter.getUserPlugin();
		if (user != null) user.exit(activity);
	}

	/**
	 * The presenter does its own checks and reports a refused pay as onPayResult 0.
	 */
	public void pay(Activity activity, FSPayInfo payInfo) {
		presenter.pay(activity, payInfo);
	}

	public void submitPlayerData(Activity activity, FSGamePlayerInfo playerInfo) {
		BaseUser user = presenter.getUserPlugin();
		if (user != null) user.submitRoleData(activity, playerInfo);
	}

	/**
	 * Gives the channel adapter behind the user plugin, or null before init. While it is null,
	 * every lifecycle forward below is a no-op.
	 */
	private IActivityListener activityListener() {
		BaseUser user = presenter.getUserPlugin();
		return user == null ? null : user.getActivityListener();
	}

	/**
	 * Each lifecycle method forwards the game activity's event to the channel adapter. Events that
	 * arrive before init are lost, not queued.
	 */
	public void onStart(Activity activity) {
		IActivityListener listener = activityListener();
		if (listener != null) listener.onStart(activity);
	}

	public void onRestart(Activity activity) {
		IActivityListener listener = activityListener();
		if (listener != null) listener.onRestart(activity);
	}

	public void onResume(Activity activity) {
		IActivityListener listener = activityListener();
		if (listener != null) listener.onResume(activity);
	}

	public void onPause(Activity activity) {
		IActivityListener listener = activityListener();
		if (listener != null) listener.onPause(activity);
	}

	public void onStop(Activity activity) {
		IActivityListener listener = activityListener();
		if (listener != null) listener.onStop(activity);
	}

	public void onDestroy(Activity activity) {
		IActivityListener listener = activityListener();
		if (listener != null) listener.onDestroy(activity);
	}

	public void onNewIntent(Activity activity, Intent intent) {
		IActivityListener listener = activityListener();
		if (listener != null) listener.onNewIntent(activity, intent);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		IActivityListener listener = activityListener();
		if (listener != null) listener.onActivityResult(activity, requestCode, resultCode, data);
	}

	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		IActivityListener listener = activityListener();
		if (listener != null) listener.onConfigurationChanged(activity, newConfig);
	}

	public void onSaveInstanceState(Activity activity, Bundle outState) {
		IActivityListener listener = activityListener();
		if (listener != null) listener.onSaveInstanceState(activity, outState);
	}

	/**
	 * The game asks for the phone state itself after the privacy policy; its answer is recorded
	 * as the channel SDK's own, so the channel SDK does not show the policy and ask again.
	 */
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		// Reads grantResults at the same index as permissions, since Android returns the two as
		// parallel arrays.
		for (int i = 0; i < permissions.length; i++) {
			if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
				boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
				// Stores the answer as the text true or false in the channel SDK's settings.
				MConfigManager.setUserIsAllowPermission(activity, String.valueOf(granted));
				// Also sets the channel SDK's allowApiDeviceId flag to the same answer.
				CommonUtil.allowApiDeviceId = granted;
			}
		}
		// The adapter still gets the whole result afterwards, READ_PHONE_STATE included.
		IActivityListener listener = activityListener();
		if (listener != null) listener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
	}
}
