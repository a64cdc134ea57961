/*
 * Second step of the init chain: a config response is handed to parseInitConfig, which continues
 * with InitDelayCallback, and any failure goes to the manager's retryInit.
 */
package com.priterix.sdk.m.controller;

import com.priterix.sdk.framework.http.HttpCallBack;

class ConfigFetchCallback implements  HttpCallBack{
    final InitRequestCallback requestCallback;

    ConfigFetchCallback(InitRequestCallback requestCallback){
        this.requestCallback = requestCallback;
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        // Only a 404 adds a toast first; every failure still reaches retryInit.
        if (errorCode == 404) {
            requestCallback.manager.showToast("获取配置失败，请联系运营查看后台");
        }
        requestCallback.manager.retryInit(errorMsg);
    }

    @Override
    public void onSuccess(String responseJson) {
        requestCallback.manager.responseProcessor.parseInitConfig(responseJson, new InitDelayCallback(this));
    }
}
