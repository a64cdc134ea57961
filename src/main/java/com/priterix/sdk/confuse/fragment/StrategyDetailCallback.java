/*
 * Middle link of the strategy click chain, where the HTTP result of one item's detail request
 * arrives. It reaches the owning fragment through listener.fragment for the toast Context and for
 * the responseHandler that parses the reply.
 */
package com.priterix.sdk.confuse.fragment;

import com.priterix.sdk.confuse.model.OrderParams;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.utils.ViewImageUtil;

/**
 * Handles the fetch started for a clicked item. On success it hands that item to parseNoticeDetail
 * together with a StrategyDetailResultCallback.
 */
class StrategyDetailCallback implements HttpCallBack {

    final StrategyItemClickListener listener;
    final OrderParams item;

    StrategyDetailCallback(StrategyItemClickListener listener, OrderParams item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void onFail(int code, String responseString) {
        // A failed request only shows the response text as a toast, and no detail opens.
        ViewImageUtil.showToast(listener.fragment.context, responseString);
    }

    @Override
    public void onSuccess(String responseString) {
        listener.fragment.responseHandler.parseNoticeDetail(item, responseString, new StrategyDetailResultCallback(this));
    }
}
