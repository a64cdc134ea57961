// Stand-in for the third-party channel SDK com.quicksdk (QuickSDK); not the real SDK.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

/**
 * Channel sign-in. One channel account stays signed in until logout; every login hands out a new
 * token for it, and the first login after a logout makes a new account.
 */
public class User {
    private static final User instance = new User();

    private String uid;

    public static User getInstance() {
        return instance;
    }

    /** Answers through the LoginNotifier with a user id and token of the stand-in's own making. */
    public void login(Activity activity) {
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        }
        final UserInfo userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setToken(UUID.randomUUID().toString().replace("-", ""));
        final QuickSDK sdk = QuickSDK.getInstance();
        sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sdk.loginNotifier != null) {
                    sdk.loginNotifier.onSuccess(userInfo);
                }
            }
        });
    }

    /** Drops the signed-in account and answers through the LogoutNotifier. */
    public void logout(Activity activity) {
        uid = null;
        final QuickSDK sdk = QuickSDK.getInstance();
        sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sdk.logoutNotifier != null) {
                    sdk.logoutNotifier.onSuccess();
                }
            }
        });
    }

    /** The stand-in has no channel server to report the role to. */
    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreate) {
    }
}
