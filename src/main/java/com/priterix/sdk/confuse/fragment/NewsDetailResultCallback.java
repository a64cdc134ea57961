/*
 * Last step of the news-detail fetch. A successful parse ignores the bundle and opens the detail
 * from the tapped item's own fields, the same item given to parseMessageDetail, while a parse
 * failure is toasted.
 */
package com.priterix.sdk.confuse.fragment;

import android.os.Bundle;

import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.framework.utils.ViewImageUtil;

class NewsDetailResultCallback implements DataResultCallback {
	final NewsDetailCallback callback;

	NewsDetailResultCallback(NewsDetailCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onSuccess(Bundle bundle) {
		callback.listener.newsFragment.openNewsDetail(callback.item.getAppId(), callback.item.getProductName(), callback.item.getOrderNo(), callback.item.getSignature());
	}

	@Override
	public void onFail(String error) {
		ViewImageUtil.showToast(callback.listener.newsFragment.context, error);
	}
}
