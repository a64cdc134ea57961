/*
 * Builds every view of an adapter at once into one inner LinearLayout, the single child a
 * HorizontalScrollView allows. No views are recycled, and changes to the adapter's data show only
 * after setAdapter is called again.
 */
package com.priterix.sdk.framework.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * @Description: 水平列表控件，横向滚动，条目由适配器提供
 **/

public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout container;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置适配器，按顺序添加适配器的全部条目
     */
    public void setAdapter(ListAdapter adapter) {
        container.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is always null, so the adapter creates a fresh view for each position.
            container.addView(adapter.getView(i, null, container));
        }
    }
}
