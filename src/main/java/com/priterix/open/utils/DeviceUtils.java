/*
 * Collects hardware and OS facts: the wlan0 MAC address, with a WifiManager fallback, plus Build
 * fields for maker, model and OS release. Only getMacAddress needs a Context, and it never throws.
 */
package com.priterix.open.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.NetworkInterface;

/**
 * Device facts from android.os.Build and the network interfaces.
 */
public class DeviceUtils {

    /**
     * The wlan0 hardware address as "aa:bb:cc:dd:ee:ff", else the WifiManager's answer, else "".
     */
    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        try {
            // Any failure on this path, such as a missing interface or a refused read, falls
            // through to the WifiManager path below.
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            byte[] mac = ni != null ? ni.getHardwareAddress() : null;
            if (mac != null && mac.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x prints each byte as two lowercase hex digits. For example, 0x0A gives
                    // "0a" and -1 gives "ff", so six bytes make 17 characters.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        try {
            // The application context is used so the manager does not hold on to an Activity.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
            String mac = info != null ? info.getMacAddress() : null;
            return mac != null ? mac : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }
}
