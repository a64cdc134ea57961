/*
 * Third step of the init chain, run after parseInitConfig: failure goes to retryInit, and success
 * schedules message 0 on the manager's initHandler, carrying the original withImage flag.
 */
package com.priterix.sdk.m.controller;

import android.os.Handler;

import com.priterix.sdk.framework.http.HttpCallBack;

class InitDelayCallback implements HttpCallBack{
    final ConfigFetchCallback fetchCallback;
    InitDelayCallback(ConfigFetchCallback fetchCallback){
        this.fetchCallback = fetchCallback;
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        fetchCallback.requestCallback.manager.retryInit(errorMsg);
    }

    @Override
    public void onSuccess(String responseJson) {
        Handler handler = fetchCallback.requestCallback.manager.initHandler;
        // The 200 ms delay defers continueInit; handleMessage unboxes obj back into the withImage
        // boolean.
        handler.sendMessageDelayed(handler.obtainMessage(0, fetchCallback.requestCallback.withImage), 200);
    }
}
