/*
 * Extends ListView with no added behaviour and can be used from XML through its two-argument
 * constructor.
 */
package com.priterix.sdk.framework.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * @Description: 悬浮窗横屏时的竖向列表控件
 **/

public class PortListView extends ListView {

    public PortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
