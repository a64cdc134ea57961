/*
 * Connects the game's HardCoreSDK base class to the PriterixMsdk singleton. Login, pay, exit, role
 * reports and activity lifecycle events are forwarded to the channel, and their outcomes arrive
 * later in the one callback object that onPreInit hands to doInit. Because of this, onPreInit must
 * run before any channel result can reach the base class, and onPostInit starts it when initStatus
 * is still 0. Channel ids and the last submitted role are kept on the singleton between calls.
 */
package com.cyvilin.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyvilin.common.CommonUtils;
import com.cyvilin.common.Log;
import com.cyvilin.game.sdk.FSGamePlayerInfo;
import com.cyvilin.game.sdk.SDKParams;
import com.cyvilin.game.sdk.SDKPayParam;
import com.cyvilin.game.sdk.base.HardCoreSDK;
import com.cyvilin.game.sdk.base.IPresenter;
import com.cyvilin.game.sdk.plugin.IPluginEvent;
import com.cyvilin.http.entity.ThirdPartyLoginParams;
import com.cyvilin.http.entity.ThirdPartyUserInfoData;
import com.priterix.sdk.m.PriterixMsdk;
import com.priterix.sdk.m.PriterixMsdkCallback;

import java.util.HashMap;

/**
 * Adapter between the HardCoreSDK base and PriterixMsdk. All channel results come back through the
 * one callback registered in onPreInit.
 */
public class LyqySDK extends HardCoreSDK {
    /**
     * Key under which onPreInit reads the app key from the presenter's SDK config.
     */
    static final String LYQY_APP_KEY = "LYQY_APP_KEY";
    /**
     * Created on the first getInstance call. LyqyPay and LyqyUser both obtain the SDK through this
     * shared instance.
     */
    private static LyqySDK instance;
    /**
     * These five ids are read from the channel in onPreInit. Only gid and pid are used later, when
     * requestThirdLogin builds the login parameters.
     */
    private String pid;
    private String gid;
    private String mid;
    private String pmid;
    private String sdkVer;
    private String appKey;

    /**
     * Null until the first submitRoleData call whose type is not 1. The next call compares role id
     * and name against it.
     */
    private FSGamePlayerInfo roleInfo;//上次提交的角色信息，用于检测改名

    public static LyqySDK getInstance() {
        if (instance == null) instance = new LyqySDK();
        return instance;
    }

