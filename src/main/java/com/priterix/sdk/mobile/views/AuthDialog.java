/*
 * Real-name verification form: the typed name and id number go to ServerApi.bindId, the reply goes
 * through ResponseParser.parseRealNameAuth, and a passing check reports callback.onSuccess while
 * any failure is shown as a toast. Whether the user may leave without verifying depends on the
 * verified flag, which initViews and onStart both read. onCreate creates the two API objects after
 * initViews; they are used only when confirm is tapped. The card size comes from the screen width
 * measured in the constructor.
 */
package com.priterix.sdk.mobile.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priterix.sdk.confuse.api.ResponseParser;
import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.ResultCallback;
import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.ViewImageUtil;

/**
 * Real-name dialog. Unless verified is true, the close button is hidden and it cannot be
 * cancelled. Close, a cancel (Back) and a successful check all report callback.onSuccess.
 */
public class AuthDialog extends Dialog {

	private Context context;
	private ResultCallback callback;
	/**
	 * Boxed flag. setVerified changes it, but initViews runs once, so a later change takes effect
	 * only through the next onStart.
	 */
	private Boolean verified;
	private ServerApi authApi;
	private ResponseParser verifyApi;

	private RelativeLayout nameLayout;
	private RelativeLayout idNumberLayout;

	private EditText nameInput;
	private EditText idNumberInput;
	private Button confirmButton;
	private ImageView closeButton;

	private LinearLayout contentLayout;

	private int screenWidth;
	private int screenHeight;

	public AuthDialog(Context context, Boolean verified, ResultCallback callback) {
		super(context);
		this.context = context;
		this.callback = callback;
		this.verified = verified;

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getContext().setTheme(
				CommonUtil.getResourcesID("gameshaires_logindialog_theme", "style", this.context));

		setContentView(CommonUtil.getResourcesID("gameshaires_dialog_auth", "layout", this.context));

		initViews();

		// Created after the listeners are bound, which works because confirm can be tapped only
		// after onCreate returns.
		authApi = new ServerApi(context);
		verifyApi = new ResponseParser(context);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Repeats the lock from initViews, so a setVerified(false) after creation still locks the
		// dialog the next time it is shown. It never shows the close button again when verified
		// turns true.
		if (!verified) {
			closeButton.setVisibility(View.GONE);
			setCancelable(false);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private void initViews() {
		contentLayout = findViewById(CommonUtil.getResourcesID("dialogauth_content", "id", this.context));
		FrameLayout.LayoutParams params;
		// Example: a 2000px landscape width gives 1200 x 840, and a 1080px portrait width gives
		// 972 x 777.
		if (CommonUtil.isScreenLandscape(this.context)) {
			params = new FrameLayout.LayoutParams((int) (screenWidth * 0.6),
					(int) (screenWidth * 0.6 * 0.7));
		} else {
			params = new FrameLayout.LayoutParams((int) (screenWidth * 0.9),
					(int) (screenWidth * 0.9 * 0.8));
		}

		params.gravity = Gravity.CENTER;
		contentLayout.setLayoutParams(params);

		closeButton = findViewById(CommonUtil.getResourcesID("dialogauth_close", "id", this.context));

		nameLayout = findViewById(CommonUtil.getResourcesID("dialogauth_nameLayout", "id", this.context));
		idNumberLayout = findViewById(
				CommonUtil.getResourcesID("dialogauth_idnumberLayout", "id", this.context));
		nameInput = findViewById(CommonUtil.getResourcesID("dialogauth_name", "id", this.context));
		idNumberInput = findViewById(CommonUtil.getResourcesID("dialogauth_idnumber", "id", this.context));
		confirmButton = findViewById(CommonUtil.getResourcesID("dialogauth_confirm", "id", this.context));

		// At creation an unverified user also gets the legal notice as a toast, together with the
		// lock.
		if (!verified) {
			showMessage("根据国家相关规定未实名认证的用户无法进行游戏，请您完成认证后再继续游戏");
			closeButton.setVisibility(View.GONE);
			setCancelable(false);
		}

		// Cancel can fire only while the dialog is cancelable, which is when verified was true at
		// both lock points.
		setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				callback.onSuccess();
			}
		});

		closeButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The callback runs before dismiss, so it sees the dialog still showing.
				callback.onSuccess();
				dismiss();
			}
		});

		nameLayout.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping a row only sets the field's selected state, which drives state
				// drawables; it does not request focus or open the keyboard.
				nameInput.setSelected(true);
			}
		});

		idNumberLayout.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				idNumberInput.setSelected(true);
			}
		});

		confirmButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The inputs get no local check; empty strings go to bindId as they are, and any
				// rejection comes back through onFail as a toast.
				authApi.bindId(nameInput.getText().toString(), idNumberInput.getText().toString(),
						new HttpCallBack() {

							@Override
							public void onFail(int code, String msg) {
								showMessage(msg);
							}

							@Override
							public void onSuccess(String result) {

								verifyApi.parseRealNameAuth(result, new DataResultCallback() {

									@Override
									public void onFail(String msg) {
										showMessage(msg);
									}

									@Override
									public void onSuccess(Bundle b) {
										// The Bundle is ignored, and the dialog is not dismissed
										// in this handler.
										callback.onSuccess();
									}
								});
							}
						});
			}
		});
	}

	private void showMessage(String message) {
		ViewImageUtil.showToast(this.context, message);
	}

	/**
	 * Read by onStart, so it must be called before show for the lock to follow it.
	 */
	public void setVerified(Boolean verified) {
		this.verified = verified;
	}
}
