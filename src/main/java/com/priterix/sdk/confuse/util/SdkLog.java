/*
 * Writes info, warning and debug messages to the Android log under one shared tag, and drops them
 * all while the public static enabled flag is false; both the flag and the tag can be changed at
 * run time.
 */
package com.priterix.sdk.confuse.util;

import android.util.Log;

/**
 * @Description: 调试日志
 **/

public class SdkLog {

    //设置为false 关闭日志
    public static boolean enabled = true;
    public static String tag = "gameshailog_s";

    public static void setEnabled(boolean enabled) {
        SdkLog.enabled = enabled;
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
