/*
 * Debug-dialog callback that holds a role map. On confirmation it sends the map to the manager's
 * platform.roleEnterGame; on cancel it does nothing, so the role call is dropped.
 */
package com.priterix.sdk.m.controller;

import android.os.Bundle;

import com.priterix.sdk.m.interfaces.MsdkCallback;

import java.util.HashMap;

class RoleEnterGameCallback implements MsdkCallback {
    final MsdkManager manager;
    final HashMap roleInfo;

    RoleEnterGameCallback(MsdkManager manager, HashMap roleInfo) {
        this.manager = manager;
        this.roleInfo = roleInfo;
    }

    @Override
    public void onSuccess(Bundle data) {
        // manager.platform must already be set when the dialog is confirmed, since it is used
        // without a null check.
        manager.platform.roleEnterGame(roleInfo);
    }

    @Override
    public void onFail(String msg) {
        // do nothing
    }
}
