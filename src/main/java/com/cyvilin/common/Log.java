/*
 * Wraps android.util.Log under one fixed tag. A static flag, on by default, gates only the debug
 * lines.
 */
package com.cyvilin.common;

/**
 * Log of the game SDK layer under one tag. Debug lines show only while FSApi.setLogDebug(true)
 * is on; info and warnings always show.
 */
public class Log {
    private static final String TAG = "FSSDK";
    private static boolean debug = true;

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void d(String msg) {
        if (debug) {
            // String.valueOf turns a null message into the text null before it is logged.
            android.util.Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, String.valueOf(msg));
    }
}
