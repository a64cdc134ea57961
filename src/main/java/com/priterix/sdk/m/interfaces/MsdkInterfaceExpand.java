/*
 * Declares a second set of game-SDK entry points, most prefixed with m, that track the account and
 * lifecycle calls of MsdkInterface; mInit takes only a Context, and role events split into create,
 * update, upgrade and enter-game.
 */
package com.priterix.sdk.m.interfaces;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.priterix.sdk.framework.interfaces.DataResultCallback;

import java.util.HashMap;

public interface MsdkInterfaceExpand {

    void mInit(Context context);

    void mUserLogin(Context context);

    void mExitGame(Context context);

    void mOpenUserNameAuth(Context context,boolean backClose,DataResultCallback callBack);

    void mRoleEnterGame(HashMap<String,String> roleInfo);

    void mRoleCreate(HashMap<String,String> roleInfo);

    void mRoleUpdate(HashMap<String,String> roleInfo);

    void mRoleUpgrade(HashMap<String,String> roleInfo);

    void mUserPay(Context context,HashMap<String, String> payInfo);

    void mUserSwitch(Context context);

    void mUserLogout(Context context);

    void mOnResume();

    void mOnStart();

    void mOnRestart();

    void mOnDestroy();

    void mOnPause();

    void mOnStop();

    void mOnActivityResult(int requestCode, int resultCode, Intent data);

    void mOnNewIntent(Intent intent);

    void mOnConfigurationChanged(Configuration newConfig);

    /**
     * These last three keep MsdkInterface's exact names and signatures, so one class implementing
     * both interfaces satisfies each pair with a single method.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(boolean hasFocus);

    void onBackPressed();
}
