/*
 * Handles the server reply for one news item's detail request. A success passes the raw result and
 * the tapped item to the fragment's parser, continued by NewsDetailResultCallback, and a failure
 * is toasted with the fragment's context.
 */
package com.priterix.sdk.confuse.fragment;

import com.priterix.sdk.confuse.model.OrderParams;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.utils.ViewImageUtil;

class NewsDetailCallback implements HttpCallBack {
	final NewsItemClickListener listener;
	final OrderParams item;

	NewsDetailCallback(NewsItemClickListener listener, OrderParams item) {
		this.listener = listener;
		this.item = item;
	}

	@Override
	public void onSuccess(String result) {
		//get news detail
		listener.newsFragment.newsParser.parseMessageDetail(item, result, new NewsDetailResultCallback(this));
	}

	@Override
	public void onFail(int errorNo, String strMsg) {
		ViewImageUtil.showToast(listener.newsFragment.context, strMsg);
	}
}
