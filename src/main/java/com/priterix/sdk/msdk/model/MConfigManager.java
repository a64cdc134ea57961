/*
 * Adds static getters and setters over SharedPrefsStore for SDK flags, counters and strings, on
 * top of ConfigManager. Each value lives under one key, named either by a constant or by a string
 * literal repeated in its getter and setter, and every getter supplies its own default for when
 * nothing is stored. Nothing is cached here; each call goes straight to the store. Several values
 * are filled in at startup by ExtraConfigLoader.
 */
package com.priterix.sdk.msdk.model;

import android.content.Context;

import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.model.config.SharedPrefsStore;

public class MConfigManager extends ConfigManager{

    /**
     * These strings are the stored keys; renaming one means the getters no longer find values
     * saved under the old string.
     */
    public static final String SDK_IS_SDK_RUN = "issdkrun";
    public static final String SDK_IS_NEW_LOGIN = "isnewlogin";
    public static final String SDK_IS_NEW_LOGIN_AFTER_CCHLOGIN = "isnewlogin_after_cchlogin";
    public static final String SDK_IS_VERIFY_CODE =  "isverifycode";
    public static final String SDK_IS_NEW_PAY = "isnewpay";

    public static final String SDK_RED_POINTER_TIME = "sdk_red_pointer_time";
    public static final String SDK_IS_SHOW_TOAST = "sdk_is_show_toast";

    public static final String SDK_IS_START_LOTTERY = "sdk_is_start_lottery";
    public static final String SDK_HAS_NEW_COUPONS = "sdk_has_new_coupons";

    public static final String SDK_IS_QUICK_REG = "sdk_is_quick_reg";//判断是否快速注册

    public static final String SDK_IS_GAME_FORCED_OFFLINE = "sdk_is_game_forced_offline";//游戏强制退出

    public static final String SDK_PUSH_DELAY_TIME = "push_delay_time";//推送延迟时间

    public static final String SDK_PUSH_DELAY_STATE = "push_delay_state";//推送开关 默认值true

    /**
     * SDK_IS_QUICK_REG and SDK_QUICK_REG are separate keys with separate accessor pairs, both
     * defaulting to true; setting one does not change the other.
     */
    public static final String SDK_QUICK_REG = "sdk_quick_reg";//快速注册

    public static Boolean getIsSdkRun(Context context) {
        return SharedPrefsStore.getBooleanData(context, SDK_IS_SDK_RUN, false);
    }

    public static void setIsSdkRun(Context context, boolean isSdkRun) {
        SharedPrefsStore.setBooleanData(context, SDK_IS_SDK_RUN, isSdkRun);
    }

    /**
     * Stored as an int rather than a flag, and reads 0 until set.
     */
    public static void setSdkIsShowToast(Context context, int isShowToast) {
        SharedPrefsStore.setIntData(context, SDK_IS_SHOW_TOAST, isShowToast);
    }

    public static int getSdkIsShowToast(Context context) {
        return SharedPrefsStore.getIntData(context, SDK_IS_SHOW_TOAST, 0);
    }

    /**
     * The caller's type string is used directly as the key, so it shares the namespace with every
     * other key here; a type equal to issdkrun, for example, would overwrite that flag. Unset
     * types read false.
     */
    public static void setUpdateStartState(Context context, String type, boolean state) {
        SharedPrefsStore.setBooleanData(context, type, state);
    }

    public static boolean getUpdateStartState(Context context, String type) {
        return SharedPrefsStore.getBooleanData(context, type, false);
    }

    public static void setIsQuickReg(Context context, boolean isQuickReg) {
        SharedPrefsStore.setBooleanData(context, SDK_IS_QUICK_REG, isQuickReg);
    }

    /**
     * Defaults to true, so a fresh install counts as quick registration until false is written.
     */
    public static Boolean getIsQuickReg(Context context) {
        return SharedPrefsStore.getBooleanData(context, SDK_IS_QUICK_REG, true);
    }

    public static void setIsStartLottery(Context context, boolean isStartLottery) {
        SharedPrefsStore.setBooleanData(context, SDK_IS_START_LOTTERY, isStartLottery);
    }

