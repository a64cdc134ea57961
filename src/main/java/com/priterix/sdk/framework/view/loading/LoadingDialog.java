/*
 * Builds a title-less dialog in code: a spinner above a message on a rounded, translucent black
 * card, shown on a transparent window. The message starts as the string resource looked up by
 * name, and setMessage can replace it at any time after construction.
 */
package com.priterix.sdk.framework.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priterix.sdk.framework.utils.CommonUtil;

/**
 * @Description: 加载进度框（转圈 + 文字），布局在代码中创建
 **/

public class LoadingDialog extends Dialog {

    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before setContentView, or the dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = CommonUtil.dip2px(context, 16);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // 0xCC is 204 of 255, about 80 percent alpha, so the card is dark but lets what is behind
        // it show faintly.
        background.setColor(0xCC000000);
        background.setCornerRadius(CommonUtil.dip2px(context, 8));
        layout.setBackground(background);

        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(0, padding / 2, 0, 0);
        messageView.setText(CommonUtil.getStringByName("gameshaires_loading", context));
        layout.addView(messageView);

        setContentView(layout);
        if (getWindow() != null) {
            // Without the transparent window background, the default dialog frame would show
            // around the rounded corners.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * 设置加载文字
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }


}
