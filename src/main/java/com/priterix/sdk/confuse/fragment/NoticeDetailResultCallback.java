/*
 * Finishes a notice click once its detail has parsed: the notice loses its unread marker, the
 * float window's red dot is cleared when no unread notice is left, and the detail page is opened.
 */
package com.priterix.sdk.confuse.fragment;

import android.os.Bundle;

import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.framework.utils.ViewImageUtil;
import com.priterix.sdk.s.app.floatwindow.BaseFloatWindowActivity;

class NoticeDetailResultCallback implements DataResultCallback {
    @Override
    public void onFail(String errorMsg) {
        ViewImageUtil.showToast(this.callback.listener.fragment.context, errorMsg);
    }

    @Override
    public void onSuccess(Bundle bundle) {

        // payType 1 serves as the unread marker, and resetting it first means this notice no
        // longer counts in the scan below.
        if (this.callback.notice.getPayType() == 1) {
            this.callback.notice.setPayType(0);
            boolean hasUnread = false;
            for (int i = 0; i < this.callback.listener.fragment.notices.size(); i++) {
                if (this.callback.listener.fragment.notices.get(i).getPayType() == 1) {
                    hasUnread = true;
                    break;
                }
            }

            if (!hasUnread) {
                BaseFloatWindowActivity.isNoticeTips = false;
                this.callback.listener.fragment.floatWindow.hideNoitceRedPoint();
            }
        }

        System.out.println("点击公告--------------------------------------");
        // Arguments map by position to title, content, time and author, so appId becomes the
        // title, productName the content, orderNo the time and signature the author.
        this.callback.listener.fragment.openNoticeDetail(this.callback.notice.getAppId(), this.callback.notice.getProductName(), this.callback.notice.getOrderNo(), this.callback.notice.getSignature());

    }


    final NoticeDetailCallback callback;

    NoticeDetailResultCallback(NoticeDetailCallback callback) {
        this.callback = callback;
    }
}
