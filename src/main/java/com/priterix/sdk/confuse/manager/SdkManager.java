/*
 * Implements the SDK interface for the game. init stores the game key, loads local config, builds
 * the ServerApi and ResponseParser that this package's handler chains reach through the manager,
 * parses the stored init data and fetches nav-bar data. Login shows either the full login dialog
 * or, when a name and token are stored, an auto-login dialog whose chain ends in saving the
 * account. Payment creates an order, and its chain ends in a pay dialog. Static flags for
 * foreground and visible dialogs decide when the floating ball opens or closes, and appContext is
 * shared with the login handlers.
 */
package com.priterix.sdk.confuse.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.priterix.sdk.confuse.api.ApiUrls;
import com.priterix.sdk.confuse.api.ResponseParser;
import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.confuse.local.AppIniLoader;
import com.priterix.sdk.confuse.local.LocalConfig;
import com.priterix.sdk.confuse.bean.GameBean;
import com.priterix.sdk.confuse.util.SdkLog;
import com.priterix.sdk.confuse.play.PayWebDialog;
import com.priterix.sdk.confuse.play.PlayDialog;
import com.priterix.sdk.confuse.play.PlayInfo;
import com.priterix.sdk.app.floatball.FloatConfig;
import com.priterix.sdk.app.floatball.FloatManager;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.ResultCallback;
import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.framework.interfaces.SdkResultCallback;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.ViewImageUtil;
import com.priterix.sdk.framework.utils.SdkLogger;
import com.priterix.sdk.s.app.exit.ExitDialog;
import com.priterix.sdk.s.app.exit.ExitDialogForSecond;
import com.priterix.sdk.s.app.login.AutoLoginDialog;
import com.priterix.sdk.s.app.login.LoginDialog;
import com.priterix.sdk.s.app.login.TipDialog;
import com.priterix.sdk.s.core.interfaces.SdkInterface;

import java.util.HashMap;
import java.util.List;

/**
 * 自营SDK实例
 */
public class SdkManager implements SdkInterface{

	/**
	 * Overwritten by the constructor and by init. onPause, onResume and isFloatAllowed use it, and
	 * the float calls cast it to Activity, so it must be one there.
	 */
	public static Context appContext = null;

	private LoginDialog loginDialog;
	private TipDialog tipDialog;
	/**
	 * Both stay null until init runs. userPay, userExit and the handler chains call them, so init
	 * must come first.
	 */
	ServerApi serverApi;
	ResponseParser responseParser;

	/**
	 * onResume and showFloat set this flag; onPause, onStop and hideFloat clear it.
	 */
	public static boolean foreground = false;
	/**
	 * Both flags are cleared by dialog dismiss listeners and checked in onResume, so the float
	 * ball stays closed while a login or pay dialog is up.
	 */
	public static boolean payDialogShowing = false;
	public static boolean loginDialogShowing = false;
	public static SdkResultCallback logoutCallback = null;
	public static SdkResultCallback switchCallback = null;
	public static SdkResultCallback payCallback = null;

	/**
	 * Applies to the next login dialog only, because showLoginDialog resets it to true after
	 * reading it.
	 */
	public static boolean dialogCancelable = true;

	public SdkManager(Context context) {
		super();
		appContext = context;
	}

	@Override
	public void init(final Context context, String gameKey,
			final ResultCallback callback) {
		appContext = context;
		ConfigManager.setGameKey(context, gameKey);

		AppIniLoader.applyAppIni(context);

		String sdkId =LocalConfig.getSdkId(context);
		// Only an sdk id of exactly "1" enables SdkLog; null or any other value disables it.
		if ("1".equals(sdkId)) {
			SdkLog.setEnabled(true);
		}else {
			SdkLog.setEnabled(false);
		}

		serverApi = new ServerApi(context);
		responseParser = new ResponseParser(context);

		String initData = ConfigManager.getInitGameData(context);
		// Returning here skips the parse, the float setup, setSelfLogin(false) and the nav-bar
		// request; serverApi and responseParser are already built.
		if(TextUtils.isEmpty(initData)){
			callback.onFail("自营SDK初始化数据为空");
			return;
		}

		// The game's init callback is driven only by this parse, while the nav-bar request below
		// reports only to the log.
		responseParser.parseInitConfig(initData, new HttpCallBack() {
			@Override
			public void onSuccess(String responseResult) {
				callback.onSuccess();
			}
			@Override
			public void onFail(int code,String message) {
				callback.onFail(message);
			}
		});

		boolean sdkSpecial = ConfigManager.getSdkSpecial(context);
		if(sdkSpecial){
			FloatConfig float_config = new FloatConfig(context);
			float_config.setTouched(false);
		}

		// Self-login stays false until userLogin or userSwitch sets it, and isFloatAllowed needs
		// it true, so the float ball cannot open before the game asks for login.
		LocalConfig.setSelfLogin(appContext, false);

		// 拉取导航栏数据
		serverApi.requestNavBar(new HttpCallBack() {
			@Override
			public void onSuccess(String responseResult) {
				responseParser.parseAdList(responseResult, new DataResultCallback() {
					@Override
					public void onSuccess(Bundle result) {
						int code = result.getInt("code");
						// Any code other than 200 is ignored without logging.
						if(code == 200){
							SdkLogger.info("导航栏获取成功");
						}
					}
					@Override
					public void onFail(String message) {
						SdkLogger.error(message);
					}
				});
			}
			@Override
			public void onFail(int code,String message) {
				SdkLogger.error(message);
			}
		});

	}

