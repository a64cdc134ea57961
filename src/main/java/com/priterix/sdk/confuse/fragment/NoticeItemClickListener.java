/*
 * Click handler for the notice list that keeps the NoticeFragment owning the list. It either opens
 * a notice straight from the clicked OrderParams, or first requests the detail through the
 * fragment's serverApi and passes the item to a NoticeDetailCallback for the next step.
 */
package com.priterix.sdk.confuse.fragment;

import com.priterix.sdk.confuse.model.OrderParams;
import com.priterix.sdk.s.app.floatwindow.adpater.NoticeListAdapter;

class NoticeItemClickListener implements NoticeListAdapter.ItemOnClickListener {
    final NoticeFragment fragment;

    NoticeItemClickListener(NoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void clickItem(OrderParams clickOrder) {

        // An empty product name means the body is not loaded yet, so it is fetched with the amount
        // as key. A null name throws here.
        if (clickOrder.getProductName().equals("")) {
            this.fragment.serverApi.requestNoticeDetail(String.valueOf(clickOrder.getAmount()), new NoticeDetailCallback(this, clickOrder));
        } else {
            this.fragment.openNoticeDetail(clickOrder.getAppId(), clickOrder.getProductName(), clickOrder.getOrderNo(), clickOrder.getSignature());
        }

    }

}
