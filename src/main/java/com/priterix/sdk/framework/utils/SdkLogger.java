/*
 * Wraps android.util.Log so that every level checks the static enabled flag and writes under the
 * single static tag. The short names d and log only delegate to debug and info. The subTag forms
 * put the subTag in square brackets in front of the message.
 */
package com.priterix.sdk.framework.utils;

import android.util.Log;

/**
 * @Description: 框架调试日志
 **/

public class SdkLogger {

    //设置为false 关闭日志
    public static boolean enabled = true;
    /**
     * Every method logs under this tag. The two-argument forms put their tag into the message text.
     * While enabled is false they write nothing.
     */
    public static String tag = "gameshailog_f";

    public static void d(String msg) {
        debug(msg);
    }

    public static void d(String subTag, String msg) {
        debug(subTag, msg);
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String subTag, String msg) {
        // For example, debug("net", "ok") logs "[net]ok" at debug level.
        debug("[" + subTag + "]" + msg);
    }

    public static void verbose(String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void log(String msg) {
        info(msg);
    }

    public static void warn(String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
