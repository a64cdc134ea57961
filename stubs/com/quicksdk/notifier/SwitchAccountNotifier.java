// Stand-in for the third-party channel SDK com.quicksdk (QuickSDK); not the real SDK.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

/** Answer to an account switch made inside the channel, set through QuickSDK.setSwitchAccountNotifier. */
public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onFailed(String code, String msg);

    void onCancel();
}
