/*
 * Polls the server in the background while a game runs: a coupon check that shows a toast, two
 * account and game disable checks that show an exit dialog and then kill the process, and an
 * online-time report whose outcome goes to the caller's Handler. Each start method builds a
 * TimerTask, stores it, and schedules it with a fixed delay on the executor shared by all checks,
 * keeping the returned future. The matching cancel or stop method uses the stored task as its
 * "running" flag and cancels its future. Every result arrives through nested HTTP and parsing
 * callbacks, so UI work happens inside those callbacks.
 */
package com.priterix.sdk.framework.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.priterix.sdk.confuse.api.ResponseParser;
import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.confuse.dialog.AlertDialogBuilder;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.view.custom.CouponToast;
import com.priterix.sdk.module.http.ApiResponseHandler;
import com.priterix.sdk.module.http.SdkApiClient;
import com.priterix.sdk.m.interfaces.MsdkCallback;
import com.priterix.sdk.s.app.floatwindow.BaseFloatWindowActivity;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs periodic server checks for coupons, account disable, game disable and online time. All
 * run on one single-thread scheduled executor, made by the first start; a start first cancels its
 * own check if it is running, so a restart leaves one poller.
 */
public class BackgroundTaskScheduler {

    
    /**
     * A non-null task means its check is scheduled; the cancel methods rely on this and null it
     * again after cancelling.
     */
    private TimerTask accountDisableTask;
    private TimerTask gameDisableTask;
    private TimerTask couponCheckTask;
    private TimerTask onlineTimeTask;
    // TimerTask.cancel() does not stop an executor, so each task's future is kept to cancel it.
    private ScheduledFuture<?> accountDisableFuture, gameDisableFuture, couponCheckFuture, onlineTimeFuture;
    
    /**
     * Kept for the dialogs and toasts shown from the callbacks, and for reading the user name in
     * the online-time report.
     */
    private Context context;
    private ServerApi serverApi;
    private ResponseParser resultApi;
    private SdkApiClient apiClient;
    private ApiResponseHandler responseHandler;
    /**
     * Created lazily by the first start call and never shut down here. With one thread, the checks
     * run one after another, so a run that blocks delays the next runs of the other checks.
     */
    private ScheduledExecutorService executor;
    /**
     * Shared by both disable checks; it holds only the most recently started countdown, and
     * reassigning it does not stop an earlier one.
     */
    private CountDownTimer countDownTimer;

	/**
	 * Builds the four request and parse helpers once from the same context; every check reuses
	 * them.
	 */
	public BackgroundTaskScheduler(Context context) {
        this.context = context;
        this.serverApi = new ServerApi(context);
        this.resultApi = new ResponseParser(context);
        this.responseHandler = new ApiResponseHandler(context);
        this.apiClient = new SdkApiClient(context);
    }
	
	public void startCouponCheck() {
        cancelCouponCheck();
        // Each run asks for coupon notices and only reacts when the parsed count is non-zero.
        couponCheckTask=new TimerTask() {
            @Override
            public void run() {
                serverApi.requestCouponNotice(new HttpCallBack() {

                    @Override
                    public void onFail(int statusCode, String response) {
                        SdkLogger.warn(response);
                    }

                    @Override
                    public void onSuccess(String response) {

                        resultApi.parseNoticeTips(response, new DataResultCallback() {
                            @Override
                            public void onFail(String errorMsg) {
                                SdkLogger.warn(errorMsg);
                            }

                            @Override
                            public void onSuccess(Bundle data) {
                                // Bundle.getInt returns 0 for a missing key, so a response without
                                // "num" shows nothing.
                                if (data.getInt("num") != 0) {
                                    // Static flag, so the floating-window screen can show the
                                    // coupon hint after the toast has gone.
                                    BaseFloatWindowActivity.isCouponsTips = true;
                                    CouponToast.showCoupon(context, "优惠券提示", "您有新的优惠券已到账，麻烦请到悬浮球内查看", 1);
                                }
                            }
                        });

                    }
                });
            }
        };
        if (executor == null) executor = Executors.newScheduledThreadPool(1);
        // Both numbers are truncated to whole minutes before multiplying. For example, random 0.37
        // gives an initial delay of (long)3.7*60 = 180 s, and random 0.95 gives a period of
        // (long)12.5*60 = 720 s. So the first run comes 0 to 9 minutes after start, and later runs
        // are 3 to 12 minutes apart.
        couponCheckFuture = executor.scheduleWithFixedDelay(couponCheckTask, (long)(Math.random()*10)*60, (long)(Math.random()*10+3)*60, TimeUnit.SECONDS);
    }

    public void cancelAccountDisableCheck() {
        if(accountDisableTask != null) {
            // TimerTask.cancel only marks the task. The executor does not read that mark, so the
            // future must be cancelled too. cancel(false) lets a run already in progress finish
            // but stops all later runs.
            accountDisableTask.cancel();
            accountDisableFuture.cancel(false);
            accountDisableTask = null;
        }
    }
    
    public void cancelGameDisableCheck() {
        if(gameDisableTask != null) {
            gameDisableTask.cancel();
            gameDisableFuture.cancel(false);
            gameDisableTask = null;
        }
    }
    
    public void cancelCouponCheck() {
        if(couponCheckTask != null) {
            couponCheckTask.cancel();
            couponCheckFuture.cancel(false);
            couponCheckTask = null;
        }
    }


