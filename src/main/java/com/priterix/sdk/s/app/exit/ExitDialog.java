/*
 * Exit confirmation dialog whose content box is sized from screen metrics read in the constructor.
 * onCreate applies the theme, sets the layout, wires the views and then installs a dismiss
 * listener. The exiting flag separates the exit button path, which calls exit() and then
 * dismisses, from every other dismissal, which calls close(). When reservedUrlM is non-empty, an
 * image is loaded asynchronously into the ad area. Tapping the image either launches an installed
 * package or asks whether to open reservedUrlN.
 */
package com.priterix.sdk.s.app.exit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priterix.open.utils.AppUtils;
import com.priterix.sdk.confuse.api.ApiUrls;
import com.priterix.sdk.confuse.dialog.AlertDialogBuilder;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.ImageUtil;

public class ExitDialog extends Dialog {

	private RelativeLayout contentLayout;
	private ImageView starLogo;
	private ImageView bgImage;
	private Button exitButton;
	private Button continueButton;

	private RelativeLayout adLayout;

	private Context context;
	private ExitCallBack callBack;
	/**
	 * Set to true only by the exit button, just before dismiss, so onDismiss can tell that path
	 * apart.
	 */
	private boolean exiting;

	private int screenWidth;
	private int screenHeight;

	
	public ExitDialog(Context context, ExitCallBack callBack) {
		super(context);
		this.context = context;
		this.callBack = callBack;

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		// The metrics are read once, at construction; the size computed later in initViews uses
		// these values even if the screen rotates afterwards.
		wm.getDefaultDisplay().getMetrics(outMetrics);
		this.screenWidth = outMetrics.widthPixels;
		this.screenHeight = outMetrics.heightPixels;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getContext().setTheme(
				CommonUtil.getResourcesID("gameshaires_dialog_theme", "style",
						context));
		setContentView(CommonUtil.getResourcesID(
				"gameshaires_dialog_exitgame", "layout", this.context));
		initViews();

		// The continue button, and any other way the dialog is dismissed, reach this listener with
		// exiting false and so report close().
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// dismissed without choosing exit
				if (!exiting) {
					callBack.close();
				}
			}
		});

	}

	private void initViews() {
		this.contentLayout = (RelativeLayout) findViewById(CommonUtil
				.getResourcesID("mContent", "id", this.context));

		// 控制大小
		// width = screenWidth * 0.9; height = width * 0.7；
		// 竖屏： SCALE =0.9；
		FrameLayout.LayoutParams params;
		// Landscape sizing starts from the height: a screenHeight of 1080 gives 756, so the box is
		// 1058x756 (756 * 1.4 = 1058.4, truncated). In portrait, a screenWidth of 1080 gives
		// 972x680 (972 * 0.7 = 680.4, truncated).
		if (CommonUtil.isScreenLandscape(context)) {
			double width = screenHeight * 0.7;
			double height = width;
			double siteRatio = 1.4;
			double constWidth = width * siteRatio;
			double constHeight = height;
			params = new FrameLayout.LayoutParams((int) constWidth,
					(int) constHeight);
		} else {
			double width = screenWidth * 0.9;
			double height = width;
			double siteRatio = 0.7;
			double constWidth = width;
			double constHeight = height * siteRatio;

			params = new FrameLayout.LayoutParams((int) constWidth,
					(int) constHeight);
		}
		params.gravity = Gravity.CENTER;
		contentLayout.setLayoutParams(params);

		this.starLogo = (ImageView) findViewById(CommonUtil.getResourcesID(
				"exitdialog_starlogo", "id", this.context));

		this.bgImage = (ImageView) findViewById(CommonUtil.getResourcesID(
				"exitdialog_bg", "id", this.context));

		this.exitButton = (Button) findViewById(CommonUtil.getResourcesID(
				"exitdialog_exitbtn", "id", this.context));

		this.continueButton = (Button) findViewById(CommonUtil
				.getResourcesID("exitdialog_continuebtn", "id", this.context));

		this.adLayout = (RelativeLayout) findViewById(CommonUtil
				.getResourcesID("exitdialog_ad_view", "id", this.context));

		if (!TextUtils.isEmpty(ApiUrls.reservedUrlM)) {

			ImageUtil imageUtil = new ImageUtil(context);
			imageUtil.loadImage(ApiUrls.reservedUrlM,
					new ImageUtil.ImageCallback() {
						@Override
						public void onSuccess(Bitmap bitmap, String imageUrl) {
							// The ad area is made visible only here; onFail leaves it as the
							// layout defines it.
							adLayout.setVisibility(View.VISIBLE);
							bgImage.setImageBitmap(bitmap);
						}

						@Override
						public void onFail(String imageUrl) {
						}
					});

		}

		// 点击监听
		this.bgImage.setOnClickListener(new AdClickListener());
		this.exitButton.setOnClickListener(new ExitClickListener());
		this.continueButton.setOnClickListener(new ContinueClickListener());
	}

	class ContinueClickListener implements Button.OnClickListener {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	}

	class ExitClickListener implements Button.OnClickListener {
		@Override
		public void onClick(View v) {
			// The flag is set before dismiss so onDismiss skips close(), which means only exit()
			// is reported.
			exiting = true;
			callBack.exit();
			dismiss();
		}
	}

	class AdClickListener implements ImageView.OnClickListener {
		@Override
		public void onClick(View v) {
			// An empty reservedUrlN turns the ad tap into a no-op, even when the package is
			// installed.
			if(TextUtils.isEmpty(ApiUrls.reservedUrlN)){
				return;
			}
			boolean hasInstall = AppUtils.isInstallApp(context, "com.liuyih5.app2");
			if(hasInstall){
				PackageManager packageManager = context.getPackageManager();
				Intent intent = packageManager.getLaunchIntentForPackage("com.liuyih5.app2");
				context.startActivity(intent);
			}else{
				final AlertDialogBuilder builder = new AlertDialogBuilder(context);
				builder.setTitle("是否下载？")
				.setMessage("是否下载游戏盒子，获取最新游戏咨询？")
				.setPositiveButton("确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(ApiUrls.reservedUrlN); 
						Intent intent = new Intent(Intent.ACTION_VIEW,uri); 
						context.startActivity(intent);
						// The builder is dismissed after the view intent starts, so the prompt
						// does not remain behind the opened page.
						builder.dismiss();
					}
				})
				.setNegativeButton("取消", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						builder.dismiss();
					}
				});
				builder.show();
				
			}
		}
	}

	/**
	 * Exactly one of the two methods is called per dismissal: exit() from the exit button, close()
	 * otherwise.
	 */
	public interface ExitCallBack {
		public abstract void exit();

		public abstract void close();
	}
}
