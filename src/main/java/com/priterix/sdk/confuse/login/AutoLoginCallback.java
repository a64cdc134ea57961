/*
 * Last step of the register-then-login chain: it takes the user list parsed from the login reply
 * and saves its first entry as the logged-in account, along with the password typed at
 * registration. It reaches the page, controller and password through the
 * LoginAfterRegisterCallback and RegisterCallback it was built from.
 */
package com.priterix.sdk.confuse.login;

import android.os.Bundle;

import com.priterix.sdk.framework.interfaces.SdkResultCallback;
import com.priterix.sdk.framework.user.UserInfoBean;

import java.util.ArrayList;

class AutoLoginCallback implements SdkResultCallback {
    final LoginAfterRegisterCallback loginCallback;
    AutoLoginCallback(LoginAfterRegisterCallback loginCallback)
    {
        this.loginCallback = loginCallback;
    }
    @Override
    public void onSuccess(Bundle data)
    {
        // Expects a non-empty uinfos list; only index 0 is used.
        ArrayList<UserInfoBean> users = data
                .getParcelableArrayList("uinfos");

        loginCallback.registerCallback.page.controller.getResponseParser()
                .saveLoginAccount(
                        users.get(0),
                        "",
                        loginCallback.registerCallback.password,
                        false,
                        false,
                        loginCallback.registerCallback.page.controller.getLoginCallback());
    }

    /**
     * Failure and cancel do nothing here; by this point RegisterCallback has already turned the
     * create button back on.
     */
    @Override
    public void onFail(String message)
    {
    }

    @Override
    public void onCancel(String cancel)
    {
    }
}
