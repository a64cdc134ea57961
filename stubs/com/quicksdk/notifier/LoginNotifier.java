// Stand-in for the third-party channel SDK com.quicksdk (QuickSDK); not the real SDK.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

/** Answer to User.login, set through QuickSDK.setLoginNotifier. */
public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onFailed(String code, String msg);

    void onCancel();
}