    /**
     * A status of 1 reports success to the listener at once. A status of 2 returns without
     * reporting, so that caller gets no result from this call. Any other status reads the channel
     * ids and app key, marks init as in progress, then calls doInit.
     */
    @Override
    public void onPreInit(Activity activity, IPresenter presenter, final IPluginEvent.OnPreInitListener listener) {
        // 1: 已初始化, 2: 初始化中
        if(initStatus == 1 || initStatus == 2) {
            if(initStatus == 1 && listener != null) listener.onResult(1);
            return;
        }

        gid = PriterixMsdk.getInstance().getGid(activity);
        pid = PriterixMsdk.getInstance().getPid(activity);
        mid = PriterixMsdk.getInstance().getMid(activity);
        pmid = PriterixMsdk.getInstance().getPMid(activity);
        sdkVer = PriterixMsdk.getInstance().getSdkVer(activity);

        appKey = presenter.getSDKConfig().getString(LYQY_APP_KEY);

        Log.d("start init: gid=" + gid + ", pid=" + pid);
        // Marked as in progress before doInit, so a repeated onPreInit takes the early return
        // above instead of initializing twice.
        changeInitStatusProgress();
        PriterixMsdk.getInstance().doInit(activity, appKey, new PriterixMsdkCallback() {
            @Override
            public void onInitSuccess() {
                Log.d("初始化成功");
                if (listener != null) listener.onResult(1);
                // Uses the main activity when one is set, and falls back to the activity passed to
                // onPreInit. Several callbacks below follow the same pattern.
                changeInitStatusSuccess(getMainActivity() == null ? activity : getMainActivity());
            }

            @Override
            public void onInitFail(String s) {
                Log.d("初始化失败：" + s);
                if (listener != null) listener.onResult(0);
                changeInitStatusFailed();
                onInitFailed();
            }

            @Override
            public void onLoginSuccess(final Bundle bundle) {
                requestThirdLogin(bundle);
            }

            @Override
            public void onLoginFail(String s) {
                // Only the exact string "login_cancel" counts as a cancel. Any other message,
                // including null, is treated as a failure, and the equals call on the literal does
                // not throw on null.
                if("login_cancel".equals(s)) {
                    Log.d("取消登录:\n" + s);
                    onLoginCancel();
                }
                else {
                    Log.w("登录失败:\n" + s);
                    onLoginFailed();
                }
            }

            @Override
            public void onUserSwitchSuccess(Bundle bundle) {
                Log.d("onUserSwitchSuccess");
                // Calls the base logout through LyqySDK.super instead of this class's logout
                // override, which would ask the channel to log out again.
                LyqySDK.super.logout(getMainActivity() == null ? activity : getMainActivity());
            }

            @Override
            public void onUserSwitchFail(String s) {
                if("switch_cancel".equals(s)) {
                    Log.d("取消切换:\n" + s);
                    onLoginCancel();
                }
                else {
                    Log.d("切换失败:\n" + s);
                    onLoginFailed();
                }
            }

            @Override
            public void onPaySuccess(Bundle bundle) {
                // The pay callback receives 1 for success and -1 for a cancel. Other failures go
                // to onPayFailed instead.
                notifyHardcorePayResultCallback(1);
            }

            @Override
            public void onPayFail(String s) {
                if("pay_cancel".equals(s)) {
                    Log.d("取消支付:\n" + s);
                    notifyHardcorePayResultCallback(-1);
                }
                else {
                    Log.w("支付失败:\n" + s);
                    onPayFailed();
                }
            }

            @Override
            public void onExitGameSuccess() {
                // When the game registered a callback, it handles exit. Otherwise the app is
                // closed directly.
                if(sdkCallBack != null) {
                    Log.d("sdk callback exit");
                    sdkCallBack.onExit();
                }
                else {
                    CommonUtils.exitApp(getMainActivity() == null ? activity : getMainActivity());
                }
            }

            @Override
            public void onExitGameFail() {
            }

            @Override
            public void onLogoutSuccess() {
                Log.d("onLogoutSuccess");
                // Uses the base logout for the same reason as the switch case: the channel has
                // already logged out.
                LyqySDK.super.logout(getMainActivity() == null ? activity : getMainActivity());
            }

            @Override
            public void onLogoutFail(String s) {
                // A failed logout is reported, as 0, only when a game callback exists. Otherwise
                // nothing happens.
                if(sdkCallBack != null) {
                    Log.d("sdk callback logout");
                    sdkCallBack.onLogoutResult(0);
                }
            }
        });
    }

    /**
     * Runs the base post-init first, then starts channel init only when initStatus is 0. It passes
     * a null listener, so the outcome is seen only through the status changes. Always returns
     * true.
     */
    @Override
    protected boolean onPostInit(SDKParams params) {
        super.onPostInit(params);
        Log.d(getClass().getSimpleName() + " init");
        if(initStatus == 0) {
            onPreInit(getMainActivity(), iPresenter, null);
        }
        return true;
    }

    //游戏登录成功后向官方请求token和用户信息：
    private void requestThirdLogin(Bundle bundle){
        // The channel returns the openid under the "token" key, so the same value fills both
        // openid and accessToken below.
        String openId = bundle.getString("token");//token这里返回的是openid
        boolean isAuth = bundle.getBoolean("isAuth");//是否实名
        int authAge = bundle.getInt("authAge");//是否成年
        ThirdPartyLoginParams thirdPartyLoginParams = new ThirdPartyLoginParams();
        thirdPartyLoginParams.openid = openId;//用户标识
        thirdPartyLoginParams.accessToken = openId;//用户token
        thirdPartyLoginParams.appid = gid;//渠道分配的游戏id
        thirdPartyLoginParams.pfkey = pid;//渠道id
        thirdPartyAuthLogin(thirdPartyLoginParams);
    }

    @Override
    public void login(Activity activity) {
        // When checkLoginStatus returns false, the channel login is never started.
        if(!checkLoginStatus()) return;
        PriterixMsdk.getInstance().userLogin(activity);
    }

    @Override
    protected void onAuthLoginResult(ThirdPartyUserInfoData data) {
        super.onAuthLoginResult(data);
    }