    /**
     * 游戏中启动下线通知
     */
    public void startAccountDisableCheck() {
        cancelAccountDisableCheck();
        // Each minute, the user is checked and the response goes through two parsing stages. An
        // exit dialog is shown only when the final bundle has "disable" set to true.
        accountDisableTask = new TimerTask() {

            @Override
            public void run() {

                apiClient.checkUser(new HttpCallBack() {
                    @Override
                    public void onFail(int statusCode, String response) {
                        SdkLogger.warn(response);

                    }

                    @Override
                    public void onSuccess(String response) {
                        responseHandler.parseResponse(response, new HttpCallBack() {
                            @Override
                            public void onFail(int statusCode, String response) {
                                SdkLogger.warn(response);
                            }

                            @Override
                            public void onSuccess(String response) {
                                responseHandler.parseAccountStatus(response, new MsdkCallback() {
                                    @Override
                                    public void onFail(String errorMsg) {
                                        SdkLogger.warn(errorMsg);
                                    }

                                    @Override
                                    public void onSuccess(Bundle data) {
                                        // 下线逻辑
                                        if (data.getBoolean("disable")) {
                                            final String reason = data.getString("reason");
                                            final AlertDialogBuilder dialog = new AlertDialogBuilder(context);
                                            // The dialog cannot be dismissed by back or by
                                            // touching outside, so the only ways out are the
                                            // button or the countdown, and both end the process.
                                            dialog.setTitle("退出游戏").setMessage(reason).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    android.os.Process.killProcess(android.os.Process.myPid());
                                                }
                                            });

                                            dialog.show();

                                            // Five-second countdown with one-second ticks. The
                                            // tick shows whole seconds left; for example, 3400 ms
                                            // remaining appends "(3)" to the reason.
                                            countDownTimer = new CountDownTimer(5000, 1000) {
                                                @Override
                                                public void onTick(long millisUntilFinished) {
                                                    dialog.setMessage(reason + " " + "(" + millisUntilFinished / 1000 + ")");
                                                }

                                                @Override
                                                public void onFinish() {
                                                    android.os.Process.killProcess(android.os.Process.myPid());
                                                }
                                            };

                                            countDownTimer.start();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }, false);
            }
        };

        if (executor == null) executor = Executors.newScheduledThreadPool(1);
        // Runs right away (delay 0) and then every 60 s after each run ends.
        accountDisableFuture = executor.scheduleWithFixedDelay(accountDisableTask, 0, 60, TimeUnit.SECONDS);
    }
    
    public void startGameDisableCheck() {
    	cancelGameDisableCheck();
    	// Same disable handling as the account check, but the request goes through ServerApi and
    	// ResponseParser instead of the module HTTP client.
    	gameDisableTask = new TimerTask() {
			
			@Override
			public void run() {
				serverApi.checkUser(new HttpCallBack() {
					
					@Override
					public void onFail(int statusCode, String response) {
						SdkLogger.warn(response);
					}
					
					@Override
					public void onSuccess(String response) {
						resultApi.parseUserDisable(response, new DataResultCallback() {
							
							@Override
							public void onSuccess(Bundle data) {
								// 下线逻辑
								if (data.getBoolean("disable")) {
									final String reason = data.getString("reason");
									final AlertDialogBuilder dialog = new AlertDialogBuilder(context);
									dialog.setTitle("退出游戏").setMessage(reason).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											android.os.Process.killProcess(android.os.Process.myPid());
										}
									});

									dialog.show();

									countDownTimer = new CountDownTimer(5000, 1000) {
										@Override
										public void onTick(long millisUntilFinished) {
											dialog.setMessage(reason + " " + "(" + millisUntilFinished / 1000 + ")");
										}

										@Override
										public void onFinish() {
											android.os.Process.killProcess(android.os.Process.myPid());
										}
									};

									countDownTimer.start();
								}
							}
							
							@Override
							public void onFail(String errorMsg) {
								SdkLogger.warn(errorMsg);
							}
						});
					}
				});
			}
		};
		
		if (executor == null) executor = Executors.newScheduledThreadPool(1);
		// Drawn once per start, not per run. Math.random()*10+3 lies in [3, 13), so the cast gives
		// 3 to 12 minutes. For example, 0.5 gives 8, and the check then repeats every 480 s.
		int min = (int) (Math.random() * 10 + 3);
        gameDisableFuture = executor.scheduleWithFixedDelay(gameDisableTask, 0, min * 60, TimeUnit.SECONDS);
    }


    /**
     * 游戏中启动登陆时长上报
     */
    public void startOnlineTimeReport(final Handler handler) {
        stopOnlineTimeReport();
        onlineTimeTask = new TimerTask() {
            @Override
            public void run() {
                serverApi.requestAntiAddiction(ConfigManager.getUserName(context), new HttpCallBack() {
                    @Override
                    public void onFail(int statusCode, String response) {
                        SdkLogger.error("上报时长失败了，" + response);
                        Message msg = Message.obtain();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        resultApi.parseExitStatus(response, new DataResultCallback() {
                            @Override
                            public void onSuccess(Bundle data) {
                                // getBoolean gives false for a missing key, so an absent flag
                                // never asks for an exit.
                                Boolean isExit=data.getBoolean("isExit");
                                if (isExit){
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }

                            }

                            @Override
                            public void onFail(String errorMsg) {
                                SdkLogger.error(errorMsg);
                                Message msg = Message.obtain();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        });
                    }
                });
            }
        };

        if (executor == null) executor = Executors.newScheduledThreadPool(1);
        // 5 * 1000 * 60 = 300000 ms, which is five minutes between runs. The first run starts
        // right away.
        onlineTimeFuture = executor.scheduleWithFixedDelay(onlineTimeTask, 0, 5 * 1000 * 60, TimeUnit.MILLISECONDS);

    }

    public void stopOnlineTimeReport() {
        if (onlineTimeTask != null) {
            onlineTimeTask.cancel();
            onlineTimeFuture.cancel(false);
            onlineTimeTask = null;
        }
    }

}
