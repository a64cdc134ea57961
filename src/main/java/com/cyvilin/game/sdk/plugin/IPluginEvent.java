/*
 * Contract a plugin implementation fulfils for the SDK. It receives Activity lifecycle callbacks,
 * permission and activity results. It starts login, logout, account switching, payment and exit,
 * and reports each outcome through its matching on...Finished method. It also shows ads,
 * dispatches numbered events with a Bundle, and runs pre-initialisation that reports an int result
 * code through OnPreInitListener.
 */
package com.cyvilin.game.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyvilin.game.sdk.FSGamePlayerInfo;
import com.cyvilin.game.sdk.SDKPayParam;
import com.cyvilin.game.sdk.base.IActivityListener;
import com.cyvilin.game.sdk.base.IPlugin;
import com.cyvilin.game.sdk.base.IUI;
import com.cyvilin.game.sdk.plugin.ad.AdListener;
import com.cyvilin.game.sdk.plugin.ad.AdOptions;
import com.cyvilin.http.entity.UserInfoData;

public interface IPluginEvent {

	/**
	 * Gets a single int result code when onPreInit completes.
	 */
	interface OnPreInitListener {
		void onResult(int resultCode);
	}

	/**
	 * Event code value, of the same int kind that dispatch takes as its event argument.
	 */
	int REGISTER_EVENT = 10001;
	String getPluginName();
	String getCustomVersion();
	IUI getPluginUI();
	void dispatch(int event, Bundle bundle);
	IActivityListener getActivityListener();
	void exit(Activity activity);
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
	void onActivityConfigurationChanged(Activity activity, Configuration newConfig);
	<T extends IPlugin> T buildPlugin(int param, boolean enable);
	void reloadPlugin(int param, boolean enable);
	void onActivityCreated(Activity activity);
	void pluginCreated();
	void login(Activity activity);
	void logout(Activity activity);
	void switchAccount(Activity activity);
	/**
	 * Login outcome; userInfo accompanies isSuccess, and a failure may carry none.
	 */
	void onLoginFinished(boolean isSuccess, UserInfoData userInfo);
	/**
	 * isSwitch tells an account switch apart from a plain logout.
	 */
	void onLogoutFinished(boolean isSwitch, String msg);
	/**
	 * needCheckOrder lets the caller ask for the order to be checked as part of payment.
	 */
	void pay(Activity activity, SDKPayParam payParam, boolean needCheckOrder);
	void onPayFinished(boolean succeed);
	void onExitFinished(boolean success);
	void onPlayerStatusChange(Activity activity, FSGamePlayerInfo playerInfo);
	void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
	void onActivityStarted(Activity activity);
	void onActivityStopped(Activity activity);
	void onActivityNewIntent(Activity activity, Intent intent);
	void onActivityPaused(Activity activity);
	void onActivityResumed(Activity activity);
	void onActivityDestroyed(Activity activity);
	void onActivitySaveInstanceState(Activity activity, Bundle outState);
	void showAd(Activity activity, int orientation, AdOptions options, AdListener listener);

	/**
	 * Calls by name with varargs; when no extra arguments are given, data is an empty array, not
	 * null.
	 */
	Object invokeMethod(String method, Object... data);
	void onPreInit(Activity activity, OnPreInitListener listener);
}
