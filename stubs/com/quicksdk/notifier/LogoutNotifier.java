// Stand-in for the third-party channel SDK com.quicksdk (QuickSDK); not the real SDK.
package com.quicksdk.notifier;

/** Answer to User.logout, set through QuickSDK.setLogoutNotifier. */
public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String code, String msg);
}
