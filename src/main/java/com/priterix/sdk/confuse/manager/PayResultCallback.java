/*
 * Last step of payment. It takes the parsed order bundle and builds a new PlayInfo from the
 * request's details through PlayInfo.copyFrom, adding the server's order number and extension. It
 * then opens one of the two pay dialogs. Cancel and failure both reach the game's callback as
 * failures.
 */
package com.priterix.sdk.confuse.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.priterix.sdk.confuse.api.ApiUrls;
import com.priterix.sdk.confuse.play.PlayInfo;
import com.priterix.sdk.framework.interfaces.SdkResultCallback;

class PayResultCallback implements SdkResultCallback {
    final PayOrderHandler orderHandler;
        public PayResultCallback(PayOrderHandler orderHandler) {
        super();
        this.orderHandler = orderHandler;
    }

    @Override
        public void onSuccess(Bundle bundle) {
          PlayInfo paramsInfo = new PlayInfo();
          PlayInfo.copyFrom(paramsInfo, this.orderHandler.requestHandler.payInfo);

          String orderNo = bundle.getString("no");
          String orderExt = bundle.getString("ext");
          int payWay = bundle.getInt("payway");
          // A missing or empty url falls back to ApiUrls.goToPlayUrl, so a bundle with url "" uses
          // the default host.
          String host = TextUtils.isEmpty(bundle.getString("url")) ? ApiUrls.goToPlayUrl : bundle.getString("url");
          paramsInfo.setOrderNoM(orderNo);
          paramsInfo.setOrderExtM(orderExt);
          Log.i("examplesdk-test", "host:" + host);
          // Only payway 1 opens the web dialog with the host. Any other value, including 0 when
          // the key is absent, opens the plain pay dialog, and the host is then only logged.
          if (payWay == 1) {
            this.orderHandler.requestHandler.manager.showPayDialogWithHost(this.orderHandler.requestHandler.context, host, paramsInfo, this.orderHandler.requestHandler.callback);
          } else {
            this.orderHandler.requestHandler.manager.showPayDialog(this.orderHandler.requestHandler.context, paramsInfo, this.orderHandler.requestHandler.callback);
          }
        }

    @Override
    public void onCancel(String message) {
        // The parser's message is dropped and a fixed text is sent, so the game sees a cancel as a
        // failure.
        this.orderHandler.requestHandler.callback.onFail("cancel pay");
    }

    @Override
    public void onFail(String message) {
        this.orderHandler.requestHandler.callback.onFail(message);
    }
}
