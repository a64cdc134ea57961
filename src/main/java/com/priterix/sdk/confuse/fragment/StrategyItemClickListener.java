/*
 * Handles a tapped strategy item: an empty product name makes it request details keyed by the
 * item's amount, with StrategyDetailCallback taking the reply; otherwise it opens the detail view
 * with appId, productName, orderNo and signature as title, content, time and author.
 */
package com.priterix.sdk.confuse.fragment;

import com.priterix.sdk.confuse.model.OrderParams;
import com.priterix.sdk.s.app.floatwindow.adpater.StrategyListAdapter;

class StrategyItemClickListener implements StrategyListAdapter.ItemOnClickListener {

    final StrategyFragment fragment;

    StrategyItemClickListener(StrategyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void clickItem(OrderParams item) {
        if (item.getProductName().equals("")) {
            fragment.serverApi.requestStrategyDetail(String.valueOf(item.getAmount()), new StrategyDetailCallback(this, item));
        } else {
            fragment.openStrategyDetail(item.getAppId(), item.getProductName(), item.getOrderNo(), item.getSignature());
        }
    }
}
