/*
 * A two-step password reset page built on BaseView. Step one sends the typed account to
 * verifyFindPwdUser. When checkResponseCode and parseBindMobile both succeed, uname and mobile are
 * stored, the account field is locked and the reset section appears. Step two uses SmsCodeSender
 * for the code and findPassword for the reset, and both read the stored mobile and uname, so step
 * one must finish first. reset() returns the page to step one and runs on both exits: going back
 * and a successful reset.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.confuse.view.BaseView;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.framework.utils.CommonUtil;

/**
 * 找回密码界面
 * <p>
 * First the account name is checked and its bound phone found (verifyFindPwdUser); then a code
 * is sent to that phone (sendMobileCode, type "findpwd") and the code and the new password reset
 * the password (findPassword). It ends on the account page with a message.
 * </p>
 */
public class ForgetPasswordPage extends BaseView {
    private ImageView backView;
    private EditText accountInput;
    private Button nextButton;
    private LinearLayout resetLayout;
    private TextView mobileView;
    private EditText codeInput;
    private Button sendCodeButton;
    private EditText passwordInput;
    Button confirmButton;
    /**
     * uname and mobile are set together only after the account check succeeds and are cleared by
     * reset. The later steps send them as they are.
     */
    private String uname;
    private String mobile;
    /**
     * Created in the constructor and stopped both in reset and in onDestroy.
     */
    private SmsCodeSender codeSender;
    private ServerApi loginService;
    /**
     * Package-private, like confirmButton. It is used to show the login page and to reach
     * getLoginHelper.
     */
    LoginController controller;

    public ForgetPasswordPage(Activity activity, String title, LoginController loginController) {
        super(activity, title);
        this.controller = loginController;
        codeSender = new SmsCodeSender(this, sendCodeButton, controller, loginService);
    }

    private void bindViews() {
        backView = (ImageView) findViewById(getIdRes("sdkview_forget_back"));
        accountInput = (EditText) findViewById(getIdRes("sdkview_forget_account_input"));
        nextButton = (Button) findViewById(getIdRes("sdkview_forget_next"));
        resetLayout = (LinearLayout) findViewById(getIdRes("sdkview_forget_reset"));
        mobileView = (TextView) findViewById(getIdRes("sdkview_forget_mobile"));
        codeInput = (EditText) findViewById(getIdRes("sdkview_forget_code_input"));
        sendCodeButton = (Button) findViewById(getIdRes("sdkview_forget_sendcode"));
        passwordInput = (EditText) findViewById(getIdRes("sdkview_forget_password_input"));
        confirmButton = (Button) findViewById(getIdRes("sdkview_forget_confirm"));

        // The listeners are inner classes, so they share the page's fields, including the stored
        // uname and mobile.
        backView.setOnClickListener(new BackClickListener());
        nextButton.setOnClickListener(new NextClickListener());
        sendCodeButton.setOnClickListener(new SendCodeListener());
        confirmButton.setOnClickListener(new ConfirmClickListener());
    }

    @Override
    protected View createRootView() {
        return inflateView(getLayoutId("gameshaires_login_forget"));
    }

    @Override
    protected void init() {
        super.init();
        bindViews();
        // The ServerApi is created right after bindViews, before any click can reach loginService.
        loginService = new ServerApi(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the sender here as well as in reset covers a page destroyed without going back
        // first.
        codeSender.stop();
    }

    /**
     * Back to the first step, with the fields emptied, for the next time the page is shown.
     */
    private void reset() {
        codeSender.stop();
        accountInput.setEnabled(true);
        accountInput.setText("");
        codeInput.setText("");
        passwordInput.setText("");
        nextButton.setVisibility(View.VISIBLE);
        resetLayout.setVisibility(View.GONE);
        // Clearing these means a new pass must verify an account again before codes or a reset can
        // use them.
        uname = null;
        mobile = null;
    }

    class BackClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            reset();
            controller.showLoginPage();
        }
    }

    class NextClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // When isFastClick returns true, the handler ends before any check or request.
            if (isFastClick()) {
                return;
            }
            // Trimming makes a name of only spaces count as empty.
            final String account = accountInput.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                showToast(CommonUtil.getStringByName("gameshaires_tips_login_no_name", getActivity()));
                return;
            }
            // Disabled while the request runs. Both the success and failure paths enable it again
            // before anything else.
            nextButton.setEnabled(false);
            loginService.verifyFindPwdUser(account, new HttpCallBack() {
                @Override
                public void onSuccess(String data) {
                    // Re-enabled on any HTTP success, even if the code check or parsing then
                    // fails, so the user can retry.
                    nextButton.setEnabled(true);
                    controller.getLoginHelper().checkResponseCode(data, new HttpCallBack() {
                        @Override
                        public void onSuccess(String data) {
                            controller.getLoginHelper().parseBindMobile(data, new DataResultCallback() {
                                @Override
                                public void onSuccess(Bundle bundle) {
                                    // account was captured at click time, so edits made while the
                                    // request ran do not change the stored name.
                                    uname = account;
                                    mobile = bundle.getString("mobile");
                                    mobileView.setText(mobile);
                                    // Locking the field keeps the shown account in step with the
                                    // stored uname.
                                    accountInput.setEnabled(false);
                                    nextButton.setVisibility(View.GONE);
                                    resetLayout.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onFail(String msg) {
                                    showToast(msg);
                                }
                            });
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            showToast(msg);
                        }
                    });
                }

                @Override
                public void onFail(int code, String msg) {
                    nextButton.setEnabled(true);
                    showToast(msg);
                }
            });
        }
    }

    class SendCodeListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (isFastClick()) {
                return;
            }
            // mobile is whatever step one stored, and it is null until that step succeeds.
            codeSender.send(mobile, "findpwd");
        }
    }

    class ConfirmClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (isFastClick()) {
                return;
            }
            String code = codeInput.getText().toString().trim();
            // The new password is trimmed too, so leading and trailing spaces never reach the
            // server.
            String password = passwordInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                showToast(CommonUtil.getStringByName("gameshaires_tips_login_no_code", getActivity()));
                return;
            }
            if (TextUtils.isEmpty(password)) {
                showToast(CommonUtil.getStringByName("gameshaires_tips_login_no_new_pwd", getActivity()));
                return;
            }
            confirmButton.setEnabled(false);
            // The button stays disabled until this request returns, which blocks a second submit.
            loginService.findPassword(mobile, uname, password, code, new HttpCallBack() {
                @Override
                public void onSuccess(String data) {
                    confirmButton.setEnabled(true);
                    controller.getLoginHelper().checkResponseCode(data, new HttpCallBack() {
                        @Override
                        public void onSuccess(String data) {
                            // The toast comes first, then reset clears the page, then the login
                            // page is shown, so the fields are empty on the next visit.
                            showToast(CommonUtil.getStringByName("gameshaires_tips_login_pwd_reset", getActivity()));
                            reset();
                            controller.showLoginPage();
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            // A rejected response code keeps the entered code and password so the
                            // user can correct them and retry.
                            showToast(msg);
                        }
                    });
                }

                @Override
                public void onFail(int code, String msg) {
                    confirmButton.setEnabled(true);
                    showToast(msg);
                }
            }, true);
        }
    }
}
