/*
 * Phone-number login page. The send button asks for a code of type "login" through the shared
 * SmsCodeSender. The login button posts the number and code via ServerApi, with a LoginAnswer that
 * finishes the login. init binds the views and their listeners and then creates the ServerApi, and
 * onDestroy ends any running code countdown. Input is trimmed and checked for emptiness before
 * anything is sent.
 */
package com.priterix.sdk.confuse.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.confuse.view.BaseView;
import com.priterix.sdk.framework.utils.CommonUtil;


/**
 * 手机快捷登录界面
 * <p>
 * The phone number gets a code (sendMobileCode, type "login"); the number and the code log in
 * (mobileQuickLogin), and the answer ends like the account page's login.
 * </p>
 */
public class PhoneLoginPage extends BaseView {
    private ImageView backView;
    private EditText phoneInput;
    private EditText codeInput;
    private Button sendCodeButton;
    Button loginButton;
    /**
     * Owns the send button's disabled state and its 60-second countdown; built in the constructor
     * from this page, the send button field, the controller and the ServerApi field.
     */
    private SmsCodeSender codeSender;
    private ServerApi loginService;
    LoginController controller;

    public PhoneLoginPage(Activity activity, String title, LoginController loginController) {
        super(activity, title);
        this.controller = loginController;
        codeSender = new SmsCodeSender(this, sendCodeButton, controller, loginService);
    }

    private void bindViews() {
        backView = (ImageView) findViewById(getIdRes("sdkview_login_phone_back"));
        phoneInput = (EditText) findViewById(getIdRes("sdkview_login_phone_input"));
        codeInput = (EditText) findViewById(getIdRes("sdkview_login_phone_code_input"));
        sendCodeButton = (Button) findViewById(getIdRes("sdkview_login_phone_sendcode"));
        loginButton = (Button) findViewById(getIdRes("sdkview_login_phone_entergame"));

        backView.setOnClickListener(new BackClickListener());
        sendCodeButton.setOnClickListener(new SendCodeListener());
        loginButton.setOnClickListener(new LoginClickListener());
    }

    @Override
    protected View createRootView() {
        return inflateView(getLayoutId("gameshaires_login_phone"));
    }

    @Override
    protected void init() {
        super.init();
        bindViews();
        loginService = new ServerApi(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so its ticks stop writing to the button once the page is
        // gone, and resets the button's label.
        codeSender.stop();
    }

    class BackClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            controller.showLoginPage();
        }
    }

    class SendCodeListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Taps that isFastClick reports as too quick are ignored before any validation.
            if (isFastClick()) {
                return;
            }
            String phone = phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast(CommonUtil.getStringByName("gameshaires_tips_login_no_phone", getActivity()));
                return;
            }
            // The sender disables the button right away and starts the countdown only after the
            // server's answer passes the code check.
            codeSender.send(phone, "login");
        }
    }

    class LoginClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (isFastClick()) {
                return;
            }
            String phone = phoneInput.getText().toString().trim();
            String code = codeInput.getText().toString().trim();
            // The phone number is checked before the code, so with both empty only the
            // missing-number toast shows.
            if (TextUtils.isEmpty(phone)) {
                showToast(CommonUtil.getStringByName("gameshaires_tips_login_no_phone", getActivity()));
                return;
            }
            if (TextUtils.isEmpty(code)) {
                showToast(CommonUtil.getStringByName("gameshaires_tips_login_no_code", getActivity()));
                return;
            }

            // Stays disabled until LoginAnswer hears back from the transport, which re-enables it
            // on success and on failure alike.
            loginButton.setEnabled(false);
            // An empty password goes to LoginAnswer because this login uses the code, not a
            // password.
            loginService.mobileQuickLogin(phone, code, new LoginAnswer(PhoneLoginPage.this, controller, loginButton, ""), true, CommonUtil.getStringByName("gameshaires_login_ing", getActivity()));
        }
    }
}
