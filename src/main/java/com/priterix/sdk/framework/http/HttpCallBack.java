/*
 * Receives a request's outcome: the response text, or an error code and message.
 */
package com.priterix.sdk.framework.http;

/**
 * @Description: 网络请求回调
 **/

public interface HttpCallBack {
    void onSuccess(String data);

    void onFail(int code, String msg);
}
