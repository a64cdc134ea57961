package com.priterix.sdk.m.interfaces;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.m.PriterixMsdkCallback;

import java.util.HashMap;

/**
 * Calls a game makes into the SDK: init, account actions, role reports, payment, and the host
 * Activity's lifecycle callbacks forwarded one method each.
 */
public interface MsdkInterface {

    /**
     * 初始化
     * @param context
     * @param gameKey
     * @param sdkCallback
     */
    void doInit(Context context, String gameKey, PriterixMsdkCallback sdkCallback);

    /**
     * 用户登录
     * @param context 必须文活动context
     */
    void userLogin(Context context);

    /**
     * 游戏内退出操作
     * @param context 必须文活动context
     */
    void doExitGame(Context context);

    /**
     * 账号检查
     * @param context 必须文活动context
     * @param backClose
     * @param callBack
     */
    void openUserNameAuth(Context context,boolean backClose,DataResultCallback callBack);

    /**
     * 选择服务器
     * @param roleInfo 角色信息
     */
    void serverSelect(HashMap<String,String> roleInfo);

    /**
     * 角色登录
     * @param roleInfo 角色信息
     */
    void roleEnterGame(HashMap<String,String> roleInfo);

    /**
     * 角色创建
     * @param roleInfo 角色信息
     */
    void roleCreate(HashMap<String,String> roleInfo);

    /**
     * 角色升级
     * @param roleInfo 角色信息
     */
    void roleLevelUp(HashMap<String,String> roleInfo);

    /**
     * roleInfo 角色信息
     */
    void roleChangeName(HashMap<String,String> roleInfo);

    /**
     * 登录支付
     * @param context 必须文活动context
     * @param payInfo 支付信息
     */
    void userPay(Context context,HashMap<String, String> payInfo);

    /**
     * 切换账号
     * @param context 必须文活动context
     */
    void userSwitch(Context context);

    /**
     * 退出登录
     * @param context 必须文活动context
     */
    void userLogout(Context context);

    /**
     * 生命周期回调
     */
    void onResume();

    /**
     * None of the lifecycle methods take a Context, so an implementation that needs one must keep
     * one passed to doInit or a later call.
     */
    void onStart();

    void onRestart();

    void onDestroy();

    void onPause();

    void onStop();

    /**
     * The signature matches Activity.onActivityResult, so the game can forward its arguments
     * unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(boolean hasFocus);

    void onBackPressed();

}
