/*
 * Forwards the pay dialog's outcome to the game by walking back up the chain PayOrderCallback,
 * PayHttpCallback, PayCallback to the manager's callback.
 */
package com.priterix.sdk.m.controller;

import android.os.Bundle;

import com.priterix.sdk.framework.interfaces.SdkResultCallback;

/**
 * Result of the web pay dialog, to the game. A cancel is reported with the code "pay_cancel".
 */
class PayDialogCallback implements SdkResultCallback {
    final PayOrderCallback payOrderCallback;

    PayDialogCallback(PayOrderCallback payOrderCallback) {
        this.payOrderCallback = payOrderCallback;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        payOrderCallback.payHttpCallback.payCallback.manager.callback.onPaySuccess(bundle);
    }

    @Override
    public void onFail(String msg) {
        payOrderCallback.payHttpCallback.payCallback.manager.callback.onPayFail(msg);
    }

    @Override
    public void onCancel(String msg) {
        // The dialog's own cancel message is dropped, so the game always sees the fixed cancel
        // code.
        payOrderCallback.payHttpCallback.payCallback.manager.callback.onPayFail("pay_cancel");
    }
}
