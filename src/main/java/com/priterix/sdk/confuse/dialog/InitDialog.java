/*
 * Shows a dialog whose content image is downloaded from imageUrl, sized from the screen width
 * captured in the constructor. onCreate looks up its theme, layout and views by resource name,
 * sizes the root container, starts the image load and wires the close button. The cancelable flag
 * controls two things: whether the close button is shown, and whether a key press dismisses the
 * dialog.
 */
package com.priterix.sdk.confuse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.ImageUtil;
import com.priterix.sdk.framework.utils.SdkLogger;

public class InitDialog extends Dialog {
	private RelativeLayout dialogLayout;
	private LinearLayout.LayoutParams layoutParams;
	private ImageView contentImage;
	private ImageView closeButton;

	private Context context;
	/**
	 * A Boolean object that is unboxed in onCreate and onKeyDown, so it must be non-null or those
	 * calls throw NullPointerException.
	 */
	private Boolean cancelable;
	private String imageUrl;
	private ImageUtil imageUtil;
	private int screenWidth;
	private int screenHeight;

	public InitDialog(Context context, String imageUrl, Boolean cancelable) {
		super(context);

		this.context = context;
		this.imageUrl = imageUrl;
		this.cancelable = cancelable;
		// Screen size is read once here, so a later rotation does not change the sizes computed in
		// onCreate.
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resources are found by name at runtime through CommonUtil.getResourcesID instead of R
		// constants, so these names must exist in the host app's resources.
		this.getContext().setTheme(
				CommonUtil.getResourcesID("gameshaires_dialog_theme_main",
						"style", context));
		setContentView(CommonUtil.getResourcesID("gameshaires_dialog_init",
				"layout", this.context));
		dialogLayout = (RelativeLayout) findViewById(CommonUtil
				.getResourcesID("priterix_dialog_initdialog_linearlayout", "id",
						this.context));
		// Both sides come from screenWidth only. For example, landscape at width 2400 gives 1440
		// by 1200, and portrait at width 1080 gives a 972 by 972 square.
		if (CommonUtil.isScreenLandscape(this.context)) {
			layoutParams = new LinearLayout.LayoutParams(
					(int) (screenWidth * 0.6), (int) (screenWidth * 0.5));
		} else {
			layoutParams = new LinearLayout.LayoutParams(
					(int) (screenWidth * 0.9),
					(int) (screenWidth * 0.9));
		}
		dialogLayout.setLayoutParams(layoutParams);
		dialogLayout.setGravity(Gravity.CENTER);
		contentImage = (ImageView) findViewById(CommonUtil.getResourcesID(
				"priterix_initdialog_content", "id", this.context));
		closeButton = (ImageView) findViewById(CommonUtil.getResourcesID(
				"priterix_initdialog_close", "id", this.context));
		this.imageUtil = new ImageUtil(this.context);
		// Without the close button, and with onKeyDown ignoring keys, a non-cancelable dialog
		// stays open until other code dismisses it.
		if (!this.cancelable) closeButton.setVisibility(View.GONE);
		// The load is asynchronous. On failure the content view keeps whatever the layout gives it
		// and the message is only logged.
		imageUtil.loadImage(this.imageUrl, new ImageUtil.ImageCallback() {
			@Override
			public void onSuccess(Bitmap bitmap, String imgName) {
				contentImage.setImageBitmap(bitmap);
			}

			@Override
			public void onFail(String message) {
				SdkLogger.log("下载失败," + message);
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, including back, so the key is always consumed and Dialog's
		// own back handling never runs, whether or not the dialog is cancelable.
		if (this.cancelable)
			dismiss();
		return true;
	}

}
