/*
 * Third step of auto-login. The code-check result goes to handleLoginResponse with an empty
 * string, the visitor flag and true, and its outcome goes to UserInfoCallback. A failure reopens
 * the login dialog with the game's callback.
 */
package com.priterix.sdk.confuse.manager;

import com.priterix.sdk.framework.http.HttpCallBack;

class UserInfoRequestHandler implements HttpCallBack{
    final LoginResponseHandler loginResponse;
    public UserInfoRequestHandler(LoginResponseHandler loginResponse) {
        super();
        this.loginResponse = loginResponse;
    }
    @Override
    public void onFail(int code, String message) {
        this.loginResponse.handler.manager.showLoginDialog(SdkManager.appContext, this.loginResponse.handler.callback);
    }
    @Override
    public void onSuccess(String responseResult) {
        this.loginResponse.handler.manager.responseParser.handleLoginResponse(responseResult, "", this.loginResponse.handler.visitor, true ,new UserInfoCallback(this));
    }
}
