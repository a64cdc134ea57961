/*
 * Receives a page load's start, finish, error and progress events from the SDK's web clients.
 */
package com.priterix.sdk.framework.web;

/**
 * @Description: 网页加载回调
 **/

public interface SdkWebCallback {
    void loadStart(String url);

    void loadFinish();

    void loadError(String msg);

    /**
     * 加载进度 0-100
     */
    void loading(int progress);
}
