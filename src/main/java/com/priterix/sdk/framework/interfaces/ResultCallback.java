/*
 * Reports success without data, or failure with a message.
 */
package com.priterix.sdk.framework.interfaces;

/**
 * @Description: 无数据结果回调
 **/

public interface ResultCallback {
    void onSuccess();

    void onFail(String msg);
}
