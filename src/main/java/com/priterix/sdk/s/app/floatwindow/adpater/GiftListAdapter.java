/*
 * Renders each OrderParams as a gift row: app id as the title, extra as the body, and one action
 * button whose label depends on payType. The button passes the row's item to itemClickListener,
 * and that listener decides what the action does. The list is held by reference, so the caller's
 * later changes appear once the adapter is refreshed.
 */
package com.priterix.sdk.s.app.floatwindow.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.priterix.sdk.confuse.model.OrderParams;
import com.priterix.sdk.framework.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftListAdapter extends BaseAdapter {

    private List<OrderParams> items;
    private Context context;

    private TextView titleView;
    private TextView contentView;
    private Button actionButton;

    public ItemOnClickListener itemClickListener; //自定义监听器

    /**
     * 构造方法传入适配器的Context和数据
     * */
    public GiftListAdapter(Context context, ArrayList<OrderParams> items) {
        // Keeps the caller's list itself, not a copy; getCount follows its current size.
        this.items = items;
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

    /**
     * 视图获取方法，每个Item都会触发该方法进行视图获取
     * */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(CommonUtil.getResourcesID("gameshaires_giftfragment_list_item", "layout", context), null);

        titleView = (TextView) convertView.findViewById(CommonUtil.getResourcesID("giftlist_title", "id", context));
        contentView = (TextView) convertView.findViewById(CommonUtil.getResourcesID("giftlist_content", "id", context));
        actionButton = (Button) convertView.findViewById(CommonUtil.getResourcesID("giftlist_bt", "id", context));

        titleView.setText(items.get(position).getAppId());
        contentView.setText(items.get(position).getExtra());
        // payType 1 labels the button 复制; any other value, including 0, labels it 领取.
        if (items.get(position).getPayType() == 1) {
            actionButton.setText("复制");
        } else {
            actionButton.setText("领取");
        }

        //自定义监听器点击事件实现
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemClickListener must be set before the first tap; one listener serves both
                // labels, so it has to branch on the item itself.
                itemClickListener.clickItem(items.get(position));
            }
        });

        return convertView;
    }

    //自定义监听器
    public interface ItemOnClickListener {
        void clickItem(OrderParams item);
    }
}
