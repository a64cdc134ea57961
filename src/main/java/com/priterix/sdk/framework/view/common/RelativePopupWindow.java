/*
 * Measures its content and places it above, below, left of, right of or centred on an anchor view,
 * all through showAsDropDown offsets. Calling showOnAnchor again while the window is showing moves
 * it with update instead of showing it a second time.
 */
package com.priterix.sdk.framework.view.common;

import android.view.View;
import android.widget.PopupWindow;

/**
 * @Description: 相对于锚点View显示的PopupWindow
 **/

public class RelativePopupWindow extends PopupWindow {

    public RelativePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * 在锚点旁显示
     *
     * @param anchor      锚点View
     * @param vertPos     垂直位置：0 与锚点居中对齐，1 锚点上方，2 锚点下方
     * @param horizPos    水平位置：0 与锚点居中对齐，1 锚点左侧，2 锚点右侧
     * @param fitInScreen true时不超出屏幕
     */
    public void showOnAnchor(View anchor, int vertPos, int horizPos, boolean fitInScreen) {
        setClippingEnabled(fitInScreen);
        View contentView = getContentView();
        // UNSPECIFIED in both directions gives the content its natural size; the width and height
        // passed to the constructor play no part in the offsets.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        // showAsDropDown places the window below the anchor's left edge; the offsets move it from there.
        int y;
        switch (vertPos) {
            case 1:
                y = -anchor.getHeight() - height;
                break;
            case 2:
                y = 0;
                break;
            default:
                // With an anchor 100 high and content 40 high, y is -70, so the content spans from
                // 30 to 70 below the anchor's top and both centres sit at 50.
                y = -(anchor.getHeight() + height) / 2;
                break;
        }
        int x;
        switch (horizPos) {
            case 1:
                x = -width;
                break;
            case 2:
                x = anchor.getWidth();
                break;
            default:
                x = (anchor.getWidth() - width) / 2;
                break;
        }
        if (isShowing()) {
            // -1 for width and height keeps the window's current size.
            update(anchor, x, y, -1, -1);
        } else {
            showAsDropDown(anchor, x, y);
        }
    }
}
