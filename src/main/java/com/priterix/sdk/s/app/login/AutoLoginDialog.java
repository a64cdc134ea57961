/*
 * Back and outside touches do nothing, so the dialog ends by its own means only through the timer
 * or the switch text. onStart posts autoLoginTask after AUTO_LOGIN_DELAY. The switch click removes
 * that task before dismissing, so a click within the delay leads to clickSwitch and not to
 * autoEnd.
 */
package com.priterix.sdk.s.app.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.priterix.sdk.framework.utils.CommonUtil;

/**
 * Shown while a saved account logs in again. After a short countdown it closes and calls
 * autoEnd(); "switch" stops the countdown, closes it and calls clickSwitch() instead.
 */
public class AutoLoginDialog extends Dialog {

    /**
     * Milliseconds from onStart until autoEnd.
     */
    private static final long AUTO_LOGIN_DELAY = 3000;

    private Context context;
    private TextView userNameText;
    private TextView switchText;
    private String userName;
    private AutoLoginListener autoLoginListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Held in a field so the switch click can remove this same Runnable from the handler.
     */
    private final Runnable autoLoginTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
            if (autoLoginListener != null) {
                autoLoginListener.autoEnd();
            }
        }
    };

    public AutoLoginDialog(Context context) {
        super(context, CommonUtil.getResourcesID("gameshaires_logindialog_theme", "style", context));
        this.context = context;
        // Leaves the timer and the switch text as the dialog's own exits.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CommonUtil.getResourcesID("gameshaires_dialog_autologin", "layout", context));
        userNameText = (TextView) findViewById(CommonUtil.getResourcesID("autologin_username", "id", context));
        switchText = (TextView) findViewById(CommonUtil.getResourcesID("autologin_switch", "id", context));
        if (userName != null) {
            userNameText.setText(userName);
        }
        switchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(autoLoginTask);
                dismiss();
                if (autoLoginListener != null) {
                    autoLoginListener.clickSwitch();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The countdown begins when the dialog becomes visible, and each start posts a new task.
        handler.postDelayed(autoLoginTask, AUTO_LOGIN_DELAY);
    }

    public void setAutoLoginListener(AutoLoginListener listener) {
        this.autoLoginListener = listener;
    }

    /**
     * Before the view exists, the name is kept for onCreate; after that, the text view is updated
     * at once.
     */
    public void setUserName(String userName) {
        this.userName = userName;
        if (userNameText != null) {
            userNameText.setText(userName);
        }
    }

    public interface AutoLoginListener {
        void autoEnd();

        void clickSwitch();
    }
}
