/*
 * Shows a two-line coupon message as a toast pinned to the top of the screen, built from an
 * inflated layout that slides down into place; all the work happens in the single static
 * showCoupon call.
 */
package com.priterix.sdk.framework.view.custom;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priterix.sdk.framework.utils.CommonUtil;

// 优惠券气泡提示框
public class CouponToast extends Toast {
    /**
     * Overwritten by every showCoupon call, so it only ever refers to the most recently shown
     * toast.
     */
    private static Toast couponToast = null;
    private static int screenWidth;

    protected CouponToast() {
        super(null);
    }

    public static void showCoupon(Context context, CharSequence text1, CharSequence text2, int duration) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(CommonUtil.getResourcesID("gameshaires_toast_coupons", "layout", context), null);

        view.setElevation(5);
        // Example: a 1080 px wide screen gives a minimum width of 880 px.
        view.setMinimumWidth(screenWidth - 200);
        // The view starts 200 px above its resting place and slides to 0 over 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -200, 0);
        animator.setDuration(500);
        animator.start();
        TextView tv1 = view.findViewById(CommonUtil.getResourcesID("CouponsContent", "id", context));
        TextView tv2 = view.findViewById(CommonUtil.getResourcesID("CouponsContent2", "id", context));
        // Both text views must exist in the inflated layout, since their text is set without a
        // null check.
        tv1.setText(text1);
        tv1.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        tv2.setText(text2);

        couponToast = new Toast(context);
        couponToast.setView(view);
        couponToast.setGravity(Gravity.TOP, 0, 0);
        couponToast.setDuration(duration);
        couponToast.show();
    }
}
