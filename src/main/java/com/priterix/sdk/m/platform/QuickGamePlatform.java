/*
 * Implements each platform hook by handing it to the matching S-suffixed method inherited from
 * PlatformCore, with no channel code of its own. The pause, resume, stop and destroy hooks call
 * super first and then update the shared floatWindow, and destroy also removes the floating window
 * entry stored under floatWindowKey.
 */
package com.priterix.sdk.m.platform;

import android.content.Context;

import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.m.controller.PlatformCore;

/**
 * 游戏平台实现类
 *
 */
public class QuickGamePlatform extends PlatformCore {

	@Override
	public void mExitGame(Context context) {
		exitGameS(context);
	}

	@Override
	public void mInit(Context context) {
		doInitS(context);
	}
	
	
	@Override
	public void mOpenUserNameAuth(Context context, boolean backClose,
			DataResultCallback callback) {
		openUserNameAuth4S(context, backClose, callback);
	}
	
	@Override
	public void mUserLogin(Context context) {
		userLoginS(context);
	}
	
	@Override
	public void mUserLogout(Context context) {
		userLogoutS(context);
	}
	
	@Override
	public void mUserSwitch(Context context) {
		userSwitchS(context);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		sendLog("平台销毁悬浮窗服务");
		floatWindow.remove(floatWindowKey);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		floatWindow.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		floatWindow.onResume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		floatWindow.onStop();
	}

	
	
}
