/*
 * Lists OrderParams rows, using each row's app id as its title, and reports taps to
 * itemClickListener with the row's position and item. The constructor copies the given list, so
 * later changes to the caller's list do not reach the adapter. In top-list mode it drops the first
 * three entries and puts a ticket-submission entry at the front, titled 问题提单, with its page
 * address stored as the product name.
 */
package com.priterix.sdk.s.app.floatwindow.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priterix.sdk.confuse.model.OrderParams;
import com.priterix.sdk.framework.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomerListAdapter extends BaseAdapter {

    private List<OrderParams> items = new ArrayList<OrderParams>();
    private Context context;

    private TextView titleView;
    public ItemOnClickListener itemClickListener; //自定义监听器

    /** topList: the top questions' list, whose first three rows the top questions show; search results keep every row. */
    public CustomerListAdapter(Context context, ArrayList<OrderParams> items, boolean topList) {
        this.items.addAll(items);
        // Drop the first three entries
        for (int i = 0; topList && i < 3; i++) {
            // In top-list mode the list needs at least three entries, since each step removes
            // index 0. With five entries in, two remain, and the ticket row added below makes
            // three rows.
            this.items.remove(0);
        }

        // Add problem-submitting tab
        String ticketUrl = "https://h5.helpdesk.example/h5Sdk/v1/view/syWttd.html";
        OrderParams orderParams = new OrderParams.OrderParamsBuilder()
                .withProductName(ticketUrl)
                .withAppId("问题提单")
                .build();
        // Search results (topList false) get no ticket row, so their row count equals the input
        // size.
        if (topList) {
            this.items.add(0, orderParams);
        }
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        convertView = LayoutInflater.from(context).inflate(CommonUtil.getResourcesID("gameshaires_customerfragment_list_item", "layout", context), null);

        titleView = (TextView) convertView.findViewById(CommonUtil.getResourcesID("customerlist_title", "id", context));

        titleView.setText(items.get(position).getAppId());

        //自定义监听器点击事件实现
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemClickListener must be set before a row is tapped. position is the index
                // after the drop and insert, so in top-list mode 0 is always the ticket row.
                itemClickListener.clickItem( position, items.get(position));
            }
        });
        return convertView;
    }

    //自定义监听器
    public interface ItemOnClickListener {
        void clickItem(int position, OrderParams item);
    }
}
