/*
 * Centered hint dialog that plays a frame animation and hands its two buttons to a listener given
 * through setListener. onCreate applies the constructor's theme, inflates the layout, finds the
 * views, starts the animation and binds the buttons, in that order. The animation stops when the
 * window detaches. Neither button dismisses the dialog here, so closing it is left to the
 * listener.
 */
package com.priterix.sdk.mobile.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterix.sdk.framework.utils.CommonUtil;

public class FloatHintDialog extends Dialog {
    private Context context;
    /**
     * Kept so onCreate can apply to the context the same theme the Dialog super-constructor
     * received.
     */
    private int theme = 0;
    private int screenWidth;
    private int screenHeight;
    private onClickFloatHintDialogListener listener;

    private RelativeLayout layout;
    private ImageView animView;
    private TextView cancelButton;
    private TextView confirmButton;
    private AnimationDrawable animation;


    public FloatHintDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.theme = theme;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
    }

    private void initViews() {
        // The same name serves as an id here and as a layout in onCreate; ids and layouts are
        // separate resource types, so the two lookups do not clash.
        layout = findViewById(CommonUtil.getResourcesID("gameshaires_dialog_floatwindow", "id", context));
        FrameLayout.LayoutParams params;
        // Example: a 2000px landscape width gives 1000 x 700, and a 1080px portrait width gives
        // 756 x 680.
        if (CommonUtil.isScreenLandscape(this.context)) {
            params = new FrameLayout.LayoutParams((int) (screenWidth * 0.5),
                    (int) (screenWidth * 0.5 * 0.7));
        } else {
            params = new FrameLayout.LayoutParams((int) (screenWidth * 0.7),
                    (int) (screenWidth * 0.7 * 0.9));
        }
        params.gravity = Gravity.CENTER;
        layout.setLayoutParams(params);

        animView = findViewById(CommonUtil.getResourcesID("gameshaires_float_hint_anim", "id", context));

        cancelButton = findViewById(CommonUtil.getResourcesID("gameshaires_float_hint_cancel", "id", context));
        confirmButton = findViewById(CommonUtil.getResourcesID("gameshaires_float_hint_confirm", "id", context));
    }

    private void bindListeners() {
        // The listener field is read at tap time, so setListener may come after show, but it must
        // be set before either button is tapped.
        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                listener.onClickCancel();
            }
        });

        confirmButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                listener.onClickConfirm();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getContext().setTheme(this.theme);

        setContentView(CommonUtil.getResourcesID("gameshaires_dialog_floatwindow", "layout", context));

        initViews();
        // Depends on initViews having found animView; when it is missing, startAnimation does
        // nothing and the animation stays null.
        startAnimation();

        bindListeners();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check covers a missing animView, and isRunning skips stopping an animation that
        // never ran.
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
    }

    private void startAnimation() {
        if (animView != null) {
            // The cast requires the view's background to be an AnimationDrawable; the reference is
            // kept so onDetachedFromWindow can stop it.
            animation = (AnimationDrawable) animView.getBackground();
            animation.start();
        }
    }

    public void setListener(onClickFloatHintDialogListener onClickFloatHintDialogListener) {
        listener = onClickFloatHintDialogListener;
    }

    public static interface onClickFloatHintDialogListener {
        public abstract void onClickCancel();

        public abstract void onClickConfirm();
    }

}
