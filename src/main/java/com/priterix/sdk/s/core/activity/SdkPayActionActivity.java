/*
 * Runs a payment through PaymentApp inside a short-lived activity and reports the outcome to the
 * static PayWebDialog.callback. onCreate reads the pay type and payload from the launching Intent.
 * For the three known types it schedules a handler message 200 ms later. The handler calls
 * PaymentApp.pay synchronously and passes the returned Intent to onActivityResult, as if another
 * activity had returned it. onActivityResult maps the result extras to finishWithSuccess or
 * finishWithFailure, and each of these finishes the activity before invoking the callback.
 */
package com.priterix.sdk.s.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.priterix.sdk.confuse.util.SdkLog;
import com.priterix.sdk.confuse.play.PayWebDialog;
import com.priterix.sdk.framework.interfaces.SdkResultCallback;

import payapp.PaymentApp;

public class SdkPayActionActivity extends Activity {
    private Bundle intentExtras;
    private String payType;
    private String payData;
    final int defaultCode = -1;
    final int fallbackCode = 2;

    private void log(String msg) {
        SdkLog.warn("--->PayActivity:\n" + msg);
    }

    /**
     * handlePayData also calls this directly with requestCode 1 and RESULT_OK, so those arguments
     * say nothing about the outcome; only the extras decide it. A null Intent returns early,
     * finishing nothing and calling no callback.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("onActivityResult-->requestCode:" + requestCode + "--->resultCode:" + resultCode + "--->data" + data);
        log("onActivityResult-->requestCode:" + requestCode + "--->resultCode:" + resultCode + "--->data" + data);
        String result;
        if (data == null) {
            return;
        }
        Bundle extras = data.getExtras();

        log(extras.toString());
        // For pay_upomp, only the words success, fail and cancel (in any case) produce a callback;
        // any other pay_result value leaves the activity open with no result reported.
        if ("pay_upomp".equals(payType)) {
            result = extras.getString("pay_result");
            if ("success".equalsIgnoreCase(result)) {
                finishWithSuccess();
            } else if ("fail".equalsIgnoreCase(result)) {
                finish();
                finishWithFailure("支付失败");
            } else if ("cancel".equalsIgnoreCase(result)) {
                finishWithFailure("支付取消");
            }
        } else {

            // Every other pay type treats anything but a case-insensitive "success" in resultCode
            // as failure, including a missing key.
            result = extras.getString("resultCode");

            if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("success")) {
                finishWithSuccess();
            } else {
                finishWithFailure("支付失败");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        this.intentExtras = intent.getExtras();
        if (this.intentExtras != null) {
            this.payType = this.intentExtras.getString("pay_type");
            this.payData = this.intentExtras.getString("pay_data_string");

            log("payType=" + this.payType + "\npayDataString=" + this.payData);
        } else {
            finishWithFailure("支付失败，获取支付信息失败");
        }
        // A pay type other than these three schedules nothing, so the activity stays open and no
        // result is reported.
        if ("pay_upomp".equals(payType)) {
            handler.sendEmptyMessageDelayed(1, 200L);
        } else if ("pay_wx_wft".equals(payType)) {
            handler.sendEmptyMessageDelayed(fallbackCode, 200L);
        } else if ("pay_alipay_wft".equals(payType)) {
            handler.sendEmptyMessageDelayed(3, 200L);
        }
    }

    /**
     * Finishes first, then reports; when PayWebDialog.callback is null the failure is only logged
     * and the caller hears nothing.
     */
    private void finishWithFailure(String msg) {
        finish();
        SdkResultCallback payFragmentCallBack = PayWebDialog.callback;
        if (payFragmentCallBack != null) {
            payFragmentCallBack.onFail(msg);
        } else
            log("PlayWebDialog.payCallBack is null");
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 || msg.what == fallbackCode || msg.what == 3) {
                handlePayData(payData);
            }
        }
    };

    private void handlePayData(String payData) {
        onActivityResult(1, RESULT_OK, PaymentApp.pay(payData));
    }

    private void finishWithSuccess() {
        finish();
        SdkResultCallback payFragmentCallBack = PayWebDialog.callback;
        if (payFragmentCallBack != null) {
            payFragmentCallBack.onSuccess(new Bundle());
        } else
            log("PlayWebDialog.payCallBack is null");
    }
}
