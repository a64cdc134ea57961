/*
 * Splash screen on QuickSdkSplashActivity with a white background; when the splash ends it reads
 * priterixExtra.ini and starts the Activity registered for its mainActivityAction property, then
 * closes itself.
 */
package com.priterix.sdk.m.platform;

import android.content.Intent;
import android.graphics.Color;

import com.priterix.sdk.framework.utils.CommonUtil;
import com.quicksdk.QuickSdkSplashActivity;

import java.util.Properties;

/**
 * 闪屏页
 *
 */
public class SplashActivity extends QuickSdkSplashActivity {

	@Override
	public int getBackgroundColor() {
		return Color.WHITE; // 白色背景
	}

	/**
	 * 当闪屏结束后，需要把mainActivityAction指定的Activity
	 * 启动起来，然后关闭闪屏页面。
	 */
	@Override
	public void onSplashStop() {
		// 加载配置文件
		Properties pro = CommonUtil.readProperties(
				SplashActivity.this, "priterixExtra.ini");
		if (pro != null) {
			// 从配置文件中加载主Activity的action
			String activityAction = pro.getProperty("mainActivityAction");
			// 启动主Activity
			Intent intent = new Intent();
			intent.setAction(activityAction);
			startActivity(intent);
			finish();
		} else {
			// Without the config file no next screen is started; the splash only finishes.
			finish();
		}
	}
}
