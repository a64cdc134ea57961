/*
 * Drives a send-code button: send disables it and requests a code. An answer that passes the
 * helper's code check shows a toast and starts a 60-second countdown, while any failure re-enables
 * the button and shows the message. The countdown rewrites the button text each second. When it
 * ends or stop is called, the button gets its send label back and is enabled. The owning page
 * calls stop when it goes away so the timer no longer touches the button.
 */
package com.priterix.sdk.confuse.login;

import android.os.CountDownTimer;
import android.widget.Button;

import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.confuse.view.BaseView;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.utils.CommonUtil;

/**
 * The send-code button of the phone login and forgotten-password pages: sends the code
 * (sendMobileCode) and keeps the button disabled for 60 s after, showing the seconds left.
 */
class SmsCodeSender {
    private final BaseView page;
    private final Button sendCodeButton;
    private final LoginController controller;
    private final ServerApi loginService;
    /**
     * Null until the first successful send; replaced by each new countdown.
     */
    private CountDownTimer codeTimer;

    SmsCodeSender(BaseView page, Button sendCodeButton, LoginController controller, ServerApi loginService) {
        this.page = page;
        this.sendCodeButton = sendCodeButton;
        this.controller = controller;
        this.loginService = loginService;
    }

    void send(String phone, String type) {
        // Disabled before the request so the same number is not sent again while it is in flight.
        sendCodeButton.setEnabled(false);
        loginService.sendMobileCode(phone, type, new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                controller.getLoginHelper().checkResponseCode(data, new HttpCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        page.showToast(CommonUtil.getStringByName("gameshaires_tips_login_code_sent", page.getActivity()));
                        startCountDown();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        failed(msg);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                failed(msg);
            }
        }, true);
    }

    private void failed(String msg) {
        sendCodeButton.setEnabled(true);
        page.showToast(msg);
    }

    private void startCountDown() {
        codeTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds: 59,990 ms shows 60 and 400 ms
                // shows 1.
                sendCodeButton.setText(String.format(CommonUtil.getStringByName(
                        "gameshaires_login_code_countdown", page.getActivity()), (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                stop();
            }
        };
        codeTimer.start();
    }

    /** Ends a running countdown: the button can send again. */
    void stop() {
        // Also reached before any countdown exists, where only the button is reset.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        sendCodeButton.setText(CommonUtil.getStringByName("gameshaires_login_send_code", page.getActivity()));
        sendCodeButton.setEnabled(true);
    }
}
