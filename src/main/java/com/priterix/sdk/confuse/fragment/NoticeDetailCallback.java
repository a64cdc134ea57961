/*
 * Receives the result of a notice-detail request for one clicked notice: a failure shows the
 * message as a toast, and a success passes the raw response on for parsing.
 */
package com.priterix.sdk.confuse.fragment;

import com.priterix.sdk.confuse.model.OrderParams;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.utils.ViewImageUtil;

class NoticeDetailCallback implements HttpCallBack {
    @Override
    public void onFail(int errorCode, String errorMsg) {
        ViewImageUtil.showToast(this.listener.fragment.context, errorMsg);
    }

    @Override
    public void onSuccess(String response) {
        // The parsed result goes to NoticeDetailResultCallback, which reads the notice and the
        // fragment through this object.
        this.listener.fragment.responseParser.parseLetterDetail(this.notice, response, new NoticeDetailResultCallback(this));
    }

    final NoticeItemClickListener listener;
    final OrderParams notice;

    NoticeDetailCallback(NoticeItemClickListener listener, OrderParams notice) {
        this.listener = listener;
        this.notice = notice;
    }
}
