/*
 * Host contract the login pages talk to: they fetch the response helper and the final login
 * callback from it, and ask it to switch the visible page.
 */
package com.priterix.sdk.confuse.login;

import com.priterix.sdk.confuse.api.ResponseParser;
import com.priterix.sdk.framework.interfaces.SdkResultCallback;
import com.priterix.sdk.framework.user.UserInfoBean;

import java.util.ArrayList;

/**
 * 登录页面的宿主
 * <p>
 * Implemented by the login dialog that hosts the login pages. The pages ask it for the parser and
 * the login callback, and to switch to another page.
 * </p>
 */
public interface LoginController {

    ResponseParser getResponseParser();

    /**
     * The pages in this package use this helper to check response codes and to parse answers.
     */
    ResponseParser getLoginHelper();

    SdkResultCallback getLoginCallback();

    void showLoginPage();

    void showLoginHome();

    void showCreatePage();

    void showRegisterPage();

    /**
     * A null list keeps the accounts already shown.
     */
    void showChoosePage(ArrayList<UserInfoBean> accounts);

    /**
     * LoginAnswer calls this with the parsed account list when the login result has its
     * "isPhoneLogin" flag set.
     */
    void showAccountSelectPage(ArrayList<UserInfoBean> accounts);

    void showForgetPasswordPage();
}
