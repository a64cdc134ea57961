/*
 * Receives the reply to the pay order request. A network failure goes straight to the game as
 * onPayFail. A reply is checked by parseResponse and passed to PayHttpCallback, which reaches back
 * through this object for manager and params.
 */
package com.priterix.sdk.m.controller;

import com.priterix.sdk.framework.http.HttpCallBack;

import java.util.HashMap;

/**
 * First link of the pay order chain: checks the server's reply, then PayHttpCallback parses the
 * order. params is the game's pay map, which PayOrderCallback may extend.
 */
class PayCallback implements HttpCallBack {
    final PlatformManager manager;
    final HashMap<String, String> params;

    PayCallback(PlatformManager manager, HashMap<String, String> params) {
        this.manager = manager;
        this.params = params;
    }

    @Override
    public void onFail(int code, String msg) {
        manager.callback.onPayFail(msg);
    }

    @Override
    public void onSuccess(String response) {
        manager.httpApi.parseResponse(response, new PayHttpCallback(this));
    }
}