    /**
     * The base handler always runs first. For any type other than 1, one map of role fields is
     * built and sent to the channel. Type 2 calls roleCreate, type 3 calls roleEnterGame, and
     * every other value, for example 4, calls roleLevelUp. A rename report may follow.
     */
    @Override
    public void submitRoleData(Activity activity, FSGamePlayerInfo roleInfo) {
        super.submitRoleData(activity, roleInfo);
        // Type 1 stops here, after the base call and before any channel call, and it does not
        // update the stored role.
        if(roleInfo.getDataType() == 1) return;//no submit exit
        final HashMap<String, String> hash = new HashMap<>();
        hash.put("server_id", roleInfo.getServerId());//游戏服id
        hash.put("server_name", roleInfo.getServerName());//游戏服名称
        hash.put("role_id", roleInfo.getRoleId());//角色id
        hash.put("role_level", roleInfo.getRoleLevel() + "");//角色等级
        hash.put("role_name", roleInfo.getRoleName());//角色名
        // Fixed value that is overwritten only when the rename report below is sent.
        hash.put("role_oldname", "无");//角色曾用名

        hash.put("role_createtime", roleInfo.getRoleCreateTime() + "");//角色创建时间
        hash.put("role_gender", "男");//角色性别
        hash.put("role_vip", "0");//角色vip等级
        hash.put("role_balance", "0");//游戏币余额
        hash.put("role_fightvalue", "0");//角色战力
        hash.put("role_profession", "无");//角色职业
        hash.put("role_partyname", "无");//角色帮会
        hash.put("role_extra", "0");//游戏扩展字段

        switch (roleInfo.getDataType()) {
            case 2:
                PriterixMsdk.getInstance().roleCreate(hash);
                break;
            case 3:
                PriterixMsdk.getInstance().roleEnterGame(hash);
                break;
            default:
                PriterixMsdk.getInstance().roleLevelUp(hash);
                break;
        }
        // Example: the previous role was id "7" named "A", and this call has id "7" named "B". The
        // map is resent with role_oldname "A" through roleChangeName, after the regular report
        // above.
        if(this.roleInfo != null && this.roleInfo.getRoleId().equals(roleInfo.getRoleId()) && !this.roleInfo.getRoleName().equals(roleInfo.getRoleName())) {
            hash.put("role_oldname", this.roleInfo.getRoleName());//角色曾用名
            PriterixMsdk.getInstance().roleChangeName(hash);
        }
        // Stored after the comparison so the next call is checked against this one.
        this.roleInfo = roleInfo;
    }

    @Override
    public void switchAccount(Activity activity) {
        Log.d("switchAccount");
        // The outcome arrives in onUserSwitchSuccess or onUserSwitchFail.
        PriterixMsdk.getInstance().userSwitch(activity);
    }

    @Override
    public void logout(Activity activity) {
        Log.d("logout");
        // The base logout runs only after the channel reports onLogoutSuccess.
        PriterixMsdk.getInstance().userLogout(activity);
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void pay(Activity activity, SDKPayParam sdkPayParam) {
        // Without an order, the payment fails at once and the channel is never called.
        if(sdkPayParam.order == null) {
            Log.w("订单信息错误");
            onPayFailed();
            return;
        }
        final HashMap<String, String> hash = new HashMap<>();
        // The amount is sent in whole yuan using the rounding done by amountConvertRoundYuan.
        hash.put("money",sdkPayParam.amountConvertRoundYuan()+"");//订单金额（人民币的元为单位）
        hash.put("order_no",sdkPayParam.order.orderid);//订单号
        hash.put("order_name",sdkPayParam.getGoodsName());//商品名称
        hash.put("order_ext",sdkPayParam.getExtension());//自定义字段
        hash.put("role_id",sdkPayParam.getRoleId());//角色id
        hash.put("role_name",sdkPayParam.getRoleName());//角色名称
        hash.put("role_level",sdkPayParam.getRoleLevel()+"");//角色等级
        hash.put("server_id",sdkPayParam.getServerId());//区服id
        hash.put("server_name",sdkPayParam.getServerName());//区服名称

        // The result comes back through onPaySuccess or onPayFail.
        PriterixMsdk.getInstance().userPay(activity, hash);
    }

    @Override
    public void exit(Activity activity) {
        // The app closes only when onExitGameSuccess fires. On onExitGameFail nothing happens.
        PriterixMsdk.getInstance().doExitGame(activity);
    }

    /**
     * Each lifecycle hook from here on calls the base method first and then forwards the same
     * event to PriterixMsdk.
     */
    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        Log.d("Activity onStart");
        PriterixMsdk.getInstance().onStart();
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        PriterixMsdk.getInstance().onRestart();
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        PriterixMsdk.getInstance().onDestroy();
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        Log.d("Activity onResume");
        PriterixMsdk.getInstance().onResume();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        Log.d("Activity onPause");
        PriterixMsdk.getInstance().onPause();
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        Log.d("Activity onStop");
        PriterixMsdk.getInstance().onStop();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // The request and result codes are passed through unchanged.
        PriterixMsdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        PriterixMsdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        super.onConfigurationChanged(activity, newConfig);
        PriterixMsdk.getInstance().onConfigurationChanged(newConfig);
    }
}
