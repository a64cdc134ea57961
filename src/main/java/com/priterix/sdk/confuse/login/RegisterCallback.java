/*
 * Handles the reply to the add-sub-account request and keeps the page and the typed password for
 * the rest of the chain. Either outcome turns the create button back on. Failure shows the error,
 * and success sends the reply through the response-code check into LoginAfterRegisterCallback.
 */
package com.priterix.sdk.confuse.login;

import com.priterix.sdk.framework.http.HttpCallBack;

class RegisterCallback implements HttpCallBack {
    final CreateAccountPage page;
    final String password;

    RegisterCallback(CreateAccountPage page, String password)
    {
        this.page = page;
        this.password = password;
    }
    @Override
    public void onFail(int statusCode, String errorMsg)
    {
        page.createButton.setEnabled(true);
        page.showToast(errorMsg);
    }

    @Override
    public void onSuccess(String content)
    {
        if (page.createButton != null) {
            page.createButton.setEnabled(true);
        }
        page.controller.getResponseParser().checkResponseCode(
                content,
                new LoginAfterRegisterCallback(this));
    }
}
