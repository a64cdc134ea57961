/*
 * Contract a host game uses to drive the SDK: account and payment operations report asynchronously
 * through SdkResultCallback, while init uses the separate ResultCallback type. Logout and switch
 * callbacks are registered up front instead of being passed per call, and role data goes in as a
 * plain string-to-string map.
 */
package com.priterix.sdk.s.core.interfaces;

import android.content.Context;

import com.priterix.sdk.confuse.play.PlayInfo;
import com.priterix.sdk.framework.interfaces.ResultCallback;
import com.priterix.sdk.framework.interfaces.SdkResultCallback;

import java.util.HashMap;

/**
 * sdk接口
 */
public interface SdkInterface {
    /**
     * 设置注销处理
     *
     * @param userLogoutCallback 注销回调
     */
    void setUserLogoutCallback(SdkResultCallback userLogoutCallback);

    /**
     * 设置切换账号处理
     *
     * @param switchCallback 切换账号回调
     */
    void setUserSwitchCallback(SdkResultCallback switchCallback);

    /**
     * 初始化sdk
     */
    void init(Context context, String initParam, ResultCallback resultCallback);

    /**
     * 用户登录
     */
    void userLogin(Context activity, SdkResultCallback loginCallback);

    /**
     * 注销账号
     */
    void userLogout();

    /**
     * 切换账号
     */
    void userSwitch(Context context, SdkResultCallback switchCallback);

    /**
     * SDK的退出方法
     */
    void userExit(Context context, final SdkResultCallback exitCallback);

    /**
     * 用户支付
     */
    void userPay(final Context context, PlayInfo playInfo, SdkResultCallback payCallback);

    /**
     * 提交数据
     */
    void submitRoleInfo(final HashMap<String, String> params);

    /**
     * Unlike most operations above, the lifecycle hooks take no Context.
     */
    void onPause();

    void onResume();

    void onStop();
}
