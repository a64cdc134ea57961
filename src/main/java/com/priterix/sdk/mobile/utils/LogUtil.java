/*
 * Static logging front for the mobile layer: info, warn and debug write to the Android log under
 * the single TAG, and only while enabled is true. The caller's tag becomes a bracketed prefix of
 * the message, while the stdout printers ignore the flag. setEnabled switches the two framework
 * loggers along with this one.
 */
package com.priterix.sdk.mobile.utils;

import android.util.Log;

import com.priterix.sdk.confuse.util.SdkLog;
import com.priterix.sdk.framework.utils.SdkLogger;

public class LogUtil {

	public static boolean enabled = false;
	public static String TAG = "gameshailog_m";

	public static void setEnabled(final boolean enabled) {
		LogUtil.enabled = enabled;
		SdkLogger.enabled = enabled;
		SdkLog.enabled = enabled;
	}

	public static void info(final String tag, final String log) {
		if (LogUtil.enabled) {
			// Example: info("Pay", "ok") logs "[Pay]ok" under TAG, not under a tag named "Pay".
			Log.i(TAG, "[" + tag + "]" + log);
		}
	}

	public static void warn(final String log) {
		warn(TAG, log);
	}

	public static void warn(final String tag, final String log) {
		if (LogUtil.enabled) {
			Log.w(TAG, "[" + tag + "]" + log);
		}
	}

	public static void printStdout(final String tag, final String log) {
		System.out.println("[" + tag + "]" + log);
	}

	public static void printlnStdout(final String log) {
		System.out.println("<--gameshailog_m-->" + log);
	}

	public static void debug(final String log) {
		debug(TAG, log);
	}

	public static void debug(final String tag, final String log) {
		if (LogUtil.enabled) {
			Log.d(TAG, "[" + tag + "]" + log);
		}
	}
}
