/*
 * Loads the extra ini settings into an MsdkBean, falling back to a bean with sdk, splash and exit
 * set to 1 when inflation yields null, then copies its switches into MConfigManager preferences on
 * every call.
 */
package com.priterix.sdk.msdk.model;

import android.content.Context;

import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.m.model.bean.MsdkBean;

import java.util.Properties;

public class ExtraConfigLoader {
    public static String EXTRA_INI_FILE = "priterixExtra.ini";

    public static MsdkBean loadExtraBean(Context context ){
        Properties p = CommonUtil.readProperties(context, EXTRA_INI_FILE);
        MsdkBean msdkBean = MsdkBean.inflactBean(context, p);
        if (msdkBean == null) {
            msdkBean = new MsdkBean();
            msdkBean.setSdk(1);
            msdkBean.setShowSplash(1);
            msdkBean.setShowExit(1);
        }
        // Each flag counts as on only when it equals 1, so any other number stores false; these
        // writes replace earlier values, so the getters' defaults apply only before this loader
        // has run.
        if (msdkBean.getPushDelay() == 1) {
            MConfigManager.setIsPushDelay(context,true);
        } else {
            MConfigManager.setIsPushDelay(context,false);
        }
        if (msdkBean.getIsCollectDev() == 1) {
            MConfigManager.setIsCollectDev(context,true);
        } else {
            MConfigManager.setIsCollectDev(context,false);
        }

        if (msdkBean.getIsShowPrivacyPolicy() == 1) {
            MConfigManager.setGameIsPrivacyPolicy(context,true);
        } else {
            MConfigManager.setGameIsPrivacyPolicy(context,false);
        }

        MConfigManager.setGameRequestPermission(context,msdkBean.getIsRequestPermission());
        MConfigManager.setGamePermissionInstructions(context,msdkBean.getIsPermissionInstructions() == 1);
        MConfigManager.setCustomerPermission(context, msdkBean.getCustomerPermissions());

        return msdkBean;
    }

}
