/*
 * Does the work of ConfigFetchCallback and InitDelayCallback in one class for a
 * RoleEnterGameCallback: a config response goes to parseInitConfig, a failure at either step goes
 * to retryInit, and success schedules message 0 on initHandler after 200 ms.
 */
package com.priterix.sdk.m.controller;

import com.priterix.sdk.framework.http.HttpCallBack;

class RoleEnterConfigCallback implements HttpCallBack {
    final RoleEnterGameCallback roleCallback;

    RoleEnterConfigCallback(RoleEnterGameCallback roleCallback) {
        this.roleCallback = roleCallback;
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        // Only a 404 adds the toast; every failure still reaches retryInit.
        if (errorCode == 404) {
            roleCallback.manager.showToast("获取配置失败，请联系运营查看后台");
        }
        roleCallback.manager.retryInit(errorMsg);
    }

    @Override
    public void onSuccess(String responseJson) {
        roleCallback.manager.responseProcessor.parseInitConfig(responseJson, new HttpCallBack() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                roleCallback.manager.retryInit(errorMsg);
            }

            @Override
            public void onSuccess(String responseJson) {
                // The message carries roleCallback.roleInfo as its object, passed to
                // initHandler.handleMessage.
                roleCallback.manager.initHandler.sendMessageDelayed(roleCallback.manager.initHandler.obtainMessage(0, roleCallback.roleInfo), 200);
            }
        });
    }
}
