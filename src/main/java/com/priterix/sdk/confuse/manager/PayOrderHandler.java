/*
 * Third step of payment. It receives the output of the response-code check and has it parsed as a
 * pay order, with the result going to PayResultCallback. An HTTP failure sends only its message to
 * the game's pay callback.
 */
package com.priterix.sdk.confuse.manager;

import com.priterix.sdk.framework.http.HttpCallBack;

class PayOrderHandler implements HttpCallBack {
    final PayRequestHandler requestHandler;

    public PayOrderHandler(PayRequestHandler requestHandler) {
        super();
        this.requestHandler = requestHandler;
    }

    @Override
    public void onSuccess(String responseResult) {
        this.requestHandler.manager.responseParser.parsePayOrder(responseResult, new PayResultCallback(this));
    }

    @Override
    public void onFail(int code, String message) {
        if (code == 5014) {
            this.requestHandler.callback.onFail(message);
        } else {
            this.requestHandler.callback.onFail(message);
        }
    }
}
