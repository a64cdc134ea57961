/*
 * Runs SDK start-up and then passes the game's calls on to the platform object. doInit loads
 * config, builds the HTTP client and response handler, and wraps the game callback. It then works
 * through privacy consent and runtime permissions before calling requestInit. requestInit starts
 * an asynchronous chain (InitRequestCallback, ConfigFetchCallback, InitDelayCallback). On success
 * that chain reaches initHandler and continueInit, which creates platform through initPlatform,
 * either directly or through the splash dialog; on failure it goes to retryInit. Until platform is
 * set, lifecycle calls reach only platformLog, and role, login, switch and pay calls are dropped.
 */
package com.priterix.sdk.m.controller;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.priterix.open.http.OpenHttpParams;
import com.priterix.open.main.OpenHttpUtils;
import com.priterix.open.main.OpenPermissionUtils;
import com.priterix.sdk.confuse.dialog.AlertDialogBuilder;
import com.priterix.sdk.confuse.privacy.PrivacyPolicyDialog;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.ResultCallback;
import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.framework.interfaces.SdkResultCallback;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.m.PriterixMsdk;
import com.priterix.sdk.m.PriterixMsdkCallback;
import com.priterix.sdk.m.interfaces.MsdkCallback;
import com.priterix.sdk.m.interfaces.MsdkInterface;
import com.priterix.sdk.msdk.model.AppConfigLoader;
import com.priterix.sdk.msdk.model.ExtraConfigLoader;
import com.priterix.sdk.msdk.model.MConfigManager;
import com.priterix.sdk.m.model.bean.MAppBean;
import com.priterix.sdk.m.model.bean.MsdkBean;
import com.priterix.sdk.mobile.utils.LogUtil;
import com.priterix.sdk.mobile.utils.MViewUtil;
import com.priterix.sdk.mobile.views.SplashDialog;
import com.priterix.sdk.mobile.views.UpdateDialog;
import com.priterix.sdk.module.http.ApiResponseHandler;
import com.priterix.sdk.module.http.SdkApiClient;

import java.util.HashMap;
import java.util.List;

public class MsdkManager implements MsdkInterface {

    protected static byte[] lock = new byte[0];
    /**
     * Set in doInit and used for every toast, dialog, config read and request below; initConfig
     * casts the same object to Activity.
     */
    private Context context;
    /**
     * Null until initPlatform runs; null checks on it decide whether calls are forwarded or
     * dropped. It is package-visible so RoleEnterGameCallback can reach it.
     */
    PlatformCore platform;
    /**
     * Created in doInit; receives analytics copies of lifecycle, role, login, register, pay and
     * init events.
     */
    private PlatformLogCore platformLog;
    private MsdkBean sdkConfig;
    private MAppBean appConfig;
    private SdkApiClient httpClient;
    /**
     * Package-visible so the init callback classes can call parseResponse and parseInitConfig on
     * it.
     */
    ApiResponseHandler  responseProcessor;

    /**
     * Wrapper built by createCallback around the game's own callback; given to the platform and
     * used by retryInit and the callback classes.
     */
    PriterixMsdkCallback gameCallback;
    /**
     * Created lazily by showInitSplash and set back to null by dismissLoading, so a later
     * showInitSplash builds a new one.
     */
    private SplashDialog splashDialog;
    /**
     * Set true on login or switch success; onExitGameSuccess sends the exit report only while it
     * is false.
     */
    private boolean loggedIn = false;
    /**
     * Time of the last call seen by isFastClick, updated whether that call was accepted or
     * rejected.
     */
    private long lastClickTime;
    /**
     * Kept so showPrivacyDialog can replace a showing instance and the accept callback can close
     * it.
     */
    private PrivacyPolicyDialog privacyDialog;

    /**
     * With retryCount starting at 1, only one extra requestInit happens. The first failure raises
     * the count to 2 and retries; the second sees 2 < 2 as false and reports onInitFail.
     */
    private final int maxRetryCount = 2;
    private int retryCount = 1;

    /**
     * 初始化 接口
     * @param context 上下文
     * @param gameKey 游戏的 GameKey
     * @param callback 游戏 Activity 处理回调
     */
    @Override
    public void doInit(Context context, String gameKey, PriterixMsdkCallback callback) {
        Log.w("examplesdk_m","<--MsdkManager--> doInit");
        this.context = context;
        // context must already be assigned, because initConfig saves the game key through
        // this.context.
        initConfig(context, gameKey);

        httpClient = new SdkApiClient(this.context);
        responseProcessor = new ApiResponseHandler(this.context);
        platformLog = new PlatformLogCore(context);

        // The wrapper must exist before checkPrivacyPolicy, because that path reaches requestInit
        // and retryInit, which report through gameCallback.
        createCallback(callback);//创建游戏回调
        checkPrivacyPolicy();//隐私协议窗口
    }

