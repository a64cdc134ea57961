// Stand-in for the third-party channel SDK com.quicksdk (QuickSDK); not the real SDK.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Init and exit of the channel. The lifecycle forwards have nothing to do in the stand-in.
 */
public class Sdk {
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    public void onCreate(Activity activity) {
    }

    /** Answers through the InitNotifier; the stand-in has no channel server to check the product against. */
    public void init(Activity activity, String productCode, String productKey) {
        // Both keys are ignored and onFailed is never called, though QuickSDK's init can call it.
        final QuickSDK sdk = QuickSDK.getInstance();
        sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sdk.initNotifier != null) {
                    sdk.initNotifier.onSuccess();
                }
            }
        });
    }

    /** Answers through the ExitNotifier; closing the game is left to the caller. */
    public void exit(Activity activity) {
        final QuickSDK sdk = QuickSDK.getInstance();
        // No channel exit dialog shows before the answer.
        sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sdk.exitNotifier != null) {
                    sdk.exitNotifier.onSuccess();
                }
            }
        });
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }
}
