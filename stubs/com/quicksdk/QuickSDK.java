// Stand-in for the third-party channel SDK com.quicksdk (QuickSDK); not the real SDK.
package com.quicksdk;

import android.os.Handler;
import android.os.Looper;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

/**
 * Holds the notifiers through which Sdk, User and Payment answer. Answers are posted to the main
 * thread.
 */
public class QuickSDK {
    private static final QuickSDK instance = new QuickSDK();

    final Handler mainHandler = new Handler(Looper.getMainLooper());
    InitNotifier initNotifier;
    LoginNotifier loginNotifier;
    SwitchAccountNotifier switchAccountNotifier;
    LogoutNotifier logoutNotifier;
    ExitNotifier exitNotifier;
    PayNotifier payNotifier;

    public static QuickSDK getInstance() {
        return instance;
    }

    public void setInitNotifier(InitNotifier notifier) {
        this.initNotifier = notifier;
    }

    public void setLoginNotifier(LoginNotifier notifier) {
        this.loginNotifier = notifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        this.switchAccountNotifier = notifier;
    }

    public void setLogoutNotifier(LogoutNotifier notifier) {
        this.logoutNotifier = notifier;
    }

    public void setExitNotifier(ExitNotifier notifier) {
        this.exitNotifier = notifier;
    }

    public void setPayNotifier(PayNotifier notifier) {
        this.payNotifier = notifier;
    }

    /** The stand-in has no exit dialog of its own, so the game asks the player itself. */
    public boolean isShowExitDialog() {
        // Fixed at false; in QuickSDK the answer depends on whether the channel has its own exit
        // dialog.
        return false;
    }
}
