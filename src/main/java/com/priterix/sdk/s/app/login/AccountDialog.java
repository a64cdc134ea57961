/*
 * The dialog floats at the top with a transparent background and no dim, and lets touches outside
 * it reach the game. Each time it starts, it posts a delayed dismiss on the main thread.
 * setUserName works before or after show(): the name is kept and applied when the view is created,
 * or set directly once the view exists.
 */
package com.priterix.sdk.s.app.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.priterix.sdk.framework.utils.CommonUtil;

/**
 * Greets the account that has just logged in, at the top of the screen, and closes itself after a
 * short while. It does not block touches on the game.
 */
public class AccountDialog extends Dialog {

    /**
     * Milliseconds the greeting stays, counted from onStart.
     */
    private static final long SHOW_TIME = 2000;

    private Context context;
    private TextView userNameText;
    private String userName;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AccountDialog(Context context) {
        super(context, CommonUtil.getResourcesID("gameshaires_dialog_theme", "style", context));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CommonUtil.getResourcesID("gameshaires_dialog_account", "layout", context));
        userNameText = (TextView) findViewById(CommonUtil.getResourcesID("accountdialog_username", "id", context));
        if (userName != null) {
            userNameText.setText(userName);
        }
        Window window = getWindow();
        window.setGravity(Gravity.TOP);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Passes touches outside the window to the activity behind it instead of letting the
        // dialog consume them.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    protected void onStart() {
        super.onStart();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog may already be closed when the timer fires; the check then skips the
                // dismiss.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SHOW_TIME);
    }

    public void setUserName(String userName) {
        this.userName = userName;
        if (userNameText != null) {
            userNameText.setText(userName);
        }
    }
}