    public static Boolean getIsStartLottery(Context context) {
        return SharedPrefsStore.getBooleanData(context, SDK_IS_START_LOTTERY, false);
    }

    public static void setHasNewCoupons(Context context, boolean hasNewCoupons) {
        SharedPrefsStore.setBooleanData(context, SDK_HAS_NEW_COUPONS, hasNewCoupons);
    }

    public static Boolean getHasNewCoupons(Context context) {
        return SharedPrefsStore.getBooleanData(context, SDK_HAS_NEW_COUPONS, false);
    }

    /**
     * This key, like the other literal keys below, appears only as a string inside each method, so
     * the getter and setter must keep the same spelling.
     */
    public static void setGameIsPrivacyPolicy(Context context, boolean isPrivacyPolicy) {
        SharedPrefsStore.setBooleanData(context, "is_privacypolicy", isPrivacyPolicy);
    }

    /**
     * Reads true when nothing is stored; ExtraConfigLoader overwrites it from the extra ini on
     * each load.
     */
    public static boolean getGameIsPrivacyPolicy(Context context) {
        return SharedPrefsStore.getBooleanData(context, "is_privacypolicy", true);
    }

    public static void setGamePermissionInstructions(Context context, boolean isPermissionInstructions) {
        SharedPrefsStore.setBooleanData(context, "is_permissioninstructions", isPermissionInstructions);
    }

    public static boolean getGamePermissionInstructions(Context context) {
        return SharedPrefsStore.getBooleanData(context, "is_permissioninstructions", true);
    }

    public static void setIsCollectDev(Context context, boolean isCollectDev) {
        SharedPrefsStore.setBooleanData(context, "is_get_device_on_init", isCollectDev);
    }

    /**
     * Default true; ExtraConfigLoader stores false unless the ini value is exactly 1.
     */
    public static boolean isCollectDev(Context context) {
        return SharedPrefsStore.getBooleanData(context, "is_get_device_on_init", true);
    }

    public static void setCustomerPermission(Context context, String customerPermission) {
        SharedPrefsStore.setStringData(context, "customer_permissions", customerPermission);
    }

    /**
     * Returns an empty string when nothing has been saved.
     */
    public static String getCustomerPermission(Context context) {
        return SharedPrefsStore.getStringData(context, "customer_permissions", "");
    }

    public static void setGameRequestPermission(Context context, int isRequestPermission) {
        SharedPrefsStore.setIntData(context, "is_requestpermission", isRequestPermission);
    }

    /**
     * An int, not a boolean: ExtraConfigLoader copies the bean's number as is, and 1 is returned
     * before any value is stored.
     */
    public static int getGameRequestPermission(Context context) {
        return SharedPrefsStore.getIntData(context, "is_requestpermission", 1);
    }

    public static void setIsGameForcedOffline(Context context, boolean isGameForcedOffline) {
        SharedPrefsStore.setBooleanData(context, SDK_IS_GAME_FORCED_OFFLINE, isGameForcedOffline);
    }

    /**
     * Unlike most flags here, this one reads true until false is written.
     */
    public static Boolean getIsGameForcedOffline(Context context) {
        return SharedPrefsStore.getBooleanData(context, SDK_IS_GAME_FORCED_OFFLINE, true);
    }

    /**
     * Besides storing the flag, this forwards it to ConfigManager.setSdkSpecial.
     * setIsNewLoginAfterChannel and setIsNewPay forward their own values the same way.
     */
    public static void setIsNewLogin(Context context, boolean isNewLogin) {
        SharedPrefsStore.setBooleanData(context, SDK_IS_NEW_LOGIN, isNewLogin);
        ConfigManager.setSdkSpecial(context, isNewLogin);
    }

    /**
     * Reads false until setIsNewLogin runs; it reads the stored preference, not whatever was
     * passed to setSdkSpecial.
     */
    public static boolean getIsNewLogin(Context context) {
        return SharedPrefsStore.getBooleanData(context, SDK_IS_NEW_LOGIN, false);
    }

