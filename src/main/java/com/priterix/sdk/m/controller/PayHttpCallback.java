/*
 * Handles the HTTP reply to a pay order request. A failed request goes to the manager's pay-fail
 * callback. A reply body is parsed, and PayOrderCallback takes over the order.
 */
package com.priterix.sdk.m.controller;

import com.priterix.sdk.framework.http.HttpCallBack;

class PayHttpCallback implements HttpCallBack {
    final PayCallback payCallback;

    PayHttpCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    @Override
    public void onFail(int code, String msg) {
        payCallback.manager.callback.onPayFail(msg);
    }

    @Override
    public void onSuccess(String response) {
        payCallback.manager.httpApi.parsePayOrder(response, new PayOrderCallback(this));
    }
}
