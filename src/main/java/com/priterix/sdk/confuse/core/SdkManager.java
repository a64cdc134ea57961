/*
 * Singleton front end for the game: it forwards lifecycle, login, switch, pay, logout and exit
 * calls to an inner manager, adding real-name checks, anti-addiction timers and a floating view
 * hidden during SDK flows. init must run first, as it builds every helper the other methods use.
 * Login and switch success go through LoginCallback or SwitchCallback into verifyRealName, which
 * calls queryAuthState. That query caches the user's status in ConfigManager and starts or stops
 * the online-time report that feeds timeoutHandler, whose prompt can end the game by killing the
 * process.
 */
package com.priterix.sdk.confuse.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.priterix.sdk.confuse.api.ApiUrls;
import com.priterix.sdk.confuse.api.ResponseParser;
import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.confuse.play.PlayInfo;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.ResultCallback;
import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.framework.interfaces.SdkResultCallback;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.utils.BackgroundTaskScheduler;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.ViewImageUtil;
import com.priterix.sdk.framework.utils.SdkLogger;
import com.priterix.sdk.mobile.views.AuthDialog;
import com.priterix.sdk.s.core.interfaces.SdkInterface;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SdkManager implements SdkInterface {


	/**
	 * Monitor for the double-checked creation in getInstance; the zero-length array serves only as
	 * a lock object.
	 */
	private static byte[] lock = new byte[0];

	public static SdkManager instance = null;

	private com.priterix.sdk.confuse.manager.SdkManager core;

	private ServerApi serverApi;
	private ResponseParser responseParser;
	/**
	 * Created in init. LoginCallback toggles its game-disable and coupon checks, and
	 * queryAuthState starts or stops its online-time report.
	 */
	BackgroundTaskScheduler antiAddiction;
	/**
	 * Static flag set by LoginCallback and SwitchCallback on success and cleared by logout and
	 * exit; hideFloat does nothing while it is false.
	 */
	public static boolean loggedIn;
	/**
	 * Context from init, used for ConfigManager lookups, toasts and dialogs. It is separate from
	 * the per-call contexts given to the float methods.
	 */
	Context context;
	private AlertDialog dialog;
	/**
	 * Shared by verifyRealName and the timeout prompt; the prompt reuses an existing dialog rather
	 * than building a new one.
	 */
	private AuthDialog authDialog;

	private SdkManager() {
	}

	@Override
	public void init(final Context context, String appid, final ResultCallback callback) {
		// Stored first so the helpers built below and all later callbacks share this context.
		this.context = context;

		core = new com.priterix.sdk.confuse.manager.SdkManager(context);
		core.init(context, appid, callback);
		serverApi = new ServerApi(this.context);
		responseParser = new ResponseParser(this.context);
		antiAddiction = new BackgroundTaskScheduler(context);

	}

	@Override
	public void onPause() {
		core.onPause();
	}

	@Override
	public void onResume() {
		core.onResume();
	}

	@Override
	public void onStop() {
		core.onStop();
	}


	@Override
	public void setUserLogoutCallback(final SdkResultCallback callback) {
		// Wraps the game's logout callback so a successful logout also clears the cached token,
		// user name and loggedIn before the game is told.
		SdkResultCallback logoutCallback = new SdkResultCallback() {

			@Override
			public void onCancel(String retMsg) {
				callback.onCancel(retMsg);
			}

			@Override
			public void onFail(String retMsg) {
				callback.onFail(retMsg);
			}

			@Override
			public void onSuccess(Bundle bundle) {
				System.out.println("sdkcore-setUserLogoutCallback");
				ConfigManager.setUserToken(context, "");
				ConfigManager.setUserName(context, "");
				loggedIn = false;
				callback.onSuccess(bundle);
			}
		};
		core.setUserLogoutCallback(logoutCallback);
	}

	@Override
	public void setUserSwitchCallback(SdkResultCallback callback) {
		core.setUserSwitchCallback(callback);
	}

	@Override
	public void submitRoleInfo(HashMap<String, String> extras) {
		core.submitRoleInfo(extras);
	}

	@Override
	public void userExit(final Context context, final SdkResultCallback callback) {
		core.userExit(context, new SdkResultCallback() {
			@Override
			public void onSuccess(Bundle bundle) {
				// Hides the float while loggedIn is still true; reversing these two lines would
				// make hideFloat skip its work.
				hideFloat(context);
				loggedIn = false;
				boolean userIsReport = ConfigManager.getUserIsReport(SdkManager.this.context, ConfigManager.getUserId(SdkManager.this.context));
				// Reporting runs only for users the last status query marked isReport; this class
				// sends "0" on exit and "1" on login.
				if (userIsReport) {
					//上报退出事件
					serverApi.reportBehavior("0", new HttpCallBack() {
						@Override
						public void onSuccess(String resp) {
							Log.i("aiyou", "onSuccess:" + resp);
						}

						@Override
						public void onFail(int errorCode, String msg) {
							Log.i("aiyou", "onSuccess:登出行为上报失败");
						}
					});
				}

				// The report's result does not affect this callback.
				callback.onSuccess(bundle);
			}

			@Override
			public void onCancel(String retMsg) {
				callback.onCancel(retMsg);
			}

			@Override
			public void onFail(String retMsg) {
				callback.onFail(retMsg);
			}
		});
	}

	@Override
	public void userLogin(Context context, SdkResultCallback callback) {
		// LoginCallback shows the float again on cancel or success, but not on fail.
		hideFloat(context);
		core.userLogin(context, new LoginCallback(this, callback, context));
	}

	@Override
	public void userLogout() {
		hideFloat(context);
		core.userLogout();
	}

	@Override
	public void userPay(final Context context, PlayInfo playInfo, final SdkResultCallback callback) {
		// Every payment outcome is forwarded to the game first, then the float is shown again.
		hideFloat(context);
		core.userPay(context, playInfo, new SdkResultCallback() {

			@Override
			public void onCancel(String retMsg) {
				callback.onCancel(retMsg);
				showFloat(context);
			}

			@Override
			public void onFail(String retMsg) {
				callback.onFail(retMsg);
				showFloat(context);
			}

			@Override
			public void onSuccess(Bundle bundle) {
				callback.onSuccess(bundle);
				showFloat(context);
			}
		});
	}

	@Override
	public void userSwitch(Context context, SdkResultCallback callback) {
		hideFloat(context);
		core.userSwitch(context, new SwitchCallback(this, callback, context));
	}


	/**
	 * The first caller creates the instance under lock; later callers get the same one.
	 */
	public static SdkManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new SdkManager();
				}
			}
		}
		return instance;
	}


	/**
	 * Uses the context from init, so init must have run.
	 */
	public void release() {
		core.showTipDialog(context);
	}

	public void hideFloat(Context context) {
		SdkLogger.d(SdkManager.class.getName(), "hideFloat");
		// The hide is posted to the main thread, so callers may be on any thread.
		if (loggedIn) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					core.hideFloat(context);
				}
			});
		}
	}

	/**
	 * Receives messages from the online-time report started in queryAuthState. Any message closes
	 * a visible AuthDialog; only what == 1 raises the blocking prompt, whose confirm button ends
	 * the game.
	 */
	private Handler timeoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (authDialog != null && authDialog.isShowing()) {
				authDialog.dismiss();
			}
			if (msg.what == 1) {
				boolean userAuth = ConfigManager.getUserAuth(SdkManager.this.context, ConfigManager.getUserId(SdkManager.this.context));
				// A verified user gets only a confirm button that exits; an unverified one also
				// gets a button that opens AuthDialog.
				if (userAuth) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("提醒").setMessage("尊敬的玩家，当前游玩时长已达1个小时，点击确定后退出游戏").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							exitGame();
						}
					});
					if (dialog != null) {
						dialog = null;
					}
					dialog = builder.create();
					dialog.setCanceledOnTouchOutside(false);
					// Neither back nor an outside touch closes it, so the player must pick a
					// button.
					dialog.setCancelable(false);
					dialog.show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("提醒").setMessage("尊敬的玩家，当前游玩时长已达1个小时，请实名或确定后退出游戏").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							exitGame();
						}
					}).setNegativeButton("前往实名", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Without a login check's dialog (no real-name page, or no check at
							// login) the prompt opens its own, closed by a passed check.
							if (authDialog == null) {
								authDialog = new AuthDialog(context, false, new ResultCallback() {
									@Override
									public void onSuccess() {
										authDialog.dismiss();
									}

									@Override
									public void onFail(String retMsg) {
									}
								});
							}
							// Shown only when not already visible, so it is never shown twice.
							if (!authDialog.isShowing()) {
								authDialog.setVerified(false);
								authDialog.setCancelable(false);
								authDialog.show();
							}
							// 实名防沉迷
						}
					});
					if (dialog != null) {
						dialog = null;
					}
					dialog = builder.create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					dialog.show();
				}
			}
		}
	};

	/**
	 * Kills the app's own process. For a user marked for reporting, the kill waits until the exit
	 * report answers, success or failure, so the report is always attempted first.
	 */
	public void exitGame() {
		// 上报退出
		boolean userIsReport = ConfigManager.getUserIsReport(context, ConfigManager.getUserId(context));
		if (userIsReport) {
			//上报退出事件
			serverApi.reportBehavior("0", new HttpCallBack() {
				@Override
				public void onSuccess(String resp) {
					Log.i("aiyou", "onSuccess: 上报登出行为成功");
					android.os.Process.killProcess(android.os.Process.myPid());
				}

				@Override
				public void onFail(int errorCode, String msg) {
					Log.i("aiyou", "onFail: 上报登出行为失败");
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	public void showFloat(Context context) {
		SdkLogger.d(SdkManager.class.getName(), "showFloat");
		// Also posted to the main thread, but unlike hideFloat it ignores loggedIn.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				core.showFloat(context);
			}
		});
	}

	/**
	 * An already verified user gets the query result straight through. Otherwise AuthDialog opens,
	 * which needs ApiUrls.sideBarNameAuth set; without it, or when the first query fails, callback
	 * hears the failure.
	 */
	public void verifyRealName(
					Context context,
					boolean isForce,
					DataResultCallback callback
	) {

		// callback receives the bundle built by queryAuthState, holding isAuth, authAge, isAdult
		// and isCanLogin.
		queryAuthState(new DataResultCallback() {
			@Override
			public void onFail(String retMsg) {
				callback.onFail(retMsg);
			}

			@Override
			public void onSuccess(Bundle bundle) {
				if (bundle.getBoolean("isAuth")) {
					callback.onSuccess(bundle);
				} else {
					// With no verification page set, the user sees a toast and callback fails with
					// the same text.
					if (TextUtils.isEmpty(ApiUrls.sideBarNameAuth)) {
						Toast.makeText(context, CommonUtil.getStringByName("gameshaires_tips_url_not_exit", context), Toast.LENGTH_SHORT).show();
						callback.onFail(CommonUtil.getStringByName("gameshaires_tips_url_not_exit", context));
					} else {
						// Replaces any earlier dialog in the shared field; isForce comes from
						// LocalConfig.isNoAuthClose through the login or switch callback.
						authDialog = new AuthDialog(context, isForce, new ResultCallback() {
							@Override
							public void onSuccess() {
								// Re-queries after the dialog reports success. An adult, or a
								// minor who may log in now, gets success. A minor who may not is
								// shut out after 3 s. A closed dialog lets the player go on
								// unverified. Anything else keeps the dialog open to retry.
								queryAuthState(new DataResultCallback() {
									@Override
									public void onSuccess(Bundle bundle) {
										if (bundle.getBoolean("isAuth") && (bundle.getBoolean("isAdult") || bundle.getBoolean("isCanLogin"))) {
											authDialog.dismiss();
											callback.onSuccess(bundle);
										} else {
											// Example: isAuth true, isAdult false, isCanLogin
											// false closes the dialog, shows a toast and kills the
											// process 3000 ms later; callback is never called.
											if (bundle.getBoolean("isAuth") && !bundle.getBoolean("isAdult") && !bundle.getBoolean("isCanLogin")) {
												authDialog.dismiss();
												Toast.makeText(SdkManager.this.context, "根据国家规定，未成年当前时段不允许登录游戏，将在3秒后退出", Toast.LENGTH_SHORT).show();
												Timer timer = new Timer();
												timer.schedule(new TimerTask() {
													@Override
													public void run() {
														android.os.Process.killProcess(android.os.Process.myPid());
													}
												}, 3000);
											} else if (!authDialog.isShowing()) {
												callback.onSuccess(bundle);
											} else {
												Toast.makeText(SdkManager.this.context, "当前实名信息未通过，请重新实名", Toast.LENGTH_SHORT).show();
											}
										}
									}

									@Override
									public void onFail(String retMsg) {
										callback.onFail(retMsg);
									}
								});
							}

							@Override
							public void onFail(String retMsg) {
								callback.onFail(retMsg);
							}
						});
						authDialog.show();
					}
				}
			}
		});
	}

	/**
	 * Runs three stages: the request, a response-code check, then parsing. A failure at any stage
	 * reaches callback.onFail with its message, and only full success saves the status and goes
	 * on.
	 */
	public void queryAuthState(DataResultCallback callback) {
		// Read once up front, so results are saved under the user current when the query began.
		String userId = ConfigManager.getUserId(context);
		serverApi.requestIdConfirmInfo(new HttpCallBack() {
			@Override
			public void onSuccess(String resp) {
				responseParser.checkResponseCode(resp, new HttpCallBack() {
					@Override
					public void onSuccess(String resp) {
						responseParser.parseRealNameStatus(resp, new DataResultCallback() {
							@Override
							public void onSuccess(Bundle bundle) {
								boolean hasNameAuth = bundle.getBoolean("hasNameAuth");
								boolean isAdult = bundle.getBoolean("isAdult");
								int age = bundle.getInt("age");
								boolean hasGuard = bundle.getBoolean("hasGuard");
								boolean isAntiAddiction = bundle.getBoolean("isAntiAddiction");
								boolean isReport = bundle.getBoolean("isReport");

								boolean isCanLogin = bundle.getBoolean("isCanLogin");
								// Cached per user; exitGame, userExit, the timeout prompt and the
								// steps below read these back.
								ConfigManager.setUserAuth(SdkManager.this.context, userId, hasNameAuth);
								ConfigManager.setUserAdult(SdkManager.this.context, userId, isAdult);
								ConfigManager.setUserAge(SdkManager.this.context, userId, age);
								ConfigManager.setUserGuard(SdkManager.this.context, userId, hasGuard);
								ConfigManager.setUserIsAntiAddiction(SdkManager.this.context, userId, isAntiAddiction);
								ConfigManager.setUserIsReport(SdkManager.this.context, userId, isReport);

								// Only four values go back to the caller: age becomes authAge, and
								// the guard, anti-addiction and report flags stay in the cache.
								Bundle authResult = new Bundle();
								authResult.putBoolean("isAuth", hasNameAuth);
								authResult.putInt("authAge", age);
								authResult.putBoolean("isAdult", isAdult);
								authResult.putBoolean("isCanLogin", isCanLogin);


								if (!hasNameAuth) {
									// 游客模式提示
									ViewImageUtil.showToast(context, "根据国家相关规定未实名认证的用户无法进行游戏，请您完成认证后再继续游戏");
								}

								// Reads back the isReport just cached, looking the user id up
								// again.
								boolean userIsReport = ConfigManager.getUserIsReport(context, ConfigManager.getUserId(context));

								if (userIsReport) {
									serverApi.reportBehavior("1", new HttpCallBack() {
										@Override
										public void onSuccess(String response) {
											SdkLogger.log("登录行为上报成功");
										}

										@Override
										public void onFail(int errorCode, String msg) {
											SdkLogger.log("登录行为上报失败");
										}
									});
								}

								boolean userIsAntiAddiction = ConfigManager.getUserIsAntiAddiction(context, ConfigManager.getUserId(context));
								if (userIsAntiAddiction) {
									// Hands timeoutHandler to the scheduler, which is how the
									// limit prompt gets its messages; for other users any running
									// report is stopped.
									antiAddiction.startOnlineTimeReport(timeoutHandler);
								} else {
									antiAddiction.stopOnlineTimeReport();
								}

								// Called last, so the caller sees a user whose state is already
								// cached and whose timers are already set.
								callback.onSuccess(authResult);
							}

							@Override
							public void onFail(String retMsg) {
								callback.onFail(retMsg);
							}
						});
					}

					@Override
					public void onFail(int errorCode, String message) {
						callback.onFail(message);
					}
				});
			}

			@Override
			public void onFail(int errorCode, String message) {
				callback.onFail(message);
			}
		});
	}

}
