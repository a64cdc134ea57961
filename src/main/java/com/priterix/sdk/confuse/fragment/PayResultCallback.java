package com.priterix.sdk.confuse.fragment;

import android.os.Bundle;

import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.framework.utils.ViewImageUtil;

/**
 * Last step of the click chain. The bundle is not read, and the detail view is built from the
 * item's getters after parseNoticeDetail has run.
 */
class PayResultCallback implements DataResultCallback {

    final ItemPayCallback payCallback;

    PayResultCallback(ItemPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    @Override
    public void onFail(String errorMsg) {
        ViewImageUtil.showToast(payCallback.listener.fragment.context, errorMsg);
    }

    @Override
    public void onSuccess(Bundle bundle) {
        payCallback.listener.fragment.showPayFragment(
                payCallback.item.getAppId(),
                payCallback.item.getProductName(),
                payCallback.item.getOrderNo(),
                payCallback.item.getSignature());
    }
}
