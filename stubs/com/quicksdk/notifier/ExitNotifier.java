// Stand-in for the third-party channel SDK com.quicksdk (QuickSDK); not the real SDK.
package com.quicksdk.notifier;

/** Answer to Sdk.exit, set through QuickSDK.setExitNotifier. */
public interface ExitNotifier {
    void onSuccess();

    void onFailed(String code, String msg);
}
