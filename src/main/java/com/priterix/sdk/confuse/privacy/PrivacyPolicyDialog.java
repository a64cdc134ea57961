/*
 * Shows a privacy consent dialog: a bottom-anchored panel with a message whose two bracketed
 * titles open the agreement and policy pages, plus agree and disagree buttons. Agreeing reports
 * success to the callback given at construction. Disagreeing hides this dialog and opens a
 * PrivacyTipDialog, whose answer either shows this dialog again or reports failure to the same
 * callback. Tapping a title opens a UserProtocolDialog for that page's URL, replacing one already
 * showing. Screen size is read once in the constructor and used in onCreate to size the panel.
 */
package com.priterix.sdk.confuse.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterix.sdk.framework.interfaces.SdkResultCallback;
import com.priterix.sdk.framework.utils.CommonUtil;

public class PrivacyPolicyDialog extends Dialog {
    private Context context;
    private LinearLayout contentLayout;
    private TextView contentText;
    private Button agreeButton;
    private Button disagreeButton;
    /**
     * Pixel sizes of the default display, set only in the constructor, so a rotation after
     * construction is not reflected in the panel size.
     */
    private int screenWidth;
    private int screenHeight;
    private SdkResultCallback callback;
    /**
     * At most one protocol dialog is held; showProtocol replaces it on every title tap.
     */
    private UserProtocolDialog protocolDialog;

    /**
     * Only stores the context and callback and reads the display size; the views are built later,
     * in onCreate, when the dialog is first shown.
     */
    public PrivacyPolicyDialog(Context context, SdkResultCallback callback) {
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
        // The layout variant is picked from the current configuration's orientation, while the
        // sizing below makes its own landscape check through CommonUtil.
        if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setContentView(CommonUtil.getResourcesID("gameshaires_dialog_privacypolicy_landscape", "layout", context));
        } else {
            this.setContentView(CommonUtil.getResourcesID("gameshaires_dialog_privacypolicy", "layout", context));
        }
        contentLayout = (LinearLayout) findViewById(CommonUtil.getResourcesID("privacypolicy_content", "id", context));

        FrameLayout.LayoutParams layoutParams;
        if (CommonUtil.isScreenLandscape(context)) {
            // Landscape panel is 80% of the width, and its height is 60% of that width. For a
            // 1920-pixel width this gives 1536 by 921, and a left margin of 0.5 × (1920 − 1536) =
            // 192 centers it.
            layoutParams = new FrameLayout.LayoutParams((int)(screenWidth * 0.8), (int)(screenWidth * 0.6 * 0.8));
            layoutParams.leftMargin = (int) (0.5 * (screenWidth - 0.8 * screenWidth));
        } else {
            // Portrait panel spans the full width and 60% of the height, so no margin is needed.
            layoutParams = new FrameLayout.LayoutParams(screenWidth, (int)(0.6 * screenHeight));
        }
        // Bottom gravity anchors the panel to the bottom edge in both orientations.
        layoutParams.gravity = Gravity.BOTTOM;
        contentLayout.setLayoutParams(layoutParams);

        contentText = (TextView) findViewById(CommonUtil.getResourcesID("privacypolicy_textcontent_first_stage", "id", context));

        agreeButton = (Button)findViewById(CommonUtil.getResourcesID("privacypolicy_agree", "id", context));
        disagreeButton = (Button)findViewById(CommonUtil.getResourcesID("privacypolicy_disagree", "id", context));

        // The span offsets below are counted on this exact text, so any edit to it needs the
        // offsets recounted.
        String txt = "欢迎下载本游戏，我们非常重视个人信息和隐私保护。请在使用我们的服务前，详细阅读并同意《用户协议》和《隐私政策》。";
        SpannableString spannableString = new SpannableString(txt);
        // Overriding updateDrawState without calling super drops the default link color and
        // underline; the red color comes from the ForegroundColorSpan set below instead.
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showProtocol("http://m.gamesite.example/uagree.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan policySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showProtocol("http://m.gamesite.example/upolicy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // 给对应字符加上前景色和点击事件
        spannableString.setSpan(agreementSpan, 42, 48, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Offsets trace to the text: 《 of 《用户协议》 sits at index 42 and its 》 at 47, so end 48 is
        // exclusive; 《隐私政策》 runs from 49 to 54, so its end is 55. The span flags only matter if
        // text is inserted at a span edge, which never happens here.
        spannableString.setSpan(policySpan, 49, 55, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 42, 48, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 49, 55, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        contentText.setText(spannableString);
        contentText.setHighlightColor(Color.TRANSPARENT);  // 设置点击后的颜色为透明
        // ClickableSpan.onClick fires only when the TextView has LinkMovementMethod; without it
        // the titles would be inert.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Success carries an empty Bundle, and this dialog is not dismissed here, so
                // closing it is left to the callback's owner.
                callback.onSuccess(new Bundle());
            }
        });

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide rather than dismiss keeps the built views, so the show() below restores the
                // same dialog without running onCreate again.
                PrivacyPolicyDialog.this.hide();
                // Maps the tip dialog's answer: onSuccess re-shows this dialog, onFail forwards a
                // failure with an empty message, and onCancel does nothing.
                SdkResultCallback resultCallback = new SdkResultCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        PrivacyPolicyDialog.this.show();
                    }

                    @Override
                    public void onFail(String msg) {
                        PrivacyPolicyDialog.this.callback.onFail("");
                    }

                    @Override
                    public void onCancel(String msg) {

                    }
                };
                PrivacyTipDialog tipDialog = new PrivacyTipDialog(context, resultCallback);
                // Not cancelable, so back and outside touches cannot close it; one of its two
                // buttons must answer.
                tipDialog.setCancelable(false);
                tipDialog.show();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only delegates to Dialog.
        super.onWindowFocusChanged(hasFocus);
    }

    private void showProtocol(String url) {
        // A protocol dialog still showing is dismissed first, so two never stack.
        if (protocolDialog != null && protocolDialog.isShowing()) {
            protocolDialog.dismiss();
        }

        protocolDialog = null;
        // A fresh dialog is built on each tap, so the new URL is loaded in onCreate.
        protocolDialog = new UserProtocolDialog(context, url);
        if (!protocolDialog.isShowing()) {
            protocolDialog.show();
        }
    }
}
