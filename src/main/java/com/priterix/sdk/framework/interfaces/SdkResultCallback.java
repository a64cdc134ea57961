/*
 * Reports success with a Bundle, failure, or a cancel; the last two carry a message.
 */
package com.priterix.sdk.framework.interfaces;

import android.os.Bundle;

/**
 * @Description: SDK结果回调（成功、失败、取消）
 **/

public interface SdkResultCallback {
    void onSuccess(Bundle bundle);

    void onFail(String msg);

    void onCancel(String msg);
}
