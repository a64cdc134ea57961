// Stand-in for the third-party channel SDK com.quicksdk (QuickSDK); not the real SDK.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Channel sign-in. One channel account stays signed in until logout; every login hands out a new
 * token for it, and the first login after a logout makes a new account. A test may make the
 * channel's answers fail or be cancelled (setAnswerForTest), as a player or a channel can.
 */
public class User {
    private static final User instance = new User();

    /** The role reports the channel received, oldest first: "create " or "update " + the role. */
    public static final List<String> roles = Collections.synchronizedList(new ArrayList<String>());
    private static volatile String answerForTest = "success";

    private String uid;

    public static User getInstance() {
        return instance;
    }

    /**
     * For tests only: how later logins, switches and logouts end: "success", "fail" or "cancel"
     * (a logout can't be cancelled: it fails).
     */
    public static void setAnswerForTest(String answer) {
        answerForTest = answer;
    }

    /** Answers through the LoginNotifier with a user id and token of the stand-in's own making. */
    public void login(Activity activity) {
        if (uid == null) {
            uid = newId();
        }
        final UserInfo userInfo = account();
        final String answer = answerForTest;
        final QuickSDK sdk = QuickSDK.getInstance();
        sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sdk.loginNotifier == null) {
                    return;
                }
                if ("fail".equals(answer)) {
                    sdk.loginNotifier.onFailed("登录失败", "stand-in");
                } else if ("cancel".equals(answer)) {
                    sdk.loginNotifier.onCancel();
                } else {
                    sdk.loginNotifier.onSuccess(userInfo);
                }
            }
        });
    }

    /**
     * What the player's switch in the channel's own account window does: signs in a new channel
     * account and answers through the SwitchAccountNotifier.
     */
    public void switchAccount(Activity activity) {
        final String answer = answerForTest;
        if ("success".equals(answer)) {
            uid = newId();
        }
        final UserInfo userInfo = account();
        final QuickSDK sdk = QuickSDK.getInstance();
        sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sdk.switchAccountNotifier == null) {
                    return;
                }
                if ("fail".equals(answer)) {
                    sdk.switchAccountNotifier.onFailed("切换账号失败", "stand-in");
                } else if ("cancel".equals(answer)) {
                    sdk.switchAccountNotifier.onCancel();
                } else {
                    sdk.switchAccountNotifier.onSuccess(userInfo);
                }
            }
        });
    }

    /** Drops the signed-in account and answers through the LogoutNotifier. */
    public void logout(Activity activity) {
        final boolean success = "success".equals(answerForTest);
        if (success) {
            uid = null;
        }
        final QuickSDK sdk = QuickSDK.getInstance();
        sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sdk.logoutNotifier == null) {
                    return;
                }
                if (success) {
                    sdk.logoutNotifier.onSuccess();
                } else {
                    sdk.logoutNotifier.onFailed("注销失败", "stand-in");
                }
            }
        });
    }

    /** The stand-in has no channel server to report the role to: it keeps the report in roles. */
    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreate) {
        roles.add((isCreate ? "create " : "update ") + gameRoleInfo);
    }

    private UserInfo account() {
        UserInfo userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setToken(UUID.randomUUID().toString().replace("-", ""));
        return userInfo;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
