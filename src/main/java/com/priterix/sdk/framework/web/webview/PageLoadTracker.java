/*
 * Keeps per-page load start times and retry counts in two static maps keyed by Context, then by
 * URL. WeakHashMap keys let an entry go once nothing else refers to its Context, and clear drops a
 * Context from both maps at once. Lookups go through of, which creates an empty inner map on
 * demand, so even reads add a Context key.
 */
package com.priterix.sdk.framework.web.webview;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * @Description: 页面加载状态记录（开始时间、超时重试次数），按页面所在的Context和url区分
 **/

public class PageLoadTracker {

    private static final Map<Context, Map<String, Long>> startTimes = new WeakHashMap<>();
    private static final Map<Context, Map<String, Integer>> retryCounts = new WeakHashMap<>();

    private static <V> Map<String, V> of(Map<Context, Map<String, V>> map, Context context) {
        Map<String, V> values = map.get(context);
        if (values == null) {
            values = new HashMap<>();
            map.put(context, values);
        }
        return values;
    }

    /**
     * 记录页面开始加载的时间
     */
    public static void recordStart(Context context, String url, long startMillis) {
        of(startTimes, context).put(url, startMillis);
    }

    /**
     * 页面是否在超时前加载完成：从记录的开始时间到现在不超过timeoutMillis。没有开始记录时为false
     */
    public static boolean isLoadedBeforeTimeout(Context context, String url, long timeoutMillis) {
        Long start = of(startTimes, context).get(url);
        // Start 1000, now 6000 and timeout 5000 give 5000 <= 5000, so the load counts as in time;
        // one millisecond later it does not.
        return start != null && System.currentTimeMillis() - start <= timeoutMillis;
    }

    public static int getRetryCount(Context context, String url) {
        Integer count = of(retryCounts, context).get(url);
        return count == null ? 0 : count;
    }

    public static void setRetryCount(Context context, String url, int count) {
        of(retryCounts, context).put(url, count);
    }

    /**
     * 清空该Context下的全部记录
     */
    public static void clear(Context context) {
        startTimes.remove(context);
        retryCounts.remove(context);
    }
}
