package com.priterix.sdk.m.controller;

import com.priterix.sdk.framework.http.HttpCallBack;

/**
 * First link of the init chain. withImage is carried along until it reaches initHandler.
 */
class InitRequestCallback implements HttpCallBack{
    final MsdkManager manager;
    final boolean withImage;
    InitRequestCallback(MsdkManager manager,boolean withImage){
        this.manager = manager;
        this.withImage = withImage;
    }
    @Override
    public void onFail(int errorCode, String errorMsg) {
        // The raw network error is toasted before the retry.
        manager.showToast(errorMsg);
        manager.retryInit(errorMsg); // 初始化失败请求重试
    }

    @Override
    public void onSuccess(String responseJson) {
        // 网络数据加载成功，解析初始化数据
        manager.responseProcessor.parseResponse(responseJson, new ConfigFetchCallback(this));
    }
}