    /**
     * Shares setSdkSpecial with setIsNewLogin and setIsNewPay, so whichever of the three runs last
     * supplies the value setSdkSpecial last received.
     */
    public static void setIsNewLoginAfterChannel(Context context, boolean isNewLoginAfterChannel) {
        SharedPrefsStore.setBooleanData(context, SDK_IS_NEW_LOGIN_AFTER_CCHLOGIN, isNewLoginAfterChannel);
        ConfigManager.setSdkSpecial(context, isNewLoginAfterChannel);
    }

    public static boolean getIsNewLoginAfterChannel(Context context) {
        return SharedPrefsStore.getBooleanData(context, SDK_IS_NEW_LOGIN_AFTER_CCHLOGIN, false);
    }

    public static void setIsVerifyCode(Context context, boolean isVerifyCode) {
        SharedPrefsStore.setBooleanData(context, SDK_IS_VERIFY_CODE, isVerifyCode);
    }

    public static Boolean getIsVerifyCode(Context context) {
        return SharedPrefsStore.getBooleanData(context, SDK_IS_VERIFY_CODE, false);
    }

    public static void setIsNewPay(Context context, boolean isNewPay) {
        // Here setSdkSpecial is called before the flag is written, the reverse of the two login
        // setters.
        ConfigManager.setSdkSpecial(context, isNewPay);
        SharedPrefsStore.setBooleanData(context, SDK_IS_NEW_PAY, isNewPay);
    }

    public static boolean getIsNewPay(Context context) {
        return SharedPrefsStore.getBooleanData(context, SDK_IS_NEW_PAY, false);
    }

    public static void setSdkRedPointerTime(Context context, int redPointTime) {
        SharedPrefsStore.setIntData(context, SDK_RED_POINTER_TIME, redPointTime);
    }

    public static int getSdkRedPointerTime(Context context) {
        return SharedPrefsStore.getIntData(context, SDK_RED_POINTER_TIME, 60000);
    }


    /**
     * The key is the caller's full preference key with no prefix added, so role names must not
     * collide with the fixed keys above; unknown keys read as an empty string.
     */
    public static void setRoleCreateTimeByName(Context context,String key,String value){
        SharedPrefsStore.setStringData(context,key,value);
    }

    public static String getRoleCreateTimeByName(Context context,String key){
        return SharedPrefsStore.getStringData(context,key,"");
    }

    public static void setPushDelayTime(Context context, long time) {
        SharedPrefsStore.setLongData(context, SDK_PUSH_DELAY_TIME, time);
    }

    /**
     * The default 6 * 60 * 60 * 1000 is 21,600,000, which matches six hours counted in
     * milliseconds, stored as a long.
     */
    public static long getPushDelayTime(Context context) {
        return SharedPrefsStore.getLongData(context, SDK_PUSH_DELAY_TIME, 6 * 60 * 60 * 1000L);
    }

    public static void setIsPushDelay(Context context, boolean isPushDelay) {
        SharedPrefsStore.setBooleanData(context, SDK_PUSH_DELAY_STATE, isPushDelay);
    }

    /**
     * ExtraConfigLoader writes this on every load, true only when the ini's push delay value is 1.
     */
    public static boolean getIsPushDelay(Context context) {
        return SharedPrefsStore.getBooleanData(context, SDK_PUSH_DELAY_STATE, true);
    }

    public static void setSdkQuickReg(Context context, boolean isQuickReg) {
        SharedPrefsStore.setBooleanData(context, SDK_QUICK_REG, isQuickReg);
    }

    public static Boolean getSdkQuickReg(Context context) {
        return SharedPrefsStore.getBooleanData(context, SDK_QUICK_REG, true);
    }


    /**
     * A string rather than a boolean; an empty string means nothing has been stored.
     */
    public static String getUserIsAllowPermission(Context context) {
        return SharedPrefsStore.getStringData(context,"user_is_allow_permission","");
    }

    public static void setUserIsAllowPermission(Context context, String UserIsAllowPermission) {
        SharedPrefsStore.setStringData(context,"user_is_allow_permission",UserIsAllowPermission);
    }

}