	@Override
	public void setUserLogoutCallback(SdkResultCallback callback) {
		System.out.println("manager-setUserLogoutCallback");
		logoutCallback = callback;
	}

	@Override
	public void submitRoleInfo(HashMap<String, String> map) {
	}

	@Override
	public void userSwitch(Context context, SdkResultCallback callback) {
		// Self-login is set before the feature check, so it holds even when the dialog is skipped;
		// with the feature disabled, the caller gets success with an empty bundle.
		LocalConfig.setSelfLogin(appContext, true);
		if (LocalConfig.isFeatureDisabled(context)) {
			callback.onSuccess(new Bundle());
		} else {
			showLoginDialog(context, callback);
		}
	}

	@Override
	public void setUserSwitchCallback(SdkResultCallback callback) {
		switchCallback = callback;
	}

	@Override
	public void onPause() {
		System.out.println("SdkManager-onPause");
		SdkManager.foreground = false;
		FloatManager.getInstance((Activity) SdkManager.appContext).closeFloat();
	}
	@Override
	public void onResume() {
		System.out.println("SdkManager-onResume");
		SdkManager.foreground = true;
		// The float reopens only for a logged-in, self-login user with no login or pay dialog
		// showing.
		if(isFloatAllowed() && !loginDialogShowing && !payDialogShowing){
			FloatManager.getInstance((Activity) SdkManager.appContext).openIfEnabled();
		}
	}

	@Override
	public void onStop() {
		SdkManager.foreground = false;
	}

