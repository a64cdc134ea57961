/*
 * Declares which user features this channel supports, and routes role reports and activity events
 * to the shared LyqySDK singleton.
 */
package com.cyvilin.sdk;

import android.app.Activity;

import com.cyvilin.game.sdk.FSGamePlayerInfo;
import com.cyvilin.game.sdk.base.BaseUser;
import com.cyvilin.game.sdk.base.IActivityListener;

public class LyqyUser extends BaseUser {
    /**
     * Feature names returned by getSupportMethods. The field itself is returned, not a copy.
     */
    String[] supportedMethods = new String[]{"login", "switchLogin", "exit", "logout", "submitExtraData"};

    @Override
    protected String[] getSupportMethods() {
        return supportedMethods;
    }


    @Override
    protected LyqySDK getOwnerSDK() {
        return LyqySDK.getInstance();
    }

    @Override
    public void submitRoleData(Activity activity, FSGamePlayerInfo gamePlayerInfo) {
        getOwnerSDK().submitRoleData(activity, gamePlayerInfo);
    }

    /**
     * The SDK singleton itself receives the activity callbacks.
     */
    @Override
    public IActivityListener getActivityListener() {
        return getOwnerSDK();
    }
}
