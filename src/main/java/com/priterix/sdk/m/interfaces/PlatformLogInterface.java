/*
 * Declares the hooks of a statistics back end: an init call, login, registration and
 * finished-payment reports passed as a Bundle, role events passed as a string map, and
 * Log-prefixed copies of the Activity lifecycle and result callbacks.
 */
package com.priterix.sdk.m.interfaces;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

public interface PlatformLogInterface {

    /**
     * 统计初始化
     * @param context
     */
    public void LogInit(Context context);

    /**
     * 统计登录
     * @param bundle 登录信息
     */
    public void LogLogin(Bundle bundle);

    /**
     * 游戏注册
     */
    public void LogRegister(Bundle bundle);

    /**
     * 统计充值
     */
    public void LogPayFinish(Bundle bundle);

    /**
     * 角色创建
     */
    public void LogRoleCreate(HashMap<String, String> roleMap);

    /**
     * 角色进入游戏
     */
    public void LogRoleEnterGame(HashMap<String, String> roleMap);

    /**
     * 角色升级
     */
    public void LogRoleLevelUp(HashMap<String, String> roleMap);

    //生命周期
    public void LogStart();

    public void LogResume();

    public void LogPause();

    public void LogStop();

    public void LogRestart();

    public void LogDestroy();

    /**
     * Unlike the argument-free lifecycle hooks above, these pass on the Activity's own arguments
     * unchanged, so an implementation can read the intent, request code or permission results.
     */
    public void LogNewIntent(Intent intent);

    public void LogActivityResult(int requestCode, int resultCode, Intent data);

    public void LogonRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public void LogonWindowFocusChanged(boolean hasFocus);

    public void LogonBackPressed();

    public void LogConfigurationChanged(Configuration newConfig);
}
