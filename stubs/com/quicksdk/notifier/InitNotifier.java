// Stand-in for the third-party channel SDK com.quicksdk (QuickSDK); not the real SDK.
package com.quicksdk.notifier;

/** Answer to Sdk.init, set through QuickSDK.setInitNotifier. */
public interface InitNotifier {
    void onSuccess();

    void onFailed(String code, String msg);
}
