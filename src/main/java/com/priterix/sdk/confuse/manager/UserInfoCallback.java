/*
 * Last step of auto-login. It takes the parsed user list and active flag from the bundle and has
 * the response parser save the account, passing the visitor flag and game callback from the
 * AutoLoginHandler. Cancel and failure both reopen the login dialog.
 */
package com.priterix.sdk.confuse.manager;

import android.os.Bundle;

import com.priterix.sdk.framework.interfaces.SdkResultCallback;
import com.priterix.sdk.framework.user.UserInfoBean;

import java.util.ArrayList;

class UserInfoCallback implements SdkResultCallback {
    final UserInfoRequestHandler requestHandler;

    public UserInfoCallback(UserInfoRequestHandler requestHandler) {
        super();
        this.requestHandler = requestHandler;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        // Only the first user entry is saved, so the list must hold at least one.
        ArrayList<UserInfoBean> uinfos = bundle.getParcelableArrayList("uinfos");
        String active = bundle.getString("app_active");
        this.requestHandler.loginResponse.handler.manager.responseParser.saveLoginAccount(uinfos.get(0), active, "", this.requestHandler.loginResponse.handler.visitor, true, this.requestHandler.loginResponse.handler.callback);
    }
    @Override
    public void onCancel(String message) {
        this.requestHandler.loginResponse.handler.manager.showLoginDialog(SdkManager.appContext, this.requestHandler.loginResponse.handler.callback);
    }
    @Override
    public void onFail(String message) {
        this.requestHandler.loginResponse.handler.manager.showLoginDialog(SdkManager.appContext, this.requestHandler.loginResponse.handler.callback);
    }
}
