/*
 * Full-screen splash that shows an orientation-specific image from assets for delaySeconds, then
 * dismisses itself and calls SplashCallback.onEnd. The constructor sets full-screen window flags
 * and onCreate installs a bare LinearLayout as the content. showSplash then paints that layout and
 * schedules the end through handler. Because showSplash uses layout, it must run after show has
 * triggered onCreate.
 */
package com.priterix.sdk.mobile.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.mobile.utils.LogUtil;

import java.io.File;

public class SplashDialog extends Dialog {

	final private String tag = "priterix_splash";

	private LinearLayout layout;
	private Context context;

	private SplashCallback callback;
	/**
	 * Converted to milliseconds when the end is scheduled; the default 2 gives a 2000 ms delay.
	 */
	private int delaySeconds = 2;

	/**
	 * The message content is ignored, so any message delivered ends the splash. With no Looper
	 * given, the handler runs on the thread that created the dialog.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			dismiss();

			if (callback != null)
				callback.onEnd();
		}

	};

	public SplashDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;

		int sdkInt = Build.VERSION.SDK_INT;
		// From Android P on, the window extends into the short-edge display cutout. The visibility
		// flags set in this block are then replaced by the next block's call, which also runs on
		// these versions, so only the cutout mode remains.
		if (sdkInt >= Build.VERSION_CODES.P) {
			final WindowManager.LayoutParams attributes = getWindow().getAttributes();
			attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(attributes);
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		// Lollipop and later get immersive mode with the navigation bar hidden, Jelly Bean through
		// KitKat get the full-screen flag only, and older versions get no flag.
		if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
			if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
			} else {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
		}
	}

	public void showSplash() {
		logEvent("闪屏开始：渠道闪屏");

		Bitmap bitmap;

		// The portrait image is used when the screen is portrait, and the landscape file in the
		// same assets folder otherwise.
		if (CommonUtil.isScreenOrientationPortrait(context))
			bitmap = CommonUtil.getImageFromAssetsFile(context,
					"priterix_splash" + File.separator + "priterix_splash_port.jpg");
		else
			bitmap = CommonUtil.getImageFromAssetsFile(context,
					"priterix_splash" + File.separator + "priterix_splash_land.jpg");

		BitmapDrawable background = new BitmapDrawable(context.getResources(), bitmap);
		layout.setBackground(background);
		// The only path that ends the splash on its own; without it, dismiss and onEnd happen only
		// if another caller dismisses.
		handler.sendEmptyMessageDelayed(0, delaySeconds * 1000);
	}

	@Override
	public void dismiss() {
		// Logs the end on every dismiss, whether it came from the handler or from elsewhere.
		super.dismiss();

		logEvent("闪屏结束");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme is applied to the context after super.onCreate and before the content view is
		// set.
		this.getContext().setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);

		layout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);

		setContentView(layout);

	}

	@Override
	public void show() {
		super.show();
		// show and showSplash each log their own start event, so one splash logs two starts.
		logEvent("闪屏开始：默认");
	}

	public void setCallback(SplashCallback callback) {
		this.callback = callback;
	}

	public SplashCallback getCallback() {
		return this.callback;
	}

	private void logEvent(String event) {
		LogUtil.info("SplashDialog", event);
	}

	public interface SplashCallback {
		public void onEnd();
	}
}
