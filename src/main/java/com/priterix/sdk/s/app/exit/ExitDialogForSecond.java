/*
 * Exit dialog variant that promotes three games from gameList, using the same exiting flag and
 * dismiss protocol as ExitDialog. initViews and the click listeners read indexes 0 to 2 directly,
 * so the list must hold at least three entries or onCreate throws IndexOutOfBoundsException. Names
 * and categories are set at once, while icons load asynchronously; an icon that fails to load is
 * hidden. Tapping an icon opens that game's download URL in SdkWebManager's web activity. Any
 * dismissal other than the exit button, such as back, reports close().
 */
package com.priterix.sdk.s.app.exit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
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
import android.widget.TextView;

import com.priterix.sdk.confuse.bean.GameBean;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.ImageUtil;
import com.priterix.sdk.framework.web.SdkWebManager;

import java.util.List;

public class ExitDialogForSecond extends Dialog {

	private RelativeLayout contentLayout;
	private ImageView starLogo;
	private ImageView firstGameIcon;
	private ImageView secondGameIcon;
	private ImageView thirdGameIcon;
	private Button exitButton;

	private TextView firstGameName;
	private TextView firstGameType;
	private TextView secondGameName;
	private TextView secondGameType;
	private TextView thirdGameName;
	private TextView thirdGameType;
	
	/**
	 * Kept as passed in and read by index both when the views are built and on every click, so
	 * entries 0 to 2 must stay valid while the dialog is shown.
	 */
	private List<GameBean> gameList;

	private Context context;
	private ExitDialogCallBack callBack;
	private boolean exiting;

	private int screenWidth;
	private int screenHeight;

	public ExitDialogForSecond(Context context, List<GameBean> gameList,
			ExitDialogCallBack callBack) {
		super(context);
		this.context = context;
		this.callBack = callBack;
		this.gameList = gameList;

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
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
				"gameshaires_dialog_exitgame_second", "layout", this.context));
		initViews();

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
		// 横屏：SCALE_LAND =0.5；
		FrameLayout.LayoutParams params;
		// Landscape example: a screenWidth of 1920 gives a box of 960x672. Portrait example: a
		// screenWidth of 1080 gives 972x680 (972 * 0.7 = 680.4, truncated).
		if (CommonUtil.isScreenLandscape(context)) {
			double width = screenWidth * 0.5;
			double height = width * 0.7;
			double constWidth = width;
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

		this.firstGameIcon = (ImageView) findViewById(CommonUtil
				.getResourcesID("gameshaires_exitdialog_firstgame_icon", "id",
						this.context));

		this.secondGameIcon = (ImageView) findViewById(CommonUtil
				.getResourcesID("gameshaires_exitdialog_secondgame_icon", "id",
						this.context));

		this.thirdGameIcon = (ImageView) findViewById(CommonUtil
				.getResourcesID("gameshaires_exitdialog_thirdgame_icon", "id",
						this.context));

		this.firstGameName = (TextView) findViewById(CommonUtil
				.getResourcesID("gameshaires_exitdialog_firstgame_gamename",
						"id", this.context));

		this.firstGameType = (TextView) findViewById(CommonUtil
				.getResourcesID("gameshaires_exitdialog_firstgame_gametype",
						"id", this.context));

		this.secondGameName = (TextView) findViewById(CommonUtil
				.getResourcesID("gameshaires_exitdialog_secondgame_gamename",
						"id", this.context));

		this.secondGameType = (TextView) findViewById(CommonUtil
				.getResourcesID("gameshaires_exitdialog_secondgame_gametype",
						"id", this.context));

		this.thirdGameName = (TextView) findViewById(CommonUtil
				.getResourcesID("gameshaires_exitdialog_thirdgame_gamename",
						"id", this.context));

		this.thirdGameType = (TextView) findViewById(CommonUtil
				.getResourcesID("gameshaires_exitdialog_thirdgame_gametype",
						"id", this.context));

		this.exitButton = (Button) findViewById(CommonUtil.getResourcesID(
				"exitdialog_exitbtn", "id", this.context));

		// An empty icon URL returns early, which leaves that icon as the layout defines it rather
		// than hiding it.
		loadGameIcon(context, gameList.get(0).getIconUrl(), firstGameIcon);
		loadGameIcon(context, gameList.get(1).getIconUrl(), secondGameIcon);
		loadGameIcon(context, gameList.get(2).getIconUrl(), thirdGameIcon);

		// The text is set synchronously, so names and categories appear before the icons have
		// finished loading.
		firstGameName.setText(gameList.get(0).getAppName());
		firstGameType.setText(gameList.get(0).getCategoryName());
		secondGameName.setText(gameList.get(1).getAppName());
		secondGameType.setText(gameList.get(1).getCategoryName());
		thirdGameName.setText(gameList.get(2).getAppName());
		thirdGameType.setText(gameList.get(2).getCategoryName());

		this.firstGameIcon.setOnClickListener(new FirstGameClickListener());
		this.secondGameIcon.setOnClickListener(new SecondGameClickListener());
		this.thirdGameIcon.setOnClickListener(new ThirdGameClickListener());
		this.exitButton.setOnClickListener(new ExitClickListener());
	}

	/**
	 * Creates a new ImageUtil for each call; the callback captures the final icon, so each result
	 * lands on its own ImageView.
	 */
	private void loadGameIcon(Context context, String iconUrl,
			final ImageView icon) {

		if (TextUtils.isEmpty(iconUrl)) {
			return;
		}

		ImageUtil imageUtil = new ImageUtil(context);
		imageUtil.loadImage(iconUrl, new ImageUtil.ImageCallback() {

			@Override
			public void onFail(String imageUrl) {
				// Only the icon is hidden; the game's name and category text stay visible.
				icon.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(Bitmap bitmap, String imageUrl) {
				icon.setImageBitmap(bitmap);
			}

		});

	}

	class ExitClickListener implements Button.OnClickListener {
		@Override
		public void onClick(View v) {
			// The flag is set before dismiss so onDismiss skips close() for this path.
			exiting = true;
			callBack.exit();
			dismiss();
		}
	}

	class FirstGameClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A game with an empty download URL ignores the tap.
			if (TextUtils.isEmpty(gameList.get(0).getDownloadUrl())) {
				return;
			}
			SdkWebManager manager = new SdkWebManager();
			manager.showWebActivity(context, gameList.get(0).getDownloadUrl());
		}
	}

	class SecondGameClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(gameList.get(1).getDownloadUrl())) {
				return;
			}
			SdkWebManager manager = new SdkWebManager();
			manager.showWebActivity(context, gameList.get(1).getDownloadUrl());
		}
	}

	/**
	 * ImageView.OnClickListener is the View.OnClickListener interface reached through an inherited
	 * member type, so it is the same type the other listeners use.
	 */
	class ThirdGameClickListener implements ImageView.OnClickListener {
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(gameList.get(2).getDownloadUrl())) {
				return;
			}
			SdkWebManager manager = new SdkWebManager();
			manager.showWebActivity(context, gameList.get(2).getDownloadUrl());
		}
	}

	/**
	 * Same exit/close contract as ExitDialog.ExitCallBack, but declared as a separate type, so the
	 * two cannot be swapped for each other.
	 */
	public interface ExitDialogCallBack {
		public abstract void exit();

		public abstract void close();
	}
}
