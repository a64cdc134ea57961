/*
 * Reads the device's IMEI or device id from TelephonyManager. It returns "" instead of null or an
 * exception when the service is absent, no value exists or the permission is refused.
 */
package com.priterix.open.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Phone identity through TelephonyManager (needs READ_PHONE_STATE).
 */
public class PhoneUtils {

    /**
     * The IMEI (or device id), or "" when it is not allowed or not there.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // getImei exists only from API 26, so older releases fall back to getDeviceId.
            String imei = Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId();
            return imei != null ? imei : "";
        } catch (SecurityException e) {
            return "";
        }
    }
}
