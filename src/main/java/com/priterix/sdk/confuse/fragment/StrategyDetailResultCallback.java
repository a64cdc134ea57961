/*
 * Receives the parse result for the detail request and reaches the fragment through
 * callback.listener.fragment. On success it opens the strategy detail with the item's app id,
 * product name, order number and signature. On failure it only shows a toast.
 */
package com.priterix.sdk.confuse.fragment;

import android.os.Bundle;

import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.framework.utils.ViewImageUtil;

/**
 * Last step of the click chain. The bundle is not read, and the detail view is built from the
 * item's getters after parseNoticeDetail has run.
 */
class StrategyDetailResultCallback implements DataResultCallback {

    final StrategyDetailCallback callback;

    StrategyDetailResultCallback(StrategyDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(String errorMsg) {
        ViewImageUtil.showToast(callback.listener.fragment.context, errorMsg);
    }

    @Override
    public void onSuccess(Bundle bundle) {
        callback.listener.fragment.openStrategyDetail(
                callback.item.getAppId(),
                callback.item.getProductName(),
                callback.item.getOrderNo(),
                callback.item.getSignature());
    }
}
