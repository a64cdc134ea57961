/*
 * Reports success with a Bundle of data, or failure with a message.
 */
package com.priterix.sdk.framework.interfaces;

import android.os.Bundle;

/**
 * @Description: 带数据结果回调
 **/

public interface DataResultCallback {
    void onSuccess(Bundle bundle);

    void onFail(String msg);
}
