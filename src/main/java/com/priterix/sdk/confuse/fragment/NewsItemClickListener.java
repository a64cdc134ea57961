/*
 * Handles a tap on a news row: marks an unread item read, clears the red-point indicator once
 * nothing unread remains, refreshes the list, then opens the detail.
 */
package com.priterix.sdk.confuse.fragment;

import com.priterix.sdk.confuse.model.OrderParams;
import com.priterix.sdk.s.app.floatwindow.BaseFloatWindowActivity;
import com.priterix.sdk.s.app.floatwindow.adpater.NewsListAdapter;

class NewsItemClickListener implements NewsListAdapter.ItemOnClickListener {
	final NewsFragment newsFragment;

	NewsItemClickListener(NewsFragment newsFragment) {
		this.newsFragment = newsFragment;
	}

	@Override
	public void clickItem(final OrderParams item) {
		// A payType of 1 marks an unread item; it is set to 0 before the scan, so the tapped item
		// is never counted.
		if(item.getPayType() == 1){
			item.setPayType(0);
			//判断该item是否是最后一个未阅读
			boolean hasUnread = false;
			for(int i = 0; i < newsFragment.newsList.size(); i++){
				if (newsFragment.newsList.get(i).getPayType() == 1) {
					hasUnread = true;
					break;
				}
			}
			if(!hasUnread){
				//没有未读消息，取消小红点状态
				BaseFloatWindowActivity.isNewsTips = false;
				newsFragment.floatWindow.hideNewsRedPoint();
			}
		}
		newsFragment.newsAdapter.notifyDataSetChanged();
		
		// An empty productName triggers a server request keyed by the item's amount, continued by
		// NewsDetailCallback; otherwise the stored fields open the detail directly.
		if (item.getProductName().equals("")) {
			newsFragment.newsApi.requestNewsDetail(String.valueOf(item.getAmount()), new NewsDetailCallback(this, item));
		} else {
			newsFragment.openNewsDetail(item.getAppId(), item.getProductName(), item.getOrderNo(), item.getSignature());
		}
	}
}
