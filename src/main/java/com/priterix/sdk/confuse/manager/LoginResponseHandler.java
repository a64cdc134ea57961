/*
 * Second step of auto-login: a successful sub-account response goes to the response-code check
 * with the next handler, and any failure reopens the manual login dialog.
 */
package com.priterix.sdk.confuse.manager;

import com.priterix.sdk.framework.http.HttpCallBack;

class LoginResponseHandler implements HttpCallBack{
    final AutoLoginHandler handler;

    public LoginResponseHandler(AutoLoginHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onSuccess(String responseData) {
        this.handler.manager.responseParser.checkResponseCode(responseData, new UserInfoRequestHandler(this));
    }

    @Override
    public void onFail(int code, String message) {
        this.handler.manager.showLoginDialog(SdkManager.appContext, this.handler.callback);
    }
}
