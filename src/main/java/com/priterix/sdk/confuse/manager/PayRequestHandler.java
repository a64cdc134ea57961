/*
 * Second step of payment, created by SdkManager.userPay for the order-creation request. It holds
 * the order details, context and game callback, which PayOrderHandler and PayResultCallback read
 * through it. A success runs the response-code check, and a failure reports only the message.
 */
package com.priterix.sdk.confuse.manager;

import android.content.Context;

import com.priterix.sdk.confuse.play.PlayInfo;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.SdkResultCallback;

class PayRequestHandler implements HttpCallBack {
    final SdkManager manager;
    final PlayInfo payInfo;
    final Context context;
    final SdkResultCallback callback;


    PayRequestHandler(SdkManager sdkManager, PlayInfo payInfo, Context context, SdkResultCallback callback) {
        super();
        this.manager = sdkManager;
        this.payInfo = payInfo;
        this.context = context;
        this.callback = callback;
    }


    @Override
    public void onSuccess(String responseResult) {
        this.manager.responseParser.checkResponseCode(responseResult, new PayOrderHandler(this));
    }

    @Override
    public void onFail(int code, String message) {
        this.callback.onFail(message);
    }
}
