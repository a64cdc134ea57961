/*
 * Finishes a login-style request for the phone login and register pages. The raw answer first goes
 * through the controller helper's response-code check, then through its login parser. The parsed
 * result either opens the account selection page, or saves the first account and logs it in
 * through the controller's login callback. The button the page disabled before sending is
 * re-enabled as soon as the transport answers, whatever the outcome, and every failure is shown as
 * a toast on the page.
 */
package com.priterix.sdk.confuse.login;

import android.os.Bundle;
import android.view.View;

import com.priterix.sdk.confuse.view.BaseView;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.SdkResultCallback;
import com.priterix.sdk.framework.user.UserInfoBean;

import java.util.ArrayList;

/**
 * The answer to the phone login's and the register page's request: it ends as the account page's
 * login does (several accounts → the chooser; one → it is saved and logged in).
 */
class LoginAnswer implements HttpCallBack {
    private final BaseView page;
    private final LoginController controller;
    private final View button;
    /**
     * Passed on to handleLoginResponse and saveLoginAccount; the phone login gives an empty string
     * since it logs in by code, the register page the typed password.
     */
    private final String password;

    LoginAnswer(BaseView page, LoginController controller, View button, String password) {
        this.page = page;
        this.controller = controller;
        this.button = button;
        this.password = password;
    }

    @Override
    public void onSuccess(String data) {
        button.setEnabled(true);
        controller.getLoginHelper().checkResponseCode(data, new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                controller.getLoginHelper().handleLoginResponse(data, password, true, false, new SdkResultCallback() {
                    @Override
                    public void onSuccess(Bundle result) {
                        boolean isPhoneLogin = result.getBoolean("isPhoneLogin");
                        ArrayList<UserInfoBean> uInfos = result.getParcelableArrayList("uinfos");
                        String appActive = result.getString("app_active");
                        // The helper's "isPhoneLogin" flag, not the size of the list, picks the
                        // branch: when it is set, the whole list goes to the selection page and
                        // nothing is saved here.
                        if (isPhoneLogin) {
                            // 手机号下有多个小号，跳转到小号选择界面
                            controller.showAccountSelectPage(uInfos);
                        } else {
                            // Only the first entry of the "uinfos" list is used; the "app_active"
                            // value and the password are saved alongside it.
                            controller.getLoginHelper().saveLoginAccount(uInfos.get(0), appActive, password, true, false, controller.getLoginCallback());
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        page.showToast(errorMsg);
                    }

                    // A cancelled parse leaves the page as it is, with no toast.
                    @Override
                    public void onCancel(String errorMsg) {

                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                page.showToast(msg);
            }
        });
    }

    @Override
    public void onFail(int errorcode, String msg) {
        button.setEnabled(true);
        page.showToast(msg);
    }
}
