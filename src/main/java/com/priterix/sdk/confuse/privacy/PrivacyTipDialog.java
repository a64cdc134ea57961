/*
 * Asks a user who declined the privacy policy to reconsider, in a bottom-anchored panel with two
 * buttons. Each button first dismisses the dialog and then reports to the callback given at
 * construction: onSuccess to reconsider, onFail with an empty message to refuse; onCancel is never
 * called. The screen size read in the constructor sizes the panel in onCreate.
 */
package com.priterix.sdk.confuse.privacy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.priterix.sdk.framework.interfaces.SdkResultCallback;
import com.priterix.sdk.framework.utils.CommonUtil;

public class PrivacyTipDialog extends Dialog {
    private Context context;
    private LinearLayout contentLayout;
    private Button thinkButton;
    private Button refuseButton;
    private int screenWidth;
    private int screenHeight;
    /**
     * Gets exactly one call per button click, after this dialog is dismissed.
     */
    private SdkResultCallback callback;

    public PrivacyTipDialog(Context context, SdkResultCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;

        final WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        final DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.getContext().setTheme(CommonUtil.getResourcesID("gameshaires_logindialog_theme", "style", context));
        
        this.setContentView(CommonUtil.getResourcesID("gameshaires_dialog_disagreetips", "layout", context));
        contentLayout = (LinearLayout) findViewById(CommonUtil.getResourcesID("privacytip_content", "id", context));
        
        FrameLayout.LayoutParams layoutParams;
        if (CommonUtil.isScreenLandscape(context)) {
            // Landscape panel is 70% wide and 60% tall. For 1920 by 1080 that is 1344 by 648, and
            // the left margin 0.5 × (1920 − 1344) = 288 centers it.
            layoutParams = new FrameLayout.LayoutParams((int)(screenWidth * 0.7), (int)(0.6 * screenHeight));
            layoutParams.leftMargin = (int) (0.5 * (screenWidth - 0.7 * screenWidth));
        } else {
            // Portrait panel spans the full width and 40% of the height, with no margin.
            layoutParams = new FrameLayout.LayoutParams(screenWidth, (int)(0.4 * screenHeight));
        }
        layoutParams.gravity = Gravity.BOTTOM;
        contentLayout.setLayoutParams(layoutParams);

        thinkButton = (Button)findViewById(CommonUtil.getResourcesID("privacytip_think", "id", context));
        refuseButton = (Button)findViewById(CommonUtil.getResourcesID("privacytip_no", "id", context));

        thinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means that, when the callback re-shows the policy
                // dialog, the tip is already gone.
                PrivacyTipDialog.this.dismiss();
                callback.onSuccess(new Bundle());
            }
        });

        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyTipDialog.this.dismiss();
                callback.onFail("");
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only delegates to Dialog.
        super.onWindowFocusChanged(hasFocus);
    }
}
