/*
 * Handles the two outcomes of the auto-login dialog. When the dialog ends, it sends a sub-account
 * login request with the stored token. When the user asks to switch, it opens the full login
 * dialog instead. Its fields are read by the response handlers it starts, so the game's callback
 * reaches the end of that chain.
 */
package com.priterix.sdk.confuse.manager;

import com.priterix.sdk.framework.interfaces.SdkResultCallback;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.s.app.login.AutoLoginDialog;

class AutoLoginHandler implements AutoLoginDialog.AutoLoginListener{
    final SdkManager manager;
    final SdkResultCallback callback;
    final String userName;
    final String userAccount;
    final boolean visitor;

    AutoLoginHandler(SdkManager manager, SdkResultCallback callback, String userName, String userAccount, boolean visitor) {
        super();
        this.manager = manager;
        this.callback = callback;
        this.userName = userName;
        this.userAccount = userAccount;
        this.visitor = visitor;
    }

    @Override
    public void autoEnd() {
        // The token is read when the dialog ends, not when this handler is built.
        String token = ConfigManager.getMuserToken(SdkManager.appContext);
        String tips_login_ing = CommonUtil.getStringByName("gameshaires_login_ing" , SdkManager.appContext);
        this.manager.serverApi.subAccountLogin(this.userName, this.userAccount, token, new LoginResponseHandler(this),false,tips_login_ing);
    }
    @Override
    public void clickSwitch() {
        this.manager.showLoginDialog(SdkManager.appContext, this.callback);
    }
}