	@Override
	public void userExit(final Context context,final SdkResultCallback callback) {
		// Posting to the main looper lets userExit be called from any thread, because Android
		// dialogs must be shown on the UI thread.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			public void run(){
				final String tips_cancel = CommonUtil.getStringByName("gameshaires_exit_tips_cancel", context);

				Dialog popDialog = null;
				String jsonData = LocalConfig.getExitGameData(context);
				List<GameBean> gblist = responseParser.parseAppGameList(jsonData);
				// When exit data is null, or the list is null and reservedUrlM is null, no dialog
				// shows and the callback is never called.
				if(jsonData != null){
					if(gblist == null && ApiUrls.reservedUrlM != null){
						popDialog = new ExitDialog(context, new ExitDialog.ExitCallBack() {
							@Override
							public void exit() {
								callback.onSuccess(new Bundle());
							}
							@Override
							public void close() {
								callback.onCancel(tips_cancel);
							}
						});
						popDialog.setCancelable(true);
						popDialog.setCanceledOnTouchOutside(true);
						popDialog.show();
					}else if(gblist != null){
						// Any non-null game list, empty or not, shows the game-list exit dialog.
						popDialog = new ExitDialogForSecond( context, gblist, new ExitDialogForSecond.ExitDialogCallBack() {
							@Override
							public void exit() {
								callback.onSuccess(new Bundle());
							}
							@Override
							public void close() {
								callback.onCancel(tips_cancel);
							}
						});
						popDialog.setCancelable(true);
						popDialog.setCanceledOnTouchOutside(true);
						popDialog.show();
					}
				}
			}
		});
	}

	@Override
	public void userLogout() {
		// With no logout callback registered, userLogout does nothing.
		if (SdkManager.logoutCallback != null) {
			SdkManager.logoutCallback.onSuccess(new Bundle());
		}
	}

	@Override
	public void userLogin(Context context, SdkResultCallback callback) {
		LocalConfig.setSelfLogin(appContext, true);

		// A null callback only shows a toast, but self-login has already been set to true above.
		if(callback == null){
			ViewImageUtil.showToast(context, CommonUtil.getStringByName("gameshaires_tips_login_no_callback", context));
			return;
		}

		String realname = ConfigManager.getMuserName(context);
		String mname = ConfigManager.getMuserName(context);
		boolean isVisitor = LocalConfig.isVisitorLogin(context);
		String mtoken = ConfigManager.getMuserToken(context);

		// If any of the name or token values is empty, the full login dialog opens; otherwise the
		// auto-login dialog runs with the stored values.
		if (TextUtils.isEmpty(realname) || TextUtils.isEmpty(mname) || TextUtils.isEmpty(mtoken)) {
			showLoginDialog(context, callback);
		} else {
			autoLogin(realname, mname, isVisitor,callback);
		}
	}

    @Override
    public void userPay(Context context, PlayInfo paramsInfo, SdkResultCallback callback) {
    	if(callback == null){
        	ViewImageUtil.showToast(context,  CommonUtil.getStringByName("gameshaires_tips_pay_no_callback", context));
        	return;
    	}
    	// Stored statically before the token check, so it is set even when the pay request is
    	// refused.
    	payCallback = callback;
    	String mtoken = ConfigManager.getUserToken(context);
		if(TextUtils.isEmpty(mtoken)){
			String error_tips_not_login = CommonUtil.getStringByName("gameshaires_tips_not_logined", context);
			callback.onFail(error_tips_not_login);
			return;
		}
		// The handler carries paramsInfo, context and callback through the whole pay chain to the
		// final dialog.
		serverApi.createOrder(paramsInfo, new PayRequestHandler(this, paramsInfo, context, callback), true);
    }


	public void showTipDialog(Context context){
		// Dismissing the old tip dialog also fires its listener, which calls showFloat before the
		// new dialog is built.
		if(tipDialog != null && tipDialog.isShowing()){
			tipDialog.dismiss();
		}
		tipDialog = null;
		tipDialog = new TipDialog(context);
		tipDialog.setCancelable(true);
		tipDialog.setCanceledOnTouchOutside(false);
		tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				showFloat(context);
			}
		});
		tipDialog.show();
	}

	public void showPayDialogWithHost( Context context, String host,PlayInfo paramsInfo,SdkResultCallback callback){
		// The float is hidden first; this dismiss listener only clears payDialogShowing and does
		// not call showFloat, unlike showPayDialog.
		hideFloat(context);
		PayWebDialog payDialog = new PayWebDialog(context, host,callback,paramsInfo);
		payDialog.show();
		payDialogShowing = true;
		payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				payDialogShowing = false;
			}
		});
	}

	public void showFloat(Context context){
		SdkLogger.debug(SdkManager.class.getName(), "showFloat");
		// foreground is set to true even when isFloatAllowed is false and nothing opens.
		SdkManager.foreground = true;
		if(isFloatAllowed()){
			FloatManager.getInstance((Activity) context).openIfEnabled();
		}
	}

	public void showPayDialog(Context context,PlayInfo paramsInfo,SdkResultCallback callback){
		hideFloat(context);
		PlayDialog payDialog = new PlayDialog(context,callback,paramsInfo);
		payDialog.show();
		payDialogShowing = true;
		payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				payDialogShowing = false;
				showFloat(context);
			}
		});
	}

	public void showLoginDialog(Context context,final SdkResultCallback callback){
		// Dismissing an old dialog runs its listener and clears loginDialogShowing; the new dialog
		// sets the flag again after show.
		if(loginDialog != null && loginDialog.isShowing()){
			loginDialog.dismiss();
		}
		loginDialog = null;
		loginDialog = new LoginDialog(context,callback);
		loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				loginDialogShowing = false;
			}
		});
		// For example, if dialogCancelable was set false, this one dialog can be neither cancelled
		// nor closed by an outside touch, and the next one is cancelable again.
		loginDialog.setCancelable(dialogCancelable);
		loginDialog.setCanceledOnTouchOutside(dialogCancelable);
		dialogCancelable = true;
		if (loginDialog != null && !loginDialog.isShowing()) {
			loginDialog.show();
			loginDialogShowing = true;
		}
	}

	public void hideFloat(Context context){
		SdkLogger.debug(SdkManager.class.getName(), "hideFloat");
		// Clears foreground as well as closing the float; context must be an Activity for the
		// cast.
		SdkManager.foreground = false;
		FloatManager.getInstance((Activity) context).closeFloat();
	}

	private void autoLogin(String username ,String mname,boolean visitor,SdkResultCallback callback) {
		AutoLoginDialog dialog = new AutoLoginDialog(SdkManager.appContext);
		dialog.setAutoLoginListener(new AutoLoginHandler(this,callback,username,mname,visitor));
		dialog.show();
		// The handler stores username as userName and mname as userAccount, and both are sent to
		// subAccountLogin.
		dialog.setUserName(mname);
	}


	/**
	 * True only when the user token is non-empty and self-login is set; right after init, a stored
	 * token still gives false.
	 */
	private boolean isFloatAllowed(){
		String userToken = ConfigManager.getUserToken(appContext);
		return !TextUtils.isEmpty(userToken) && LocalConfig.isSelfLogin(appContext);
	}
}
