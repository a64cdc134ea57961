/*
 * Posts and cancels delayed Runnables on one main-thread Handler that all callers share.
 */
package com.priterix.sdk.framework.web.webview;

import android.os.Handler;
import android.os.Looper;

/**
 * @Description: 网页加载超时计时，任务在主线程执行
 **/

public class TimeoutScheduler {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void schedule(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void cancel(Runnable runnable) {
        // Cancelling needs the same Runnable instance that was scheduled, because removeCallbacks
        // matches by identity.
        handler.removeCallbacks(runnable);
    }
}
