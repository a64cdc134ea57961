/*
 * Builds one coupon card per ApiResult and inflates a fresh view every time, so no overlay or
 * disabled state carries over between rows. The value text depends on showType. Received or
 * inactive coupons get a translucent overlay and a disabled button. Button taps pass the row's
 * item to itemClickListener. The list is the caller's own, not a copy, so changes to it show once
 * the adapter is refreshed.
 */
package com.priterix.sdk.s.app.floatwindow.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priterix.sdk.confuse.model.ApiResult;
import com.priterix.sdk.framework.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowCouponListAdapter extends BaseAdapter {

    private List<ApiResult> items;
    private Context context;

    private FrameLayout itemFrame;
    private TextView moneyView;
    private TextView allMoneyView;
    private TextView timeView;
    private TextView gameView;
    private TextView ruleView;
    private Button actionButton;

    public ItemOnClickListener itemClickListener; //自定义监听器

    public FloatWindowCouponListAdapter(Context context, ArrayList<ApiResult> items) {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(CommonUtil.getResourcesID("gameshaires_couponfragment_list_item", "layout", context), null);

        itemFrame = (FrameLayout) convertView.findViewById(CommonUtil.getResourcesID("couponfragment_item_frame", "id", context));

        moneyView = (TextView) convertView.findViewById(CommonUtil.getResourcesID("couponfragment_couponmoney", "id", context));
        allMoneyView = (TextView) convertView.findViewById(CommonUtil.getResourcesID("couponfragment_couponallmoney", "id", context));
        timeView = (TextView) convertView.findViewById(CommonUtil.getResourcesID("couponfragment_coupontime", "id", context));
        gameView = (TextView) convertView.findViewById(CommonUtil.getResourcesID("couponfragment_coupongame", "id", context));
        ruleView = (TextView) convertView.findViewById(CommonUtil.getResourcesID("couponfragment_couponrule", "id", context));

        actionButton = (Button) convertView.findViewById(CommonUtil.getResourcesID("couopnlist_bt", "id", context));

        // showType 1 or 2 prints the discount as given, with no threshold. Any other type shows a
        // money amount and its minimum spend; e.g. discount 10 with amount 100 gives ¥10 and
        // 满100可用.
        if (items.get(position).getShowType() == 1 || items.get(position).getShowType() == 2) {
            moneyView.setText(items.get(position).getDiscount());
            allMoneyView.setText("");
        } else {
            moneyView.setText("¥"+items.get(position).getDiscount());
            allMoneyView.setText("满" + String.valueOf(items.get(position).getAmount()) + "可用");
        }

        timeView.setText(items.get(position).getValidDays());
        gameView.setText(items.get(position).getGameName());
        ruleView.setText(items.get(position).getRemark());
        // A received coupon is greyed out and its button locked with the label 已 领 取.
        if (items.get(position).getReceived() == 1) {
            itemFrame.setForeground(context.getResources().getDrawable(CommonUtil.getResourcesID("gameshaires_couponfragment_bg_translucence","drawable", context)));
            actionButton.setText("已 领 取");
            actionButton.setEnabled(false);

        }

        // This runs after the received check, so a coupon that is both received and inactive ends
        // up labelled 已 过 期.
        if (items.get(position).getActive() == 0) {
            itemFrame.setForeground(context.getResources().getDrawable(CommonUtil.getResourcesID("gameshaires_couponfragment_bg_translucence","drawable", context)));
            actionButton.setText("已 过 期");
            actionButton.setEnabled(false);

        }

        //自定义监听器点击事件实现
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled button gets no taps, so only claimable coupons reach
                // itemClickListener, which must be set before the list is shown.
                itemClickListener.clickItem(items.get(position));

            }
        });
        return convertView;
    }

    //自定义监听器
    public interface ItemOnClickListener {
        void clickItem(ApiResult item);
    }
}