    /**
     * 主动退出游戏接口
     */
    @Override
    public void doExitGame(final Context context) {
        logMessage("doExitGame");
        // Posted to the main looper because both branches drive UI. Without a platform,
        // MViewUtil.showAndroidExit is used and its result goes through gameCallback, so the
        // wrapper's notification cleanup still runs.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != platform) {
                    platform.doExitGame(context);
                } else {
                    MViewUtil.showAndroidExit(context, new ResultCallback() {
                        @Override
                        public void onFail(String msg) {
                            gameCallback.onExitGameFail();
                        }

                        @Override
                        public void onSuccess() {
                            gameCallback.onExitGameSuccess();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every lifecycle hook below has this shape: forward to platform and then to platformLog,
        // each only when non-null. Hooks called before doInit or initPlatform are skipped for the
        // missing object.
        logDebug("onActivityResult");
        if (null != platform) {
            platform.onActivityResult(requestCode, resultCode, data);
        }

        if (platformLog != null) {
            platformLog.LogActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {
        logDebug("onBackPressed");
        if (null != platform) {
            platform.onBackPressed();
        }
        if (platformLog != null) {
            platformLog.LogonBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        logDebug("onConfigurationChanged");
        if (null != platform) {
            platform.onConfigurationChanged(newConfig);
        }
        if (platformLog != null) {
            platformLog.LogConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        logDebug("onDestroy");
        if (null != platform) {
            platform.onDestroy();
        }
        if (platformLog != null) {
            platformLog.LogDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        logDebug("onNewIntent");
        if (null != platform) {
            platform.onNewIntent(intent);
        }
        if (platformLog != null) {
            platformLog.LogNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        logDebug("onPause");
        if (null != platform) {
            platform.onPause();
        }
        if (platformLog != null) {
            platformLog.LogPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        logDebug("onRequestPermissionsResult");
        if (null != platform) {
            platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (platformLog != null) {
            platformLog.LogonRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart() {
        logDebug("onRestart");
        if (null != platform) {
            platform.onRestart();
        }
        if (platformLog != null) {
            platformLog.LogRestart();
        }
    }

    @Override
    public void onResume() {
        logDebug("onResume");
        if (null != platform) {
            platform.onResume();
        }
        if (platformLog != null) {
            platformLog.LogResume();
        }
    }

    @Override
    public void onStart() {
        logDebug("onStart");
        if (null != platform) {
            platform.onStart();
        }
        if (platformLog != null) {
            platformLog.LogStart();
        }
    }

    @Override
    public void onStop() {
        logDebug("onStop");
        if (null != platform) {
            platform.onStop();
        }
        if (platformLog != null) {
            platformLog.LogStop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        logDebug("onWindowFocusChanged");
        if (null != platform) {
            platform.onWindowFocusChanged(hasFocus);
        }
        if (platformLog != null) {
            platformLog.LogonWindowFocusChanged(hasFocus);
        }
    }

    /**
     * 唤起实名制接口
     *
     * @param callback 回调
     */
    @Override
    public void openUserNameAuth(Context context, boolean backClose, DataResultCallback callback) {
        // platform is used without a null check, so initPlatform must have run before this is
        // called.
        platform.openUserNameAuth(context,backClose,callback);
    }

    /**
     * 角色名修改接口
     */
    @Override
    public void roleChangeName(final HashMap<String, String> roleData) {
        logDebug("roleUpdate\n" + roleData.toString());
        if (null != platform) {
            // mapToMapTrim is applied to the caller's map, then a copy is taken, so the deferred
            // debug callback uses the values as they were at this point.
            CommonUtil.mapToMapTrim(roleData);

            final HashMap<String, String> roleInfo = new HashMap<String, String>(roleData);
            // In debug mode the call waits for the confirmation dialog and is dropped on cancel;
            // this method makes no platformLog entry in either branch.
            if (appConfig.isDebug()) {
                showRoleDebugDialog("roleUpdate", roleInfo, new MsdkCallback() {
                    @Override
                    public void onFail(String msg) {
                        // do nothing
                    }

                    @Override
                    public void onSuccess(Bundle data) {
                        platform.roleChangeName(roleInfo);
                    }
                });
            } else {
                platform.roleChangeName(roleInfo);
            }
        }
    }

    /**
     * 角色创建 接口
     *
     * @param roleData 角色信息
     */
    @Override
    public void roleCreate(final HashMap<String, String> roleData) {
        logDebug("roleCreate\n" + roleData.toString());
        if (null != platform) {
            CommonUtil.mapToMapTrim(roleData);

            final HashMap<String, String> roleInfo = new HashMap<String, String>(roleData);
            // Only the non-debug branch also records the event in platformLog; a confirmed debug
            // dialog forwards to the platform alone.
            if (appConfig.isDebug()) {
                showRoleDebugDialog("roleCreate", roleInfo, new MsdkCallback() {
                    @Override
                    public void onFail(String msg) {
                        // do nothing
                    }

                    @Override
                    public void onSuccess(Bundle data) {
                        platform.roleCreate(roleInfo);
                    }
                });
            } else {
                platform.roleCreate(roleInfo);
                platformLog.LogRoleCreate(roleInfo);
            }
        }
    }

    /**
     * 角色进入游戏 接口
     *
     * @param roleData 角色信息
     */
    @Override
    public void roleEnterGame(final HashMap<String, String> roleData) {
        logDebug("roleEnterGame\n" + roleData.toString());
        if (null != platform) {
            CommonUtil.mapToMapTrim(roleData);

            final HashMap<String, String> roleInfo = new HashMap<String, String>(roleData);
            // Same debug and logging split as roleCreate: platformLog is called only when debug
            // mode is off.
            if (appConfig.isDebug()) {
                showRoleDebugDialog("roleEnterGame", roleInfo, new MsdkCallback() {
                    @Override
                    public void onFail(String msg) {
                        // do nothing
                    }

                    @Override
                    public void onSuccess(Bundle data) {
                        platform.roleEnterGame(roleInfo);
                    }
                });
            } else {
                platform.roleEnterGame(roleInfo);
                platformLog.LogRoleEnterGame(roleInfo);
            }
        }
    }

    /**
     * 角色等级升级接口
     *
     * @param roleData 角色信息
     */
    @Override
    public void roleLevelUp(final HashMap<String, String> roleData) {
        logDebug("roleUpgrade\n" + roleData.toString());
        if (null != platform) {
            CommonUtil.mapToMapTrim(roleData);
            final HashMap<String, String> roleInfo = new HashMap<String, String>(roleData);
            // Same split again; the debug text labels this call roleUpgrade.
            if (appConfig.isDebug()) {
                showRoleDebugDialog("roleUpgrade", roleInfo, new MsdkCallback() {
                    @Override
                    public void onFail(String msg) {
                        // do nothing
                    }

                    @Override
                    public void onSuccess(Bundle data) {
                        platform.roleLevelUp(roleInfo);
                    }
                });
            } else {
                platform.roleLevelUp(roleInfo);
                platformLog.LogRoleLevelUp(roleInfo);
            }
        }
    }

    /**
     * 服务器切换选择服 接口
     *
     * @param serverData 服务器信息
     */
    @Override
    public void serverSelect(final HashMap<String, String> serverData) {
        logDebug("serverSelect\n" + serverData.toString());
        if (null != platform) {
            CommonUtil.mapToMapTrim(serverData);

            final HashMap<String, String> serverInfo = new HashMap<String, String>(serverData);
            // Like roleChangeName, no platformLog entry is made.
            if (appConfig.isDebug()) {
                showRoleDebugDialog("serverSelect", serverInfo, new MsdkCallback() {
                    @Override
                    public void onFail(String msg) {
                        // do nothing
                    }

                    @Override
                    public void onSuccess(Bundle data) {
                        platform.serverSelect(serverInfo);
                    }
                });
            } else {
                platform.serverSelect(serverInfo);
            }
        }
    }

    @Override
    public void userLogin(final Context context) {
        logDebug("userLogin");
        // The fast-click window is shared with userPay and userSwitch, so two of these calls
        // within 500 ms drop the second one.
        if (isFastClick()) return;
        if (isPlatformReady()) {
            // The login run is reported only when the platform exists, before the platform call is
            // posted.
            httpClient.reportSdkRun("login");
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    platform.userLogin(context);
                }
            });
        }
    }

    @Override
    public void userLogout(final Context context) {
        logDebug("userLogout");

        // No fast-click check or main-thread post here; the call goes to the platform on the
        // caller's thread.
        if (platform != null) {
            platform.userLogout(context);
        }
    }

    @Override
    public void userPay(final Context context, final HashMap<String, String> payData) {
        logDebug("userPay\n" + payData.toString());

        if (isFastClick()) {
            return;
        }

        // Trimming and confirmPay run on the main thread because debug mode shows a dialog.
        // confirmPay receives the context stored at doInit, not this method's parameter.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CommonUtil.mapToMapTrim(payData);
                confirmPay(MsdkManager.this.context, payData);
            }
        });
    }

    @Override
    public void userSwitch(final Context context) {
        logDebug("userSwitch");
        if (isFastClick()) return;
        if (isPlatformReady()) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    platform.userSwitch(context);
                }
            });
        }
    }

    /**
     * 初始化平台
     */
    private synchronized void initPlatform() {
        logMessage("initPaltform");
        // The platform gets sdkConfig and the wrapped gameCallback with an empty game key, so its
        // init results pass through the wrapper's splash dismissal and reporting.
        platform = PriterixMsdk.getPlatform();
        platform.setPlatformConfig(sdkConfig);
        platform.doInit(context, "", gameCallback);
    }

    /**
     * 权限请求
     */
    private void requestPermissions() {
        // Both flows end in requestInit(true, false) whatever the user answers. With instructions
        // on: an optional device-info dialog, the phone-state request, the storage dialog, then
        // the storage request. With instructions off: the phone-state request, then the storage
        // request, with no dialogs.
        final String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        final String[] phonePermissions = new String[]{Manifest.permission.READ_PHONE_STATE};
        final boolean showInstructions = MConfigManager.getGamePermissionInstructions(context);
        final AlertDialogBuilder deviceInfoDialog = new AlertDialogBuilder(context);
        final AlertDialogBuilder storageDialog = new AlertDialogBuilder(context);
        final OpenPermissionUtils.OpenPermissionCallback storageCallback = new OpenPermissionUtils.OpenPermissionCallback() {
            @Override
            public void onFail(List<String> permissionList) {
                logMessage("获取权限【失败】" + permissionList.toString());
                // This overwrites the flag the phone callback stored, so the saved value comes
                // from the last request answered.
                MConfigManager.setUserIsAllowPermission(context, "false");
                // Storage denial turns off allowLocalDeviceId; phone state is tracked separately
                // through allowApiDeviceId in phoneCallback.
                if (permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    CommonUtil.allowLocalDeviceId = false;
                }
                MsdkManager.this.requestInit(true, false);
            }

            @Override
            public void onSuccess(List<String> permissionList) {
                logMessage("获取权限【成功】" + permissionList.toString());
                MConfigManager.setUserIsAllowPermission(context, "true");
                if (permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    CommonUtil.allowLocalDeviceId = true;
                }
                MsdkManager.this.requestInit(true, false);
            }
        };
        final OpenPermissionUtils.OpenPermissionCallback phoneCallback = new OpenPermissionUtils.OpenPermissionCallback() {
            @Override
            public void onFail(List<String> permissionList) {
                logMessage("获取权限【失败】" + permissionList.toString());
                MConfigManager.setUserIsAllowPermission(context, "false");
                // Only READ_PHONE_STATE in the returned list changes allowApiDeviceId; the flow
                // moves on to storage either way.
                if (permissionList.contains(Manifest.permission.READ_PHONE_STATE)) {
                    CommonUtil.allowApiDeviceId = false;
                }
                // storageDialog is configured only when showInstructions is true, which is
                // the only case in which it is shown.
                if (showInstructions) {
                    storageDialog.show();
                } else {
                    OpenPermissionUtils.requestPermission(context, storageCallback, storagePermissions);
                }
            }

            @Override
            public void onSuccess(List<String> permissionList) {
                logMessage("获取权限【成功】" + permissionList.toString());
                MConfigManager.setUserIsAllowPermission(context, "true");
                if (permissionList.contains(Manifest.permission.READ_PHONE_STATE)) {
                    CommonUtil.allowApiDeviceId = true;
                }
                if (showInstructions) {
                    storageDialog.show();
                } else {
                    OpenPermissionUtils.requestPermission(context, storageCallback, storagePermissions);
                }
            }
        };
        if (showInstructions) {
            int width = this.context.getResources().getDisplayMetrics().widthPixels;

            deviceInfoDialog.setTitle("设备信息收集说明")
                    .setMessage("为方便您找回丢失的账号密码，实现查询历史账号功能，及读取设备唯一标识用于保障账号安全，我们将会收集您的设备信息")
                    .setCancelable(false).setBackgroundResource(CommonUtil.getResourcesID("gameshaires_bg_white_round", "drawable", context))
                    .setMessageGravity(Gravity.CENTER).setContentTextSize(14).setTitleTextSize(14)
                    .setShowNegativeButton(true).setNegativeButton("拒绝", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deviceInfoDialog.dismiss();
                    // Refusing in the explanation dialog turns off the API device id without a
                    // system prompt, then moves on to the storage step.
                    CommonUtil.allowApiDeviceId = false;
                    storageDialog.show();
                }
            }).setPositiveButton("下一步", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deviceInfoDialog.dismiss();
                    OpenPermissionUtils.requestPermission(MsdkManager.this.context, phoneCallback, phonePermissions);
                }
            });

            storageDialog.setTitle("存储权限使用说明")
                    .setMessage("正向您获取\"存储\"权限，同意后，将用于存储游戏缓存数据，提高游戏流畅度")
                    .setCancelable(false).setBackgroundResource(CommonUtil.getResourcesID("gameshaires_bg_white_round", "drawable", context))
                    .setMessageGravity(Gravity.CENTER).setContentTextSize(14).setTitleTextSize(14)
                    .setShowNegativeButton(true).setNegativeButton("拒绝", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    storageDialog.dismiss();
                    // Refusing storage here still continues init, with the local device id turned
                    // off.
                    CommonUtil.allowLocalDeviceId = false;
                    MsdkManager.this.requestInit(true, false);
                }
            }).setPositiveButton("下一步", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    storageDialog.dismiss();
                    OpenPermissionUtils.requestPermission(MsdkManager.this.context, storageCallback, storagePermissions);
                }
            });
            // When device collection is off, both the device-info dialog and the phone-state
            // request are skipped.
            if (MConfigManager.isCollectDev(context)) {
                deviceInfoDialog.show();
            } else {
                storageDialog.show();
            }
        } else {
            // Without instructions, phone state is requested at once; phoneCallback then requests
            // storage directly because showInstructions is false.
            OpenPermissionUtils.requestPermission(this.context, phoneCallback, Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * 隐私协议校验
     */
    private void checkPrivacyPolicy() {
        // Consent is asked only when the game enables the privacy dialog and the stored permission
        // flag is empty. Refusing kills the process; accepting continues to optional device-id
        // collection and then checkPermissionState.
        if (MConfigManager.getGameIsPrivacyPolicy(context)) {
            String allowPermission = MConfigManager.getUserIsAllowPermission(context);

            if ("".equals(allowPermission)) {
                showPrivacyDialog(context, new SdkResultCallback() {
                    @Override
                    public void onFail(String s) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }

                    @Override
                    public void onSuccess(Bundle data) {
                        // privacyDialog is the instance showPrivacyDialog just created, so this
                        // closes the consent window before permissions are handled.
                        privacyDialog.dismiss();
                        if (MConfigManager.isCollectDev(context)) {
                            collectDeviceId();
                        }
                        checkPermissionState();
                    }

                    @Override
                    public void onCancel(String s) {

                    }
                });
            } else {
                checkPermissionState();
            }
        } else {
            checkPermissionState();
        }
    }

    private void checkPermissionState() {
        String allowPermission = MConfigManager.getUserIsAllowPermission(context);

        // Runtime permissions apply from API 23; on older versions "true" is stored and init
        // starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            // Any stored flag value, "true" or "false", skips the permission flow.
            if (!allowPermission.isEmpty()) {
                requestInit(true, false);
            } else {
                int requestPermission = MConfigManager.getGameRequestPermission(context);
                // A zero game setting skips the prompts and stores "false", so the next call takes
                // the branch above.
                if (requestPermission != 0) {
                    requestPermissions();
                } else {
                    MConfigManager.setUserIsAllowPermission(context, "false");
                    requestInit(true, false);
                }
            }
        } else {
            MConfigManager.setUserIsAllowPermission(context, "true");
            requestInit(true, false);
        }
    }

    private boolean isPlatformReady() {
        if (null == platform) {
            logDebug("SDK还未初始化成功");
            return false;
        }
        return true;
    }

    /**
     * 弹出Toast
     *
     * @param message 提示消息
     */
    final void showToast(String message) {
        // Package-visible for the init callbacks, and shown every time, unlike showToastIfEnabled.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 快速点击判断 最小间隔现在定为500ms
     */
    private boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Example with calls at t, t+400, t+800 and t+1400: the first passes; the next two are
        // rejected because each comes 400 ms after the one before; t+1400 passes with a 600 ms
        // gap. Updating lastClickTime on rejection makes the window slide.
        if (time - lastClickTime > 500) {
            lastClickTime = time;
            return false;
        }
        logMessage("玩家快速点击了，或者CP调用接口太过频繁");
        lastClickTime = time;
        return true;
    }

    /**
     * 发起支付请求
     */
    public void confirmPay(final Context context, final HashMap<String, String> payData) {
        // Returns with no callback at all while the platform is missing.
        if (isPlatformReady()) {
            // These values are read only to build the debug text; doPay reads its own copies and
            // does the validation.
            final String money = payData.get("money");
            final String orderNo = payData.get("order_no");
            final String orderName = payData.get("order_name");
            final String orderExt = payData.get("order_ext");
            final String roleId = payData.get("role_id");
            final String roleName = payData.get("role_name");
            final String roleLevel = payData.get("role_level");
            final String serverId = payData.get("server_id");
            final String serverName = payData.get("server_name");

            // In debug mode payment waits for confirmation. Cancelling reports pay_cancel, which
            // the onPayFail wrapper passes on without an error report.
            if (appConfig.isDebug()) {
                StringBuilder builder = new StringBuilder();
                builder.append("充值金额:" + money + "元\n")
                        .append("订单单号:" + orderNo + "\n").append("商品名称:" + orderName + "\n")
                        .append("拓展数据:" + orderExt + "\n").append("角色 ID:" + roleId + "\n")
                        .append("角色名称:" + roleName + "\n").append("角色等级:" + roleLevel + "\n")
                        .append("服务器ID:" + serverId + "\n").append("服务器名:" + serverName + "\n");

                showDebugDialog(builder.toString(), new MsdkCallback() {
                    @Override
                    public void onFail(String msg) {
                        gameCallback.onPayFail("pay_cancel");
                    }

                    @Override
                    public void onSuccess(Bundle data) {
                        doPay(context, payData);
                    }
                });
            } else {
                doPay(context, payData);
            }
        }
    }

    /**
     * 判断是否需要 Toast 消息
     *
     * @param message 消息内容
     */
    private void showToastIfEnabled(String message) {
        // Only a config value of exactly 1 turns these toasts on.
        if (MConfigManager.getSdkIsShowToast(context) == 1) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showPrivacyDialog(Context context, SdkResultCallback callback) {
        // A showing dialog is dismissed before it is replaced, so two consent windows do not
        // stack.
        if ((privacyDialog != null) && (privacyDialog.isShowing())) {
            privacyDialog.dismiss();
        }
        privacyDialog = new PrivacyPolicyDialog(context, callback);
        privacyDialog.setCancelable(false);
        privacyDialog.setCanceledOnTouchOutside(false);
        if ((privacyDialog != null) && (!privacyDialog.isShowing())) {
            privacyDialog.show();
        }
    }

    /**
     * 显示 SDK 初始化引导界面
     *
     * @param withImage 是否需要图片
     */
    private void playInitSplash(boolean withImage) {
        // With an image this starts the splash animation, and only if the dialog is already
        // showing. Without an image it calls the splash onEnd directly, which runs
        // initPlatform.
        logDebug("showInitSplashWithPicture");
        if (withImage) { // 正常显示引导图片
            if (splashDialog != null && splashDialog.isShowing()) {
                splashDialog.showSplash(); // 执行展示图片动画
            }
        } else { // 没有获取到引导图片，就直接过去
            if (splashDialog != null && splashDialog.getCallback() != null) {
                splashDialog.getCallback().onEnd();
            }
        }
    }

    private void collectDeviceId() {
        // Runs only from API 21 and only while no OAID is stored. Exceptions are printed and
        // ignored, so the consent path still reaches checkPermissionState.
        if ((Build.VERSION.SDK_INT >= 21) && (ConfigManager.getMobileOAID(context).isEmpty())) {
            try {
                CommonUtil.getMsaDeviceID(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 日志显示封装
     *
     * @param message 消息
     */
    private void logMessage(String message) {
        // Writes to both LogUtil outputs, while logDebug only warns.
        LogUtil.warn("MsdkManager", message);
        LogUtil.printStdout("MsdkManager", message);
    }

    /**
     * 游戏回调创建，以及回调对应的消息处理
     *
     * @param callback 游戏回调
     */
    private void createCallback(final PriterixMsdkCallback callback) {
        // Each method adds SDK-side work around the game's callback: init dismisses the splash,
        // failures other than the cancel codes are reported, failure toasts follow the config
        // switch, and login and switch successes feed reportLoginEvent.
        gameCallback = new PriterixMsdkCallback() {
            @Override
            public void onInitSuccess() {
                // Dismissal comes first, so the splash is already closed when the game callback
                // runs.
                dismissLoading();
                callback.onInitSuccess();
                if (platformLog != null) {
                    platformLog.LogInit(MsdkManager.this.context);
                }
            }

            @Override
            public void onInitFail(String message) {
                dismissLoading();
                reportEvent("error_init", message);
                callback.onInitFail(message);
            }

            @Override
            public void onLoginSuccess(Bundle gameArgs) {
                loggedIn = true;
                callback.onLoginSuccess(gameArgs);
                reportLoginEvent(gameArgs);
            }

            @Override
            public void onLoginFail(String message) {
                // login_cancel is not reported as an error, but its toast and the game callback
                // still happen.
                if (!"login_cancel".equals(message)) {
                    reportEvent("error_login", message);
                }
                showToastIfEnabled(message);
                callback.onLoginFail(message);
            }

            @Override
            public void onLogoutSuccess() {
                callback.onLogoutSuccess();
            }

            @Override
            public void onLogoutFail(String message) {
                showToastIfEnabled(message);
                callback.onLogoutFail(message);
            }

            @Override
            public void onPaySuccess(Bundle gameArgs) {
                callback.onPaySuccess(gameArgs);
                platformLog.LogPayFinish(gameArgs);
            }

            @Override
            public void onPayFail(String message) {
                if (!"pay_cancel".equals(message)) {
                    reportEvent("error_pay", message);
                }
                showToastIfEnabled(message);
                callback.onPayFail(message);
            }

            @Override
            public void onExitGameSuccess() {
                try {
                    // The notification with UpdateDialog.notificationId is cancelled only when the
                    // stored start state for that id is true; exceptions are printed and ignored
                    // so exit continues.
                    int id = UpdateDialog.notificationId;
                    logDebug("清除下载框");
                    if (MConfigManager.getUpdateStartState(context, id + "")) {
                        logDebug("开始下载，同时没有下载完成，需要取消通知栏");
                        NotificationManager mNotificationsManager =
                                (NotificationManager) MsdkManager.this.context
                                        .getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationsManager.cancel(id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // With no login or switch recorded, an exit report is sent first and the game
                // hears success on either HTTP outcome; otherwise it hears success at once.
                if (!loggedIn) {
                    System.out.println("提交退出信息");
                    httpClient.exitGame("logout", new HttpCallBack() {
                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            callback.onExitGameSuccess();
                        }

                        @Override
                        public void onSuccess(String responseJson) {
                            callback.onExitGameSuccess();
                        }
                    });
                } else {
                    callback.onExitGameSuccess();
                }
            }

            @Override
            public void onExitGameFail() {
                callback.onExitGameFail();
            }

            @Override
            public void onUserSwitchSuccess(Bundle params) {
                // A switch counts as a login, both for loggedIn and for login analytics.
                loggedIn = true;
                callback.onUserSwitchSuccess(params);
                reportLoginEvent(params);
            }

            @Override
            public void onUserSwitchFail(String msg) {
                if (!"switch_cancel".equals(msg)) {
                    reportEvent("error_switch", msg);
                }
                showToastIfEnabled(msg);
                callback.onUserSwitchFail(msg);
            }
        };
    }

    private void reportLoginEvent(Bundle data) {
        // Missing keys default to a normal login: is_reg false and reg_type "normal". For example,
        // a bundle with only is_reg=true gives LogRegister with loginType "normal".
        boolean isRegister = (data.containsKey("is_reg")) ? data.getBoolean("is_reg") : false;
        String type = (data.containsKey("reg_type")) ? data.getString("reg_type") : "normal";

        if (isRegister) { // 注册
            if (null != platformLog) {
                Bundle bd = new Bundle();
                bd.putString("loginType", type);
                bd.putString("state", "success");
                platformLog.LogRegister(bd);
            }
        } else { // 登录
            if (null != platformLog) {
                Bundle bd = new Bundle();
                bd.putString("loginType", type);
                bd.putString("state", "success");
                platformLog.LogLogin(bd);
            }

        }
    }

    /**
     * 显示 SDK 初始化引导界面
     *
     * @param withImage 是否需要图片
     */
    private void showInitSplash(boolean withImage) {
        logDebug("showInitSplash:" + withImage);
        // Built once and reused across retries; its end callback is the route from the splash to
        // initPlatform.
        if (splashDialog == null && context != null) {
            // 初始化样式为全屏
            splashDialog = new SplashDialog(context, CommonUtil.getResourcesID("gameshaires_fullscreen_dialog", "style", context));
            splashDialog.setCallback(new SplashDialog.SplashCallback() {
                @Override
                public void onEnd() {
                    initPlatform();
                }
            });
        }

        // Without an image the dialog is created but not shown, so playInitSplash can still fire
        // its end callback.
        if (withImage && !splashDialog.isShowing()) {
            splashDialog.show();
        }
    }

    /**
     * 发起支付
     *
     * @param context 上下文
     * @param payData 支付信息
     */
    private void doPay(Context context, HashMap<String, String> payData) {
        final String money = payData.get("money");
        final String orderNo = payData.get("order_no");
        final String orderName = payData.get("order_name");
        final String roleId = payData.get("role_id");
        final String roleName = payData.get("role_name");
        final String roleLevel = payData.get("role_level");
        final String serverId = payData.get("server_id");
        final String serverName = payData.get("server_name");

        // order_ext is the only field not required. An empty or missing value in any of the other
        // eight fails the payment before the platform is reached.
        if (TextUtils.isEmpty(money) || TextUtils.isEmpty(orderNo) ||
                TextUtils.isEmpty(orderName) || TextUtils.isEmpty(roleId) ||
                TextUtils.isEmpty(roleName) || TextUtils.isEmpty(roleLevel) ||
                TextUtils.isEmpty(serverId) || TextUtils.isEmpty(serverName)) {
            gameCallback.onPayFail("支付参数为空");
        } else {
            if (null != platform) {
                httpClient.reportSdkRun("pay");
                platform.userPay(context, payData);
            }
        }
    }

    /**
     * 隐藏 Loading 视图
     */
    private void dismissLoading() {
        logDebug("initLoadingHide");
        // Setting the field to null makes the next showInitSplash create a new dialog.
        if (null != splashDialog) {
            splashDialog.dismiss();
            splashDialog = null;
            logDebug("initLoading = null");
        }
    }

    /**
     * 日志输出
     *
     * @param message 显示日志
     */
    private void logDebug(String message) {
        LogUtil.warn("MsdkManager", message);
    }

    /**
     * 角色信息提示框的展示
     *
     * @param funcName 接口名称
     * @param data     角色数据信息
     * @param callback SDK内部回调
     */
    private void showRoleDebugDialog(String funcName, HashMap<String, String> data, final MsdkCallback callback) {
        // Missing keys print as "null" in the text, because Java string concatenation turns a null
        // reference into that word.
        final String roleId = data.get("role_id");
        final String roleName = data.get("role_name");
        final String roleLevel = data.get("role_level");
        final String serverId = data.get("server_id");
        final String serverName = data.get("server_name");
        final String roleBalance = data.get("role_balance");
        final String roleVip = data.get("role_vip");
        final String rolePartyName = data.get("role_partyname");
        final String roleExt = data.get("role_extra"); // 扩展
        StringBuilder builder = new StringBuilder();

        builder.append("提交接口:" + funcName + "\n");
        builder.append("角色 ID:" + roleId + "\n");
        builder.append("角色 名:" + roleName + "\n");
        builder.append("角色等级:" + roleLevel + "\n");
        builder.append("服务器ID:" + serverId + "\n");
        builder.append("服务器名:" + serverName + "\n");
        builder.append("角色余额:" + roleBalance + "\n");
        builder.append("角色VIP:" + roleVip + "\n");
        builder.append("角色帮派:" + rolePartyName + "\n");
        builder.append("拓展参数:" + roleExt + "\n");

        // Both results pass straight through to the caller's callback.
        showDebugDialog("请检查以下数据是否正确:\n" + builder.toString(), new MsdkCallback() {
            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }

            @Override
            public void onSuccess(Bundle data) {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * SDK 初始化参数
     *
     * @param context 上下文
     * @param gameKey 游戏的 gameKey
     */
    private void initConfig(Context context, String gameKey) {
        logDebug("initConfig");
        //保存GameKey
        ConfigManager.setGameKey(this.context, gameKey);
        // 设置 App 参数
        appConfig = AppConfigLoader.loadAppBean(context);
        sdkConfig = ExtraConfigLoader.loadExtraBean(context);
        // Logging is on only when the sdk id is 1, and the HTTP layer's debug flag copies that
        // setting.
        if (sdkConfig.getSdkId() == 1) {
            LogUtil.setEnabled(true);
        } else {
            LogUtil.setEnabled(false);
        }
        // The cast requires doInit to receive an Activity; any other Context throws
        // ClassCastException here.
        OpenHttpUtils.getInstance().init(((Activity) context).getApplication());
        OpenHttpParams params = new OpenHttpParams();
        params.setDebug(LogUtil.enabled);
        OpenHttpUtils.getInstance().reset(params);
    }

    /**
     * 游戏初始化参数请求：上传设备信息，再请求初始化数据
     *
     * @param withImage 是否显示引导图片
     */
    private void requestInit(boolean withImage, boolean isDebug) {
        // 生成 RunID
        generateRunId(context);
        // A new run id is made on every call, retries included, before the splash and the requests
        // start.
        logMessage("initReqeust:" + retryCount);

        //显示初始化界面
        showInitSplash(withImage); // 显示 SDK 初始化引导界面

        //上传设备，并查询是否支持快速注册等
        httpClient.reportDevice(new HttpCallBack() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                // The device report runs alongside initSdk and only sets quick-registration
                // support; init does not wait for it.
                logDebug(errorMsg);
                ConfigManager.setQuickRegSupport(context, false);
            }

            @Override
            public void onSuccess(String responseJson) {
                logDebug(responseJson);
                responseProcessor.parseQuickReg(responseJson);

            }
        }, false);


        // 网络初始化加载
        httpClient.initSdk(new InitRequestCallback(this, withImage), isDebug);
    }

    /**
     * 初始化失败，重新请求，最多请求 2 次
     */
    void retryInit(String errorMsg) {
        // Each retry shows the splash with an image again and restarts the whole chain; errorMsg
        // is logged in both branches.
        if (retryCount < maxRetryCount) {
            retryCount++;
            logDebug("初始化失败，请求重试:" + retryCount);
            requestInit(true, false); // 需要重新显示引导图片，所以传入 true
        } else {
            // The final failure goes through the wrapper, which dismisses the splash and reports
            // error_init.
            gameCallback.onInitFail(errorMsg);
        }
        logMessage(errorMsg);
    }

    /**
     * 初始化数据加载完成后，显示引导图或直接初始化平台
     *
     * @param withImage 是否显示引导图片
     */
    private void continueInit(boolean withImage) {
        logMessage("initAction");
        // The new-login flag, or a showSplash value other than 1, creates the platform at once;
        // only showSplash 1 hands control to playInitSplash.
        if (MConfigManager.getIsNewLogin(context)) {
            initPlatform();
        } else {
            if (null != sdkConfig && sdkConfig.getShowSplash() == 1) {
                // 显示登录页的布局
                playInitSplash(withImage);
            } else {
                initPlatform();
            }
        }
    }

    /**
     * 回到主线程执行
     *
     * @param r 回调
     */
    public void runOnMainThread(Runnable r) {
        // Always posts, even from the main thread, so the runnable runs on a later pass of the
        // main looper, never inline.
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * 显示 Debug 窗口
     */
    private void showDebugDialog(String message, final MsdkCallback callback) {
        // Confirmation is wired to the negative button and cancellation to the positive one, which
        // passes "取消" to onFail. The dialog cannot be cancelled, so one of the two buttons must be
        // pressed.
        new AlertDialog.Builder(context).setTitle("Debug模式")
                .setMessage("正式出包时，请关闭debug模式\n在assets/priterixApp.ini,设置sdk_debug=0! \n" + message)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSuccess(new Bundle());
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onFail("取消");
                    }
                }).setCancelable(false).show();
    }

    /**
     * 生成并保存 RunID
     *
     * @param context 上下文
     */
    private void generateRunId(Context context) {
        // Hashing the device id with the current millisecond gives a new id whenever the
        // millisecond differs, for example on a retry.
        String random = System.currentTimeMillis() + "";
        String key = CommonUtil.Md5(CommonUtil.getMobileDevId(context) + random);
        // 保存 RunID
        ConfigManager.setSdkRunID(context, key);
    }

    /**
     * 统计，异常信息
     *
     * @param action  操作
     * @param message 信息
     */
    protected void reportEvent(String action, String message) {
        httpClient.reportError(action, message);
    }

    /**
     * Handler() with no Looper binds to the looper of the thread that constructs MsdkManager, so
     * continueInit runs on that thread.
     */
    Handler initHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //统计
            httpClient.reportSdkRun("init_success");
            // init_success is reported as soon as the message arrives; obj must be a Boolean,
            // since it is unboxed here before continueInit.
            boolean withImage = (boolean) msg.obj;
            continueInit(withImage);
        }
    };


}
