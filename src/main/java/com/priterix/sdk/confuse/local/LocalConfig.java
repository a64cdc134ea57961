/*
 * Wraps SharedPrefsStore with fixed string keys for SDK settings such as the sdk id, float switch,
 * exit-game data, scroll message and real-name or adult notice flags. A setter and its getter
 * agree only by sharing the same key literal, so renaming a key on one side breaks the other.
 * Several keys are only written here and others are only read here. Defaults differ per getter, so
 * what a read returns before any write depends on that getter.
 */
package com.priterix.sdk.confuse.local;

import android.content.Context;

import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.model.config.SharedPrefsStore;

/**
 * Extending ConfigManager makes ConfigManager's static methods callable through LocalConfig as
 * well.
 */
public class LocalConfig extends ConfigManager {

    public static void setSdkId(Context context,String sdk_id){
        SharedPrefsStore.setStringData(context,"sdk_id",sdk_id);
    }

    public static void setFloatSwitch(Context context,String sdk_float_switch){
        SharedPrefsStore.setStringData(context,"sdk_float_switch",sdk_float_switch);
    }

    public static void setExitGameData(Context context, String data){
        SharedPrefsStore.setStringData(context, "data_exitgame",data);
    }

    public static String getExitGameData(Context context){
      return   SharedPrefsStore.getStringData(context, "data_exitgame", "");
    }

    /**
     * The auth, adult and pay notice values stored from here down have no getters in this class,
     * except noAuthClose and loginAuth below.
     */
    public static void setAuthNoticeTime(Context context,int time){
        SharedPrefsStore.setIntData(context,"sdk_user_isAuthNoticeTime",time);
    }

    public static void setNoAdultPayMax(Context context,int max){
        SharedPrefsStore.setIntData(context,"sdk_user_noAdultPayMax",max);
    }

    public static void setAdultNotice(Context context,boolean isAdultNotice){
        SharedPrefsStore.setBooleanData(context,"sdk_user_isAdultNotice",isAdultNotice);
    }
    public static void setAuthNotice(Context context,boolean isNotice){
        SharedPrefsStore.setBooleanData(context,"sdk_user_isAuthNotice",isNotice);
    }
    public static void setAdultNoticeTime(Context context,int time){
        SharedPrefsStore.setIntData(context,"sdk_user_isAdultNoticeTime",time);
    }

    public static void setNoAdultClose(Context context,boolean isAdultClose){
        SharedPrefsStore.setBooleanData(context,"sdk_user_noAdultClose",isAdultClose);
    }

    public static void setNoAuthClose(Context context,boolean isAuthClose){
        SharedPrefsStore.setBooleanData(context,"sdk_user_noAuthClose",isAuthClose);
    }

    public static void setLoginAuth(Context context,boolean auth){
        SharedPrefsStore.setBooleanData(context,"sdk_user_isLoginAuth",auth);
    }
    public static void setPayAuth(Context context,boolean auth){
        SharedPrefsStore.setBooleanData(context,"sdk_user_isPayAuth",auth);
    }
    public static void setPayNotice(Context context,boolean notice){
        SharedPrefsStore.setBooleanData(context,"sdk_user_isPayNotice",notice);
    }


    public static String getSdkId(Context context){
        return SharedPrefsStore.getStringData(context,"sdk_id","0");
    }

    /**
     * Before AppIniLoader.applyAppIni has stored a value, this reads "0", whereas applyAppIni
     * itself writes "1" when the ini omits the switch.
     */
    public static String getFloatSwitch(Context context){
        return SharedPrefsStore.getStringData(context,"sdk_float_switch","0");
    }


    /**
     * Nothing in this class writes "sdk_boolean_visitor", so the value comes from elsewhere or
     * stays false.
     */
    public static boolean isVisitorLogin(Context context){
        return SharedPrefsStore.getBooleanData(context,"sdk_boolean_visitor",false);
    }

    public static void setSelfLogin(Context context,boolean log){
        SharedPrefsStore.setBooleanData(context,"sdk_self_login",log);

    }

    public static boolean isSelfLogin(Context context){
        return  SharedPrefsStore.getBooleanData(context,"sdk_self_login",false);
    }


    /**
     * These two skin keys are never written in this class, so both read "" until something else
     * stores them.
     */
    public static String getLoginBgUrl(Context context){
        return  SharedPrefsStore.getStringData(context,"skin_login_bg_url","");
    }
    public static String getLoginBgStartTime(Context context) {
        return  SharedPrefsStore.getStringData(context,"skin_login_bg_starttime","");
    }

    /**
     * This is the only boolean getter here that defaults to true, so an unset noAuthClose reads as
     * enabled.
     */
    public static boolean isNoAuthClose(Context context) {
        return  SharedPrefsStore.getBooleanData(context,"sdk_user_noAuthClose",true);
    }
    public static boolean isLoginAuth(Context context) {
        return  SharedPrefsStore.getBooleanData(context,"sdk_user_isLoginAuth",false);
    }
    /**
     * Always returns false without reading storage.
     */
    public static boolean isFeatureDisabled(Context context) {
        return  false;
    }
    //轮播文字
    public static void setScrollMessageText(Context context,String msg){
        SharedPrefsStore.setStringData(context,"scroll_message_text",msg);
    }
    public static String getScrollMessageText(Context context){
        return SharedPrefsStore.getStringData(context,"scroll_message_text","");
    }
    //轮播URL
    public static void setScrollMessageUrl(Context context,String url){
        SharedPrefsStore.setStringData(context,"scroll_message_url",url);
    }
    public static String getScrollMessageUrl(Context context){
        return SharedPrefsStore.getStringData(context,"scroll_message_url","");
    }




}
