/*
 * Second step after sub-account creation. Once the register reply passes the response-code check,
 * it passes the reply and the stored password to the parser's parseSubAccountLogin, and
 * AutoLoginCallback receives the result. A failure only shows a toast.
 */
package com.priterix.sdk.confuse.login;

import com.priterix.sdk.framework.http.HttpCallBack;

class LoginAfterRegisterCallback implements HttpCallBack {
    final RegisterCallback registerCallback;
    LoginAfterRegisterCallback(RegisterCallback registerCallback)
    {
        this.registerCallback = registerCallback;
    }
    @Override
    public void onFail(int statusCode, String errorMsg)
    {
        registerCallback.page.showToast(errorMsg);
    }

    @Override
    public void onSuccess(String content)
    {
        registerCallback.page.controller.getResponseParser().parseSubAccountLogin(content,
                registerCallback.password,
                new AutoLoginCallback(this));
    }
}
