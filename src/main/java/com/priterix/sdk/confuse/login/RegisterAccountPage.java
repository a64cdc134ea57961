/*
 * Account registration page. On init it binds the name and password fields, creates the ServerApi
 * and asks the server for a suggested name. The register button sends the trimmed name and
 * password with a LoginAnswer that logs the new account in. The suggestion runs through the
 * controller's helper twice, first checkResponseCode and then parseUserName. Any failure along
 * that chain is ignored, so the field simply stays as it was.
 */
package com.priterix.sdk.confuse.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.confuse.view.BaseView;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.SdkResultCallback;
import com.priterix.sdk.framework.utils.CommonUtil;


/**
 * 账号注册界面
 * <p>
 * The name field is prefilled with a name the server suggests (requestRandomUname). The name and
 * password register (registerAccount), and the answer logs in like the account page's login.
 * </p>
 */
public class RegisterAccountPage extends BaseView {
    private ImageView backView;
    private EditText accountInput;
    private EditText passwordInput;
    Button registerButton;
    private ServerApi loginService;
    LoginController controller;

    public RegisterAccountPage(Activity activity, String title, LoginController loginController) {
        super(activity, title);
        this.controller = loginController;
    }

    private void bindViews() {
        backView = (ImageView) findViewById(getIdRes("sdkview_register_back"));
        accountInput = (EditText) findViewById(getIdRes("sdkview_register_line1_input"));
        passwordInput = (EditText) findViewById(getIdRes("sdkview_register_line2_input"));
        registerButton = (Button) findViewById(getIdRes("sdkview_register_entergame"));

        backView.setOnClickListener(new BackClickListener());
        registerButton.setOnClickListener(new RegisterClickListener());
    }

    @Override
    protected View createRootView() {
        return inflateView(getLayoutId("gameshaires_login_register"));
    }

    @Override
    protected void init() {
        super.init();
        bindViews();
        loginService = new ServerApi(getActivity());
        // Called last, since it needs both the ServerApi and the bound name field.
        requestNameSuggestion();
    }

    /**
     * Fills the name field with the server's suggestion unless the player has typed one.
     */
    private void requestNameSuggestion() {
        loginService.requestRandomUname(new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                controller.getLoginHelper().checkResponseCode(data, new HttpCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        controller.getLoginHelper().parseUserName(data, new SdkResultCallback() {
                            @Override
                            public void onSuccess(Bundle result) {
                                // The answer arrives asynchronously, so a name typed in the
                                // meantime wins: with "bob" typed, the suggestion is dropped; with
                                // the field empty or only spaces, it is filled.
                                if (TextUtils.isEmpty(accountInput.getText().toString().trim())) {
                                    accountInput.setText(result.getString("uname"));
                                }
                            }

                            @Override
                            public void onFail(String errorMsg) {

                            }

                            @Override
                            public void onCancel(String errorMsg) {

                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {

            }
        }, false);
    }

    class BackClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            controller.showLoginPage();
        }
    }

    class RegisterClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (isFastClick()) {
                return;
            }
            final String account = accountInput.getText().toString().trim();
            final String password = passwordInput.getText().toString().trim();
            // Either field empty after trimming stops here with one shared toast; spaces around
            // the password are dropped, so " pw " is sent and saved as "pw".
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                showToast(CommonUtil.getStringByName("gameshaires_tips_login_no_name_or_pwd", getActivity()));
                return;
            }

            // LoginAnswer re-enables the button once the request returns, whether it succeeded or
            // failed.
            registerButton.setEnabled(false);
            // The typed password is handed to LoginAnswer so the account saved after registering
            // carries it.
            loginService.registerAccount(account, password, new LoginAnswer(RegisterAccountPage.this, controller, registerButton, password), true);
        }
    }
}
