/*
 * Binds a list of coupons to rows that show the coupon name and a mark image, with one mark shown
 * at a time. selectedView points at the mark currently shown and selectedPosition at its item's
 * index. getView restores the mark from selectedPosition when rows are recycled. A tap toggles the
 * mark through the holder, records the position and reports the coupon to the listener.
 */
package com.priterix.sdk.framework.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterix.sdk.confuse.bean.CouponBean;
import com.priterix.sdk.framework.utils.CommonUtil;

import java.util.ArrayList;

/**
 * 优惠卷列表适配器
 */

public class CouponListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CouponBean> items;
    private itemClicked itemClickedListener;//点击事件
    /**
     * The mark image currently shown, or null; because rows are recycled, it is matched against
     * holders by identity.
     */
    private ImageView selectedView;
    /**
     * The position whose row shows the mark, or -1; a recycled row shows it only at this position.
     */
    private int selectedPosition = -1;
    public void setItemClickedListener(itemClicked itemClickedListener) {
        this.itemClickedListener = itemClickedListener;
    }

    public CouponListAdapter(Context context, ArrayList<CouponBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override

    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if(items == null) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(CommonUtil.getResourcesID("gameshaires_coupon_listitem","layout",context), parent,false);
            h = new ViewHolder();
            h.layout = (RelativeLayout) convertView.findViewById(CommonUtil.getResourcesID("gameshaires_coupon_itemRl","id",context));
            h.text = (TextView) convertView.findViewById(CommonUtil.getResourcesID("gameshaires_coupon_itemText","id",context));
            h.clickedImage = (ImageView) convertView.findViewById(CommonUtil.getResourcesID("gameshaires_coupon_itemClickedImage","id",context));
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        final ViewHolder clickHolder = h;
        // Every bind sets the mark from selectedPosition, because a recycled row may still show
        // the mark of the item it displayed before.
        h.clickedImage.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        if (position == selectedPosition) {
            selectedView = h.clickedImage;
        } else if (selectedView == h.clickedImage) {
            selectedView = null;
        }
        h.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHolder.selectView(clickHolder.clickedImage);
                // Example: tapping row 2 with nothing marked sets selectedView and position 2.
                // Tapping row 2 again clears selectedView, so the position becomes -1. Tapping row
                // 4 after row 2 moves both to row 4.
                selectedPosition = selectedView == null ? -1 : position;
                // The listener must be set before the first tap. It is told about every tap,
                // including one that unmarks the row.
                itemClickedListener.onClicked(items.get(position),position);
            }
        });
        h.text.setText(items.get(position).getCouponName());
        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout layout;
        private ImageView clickedImage;
        private TextView text;

        public void selectView(ImageView view){
            if(selectedView==null){
                selectedView = view;
                selectedView.setVisibility(View.VISIBLE);
            }else if(selectedView==view){
                selectedView.setVisibility(View.INVISIBLE);
                selectedView = null;
            }else{
                selectedView.setVisibility(View.INVISIBLE);
                selectedView = view;
                selectedView.setVisibility(View.VISIBLE);
            }
        }
    }
    public interface itemClicked {
        void onClicked(CouponBean item,int position);
    }

    /**
     * This hides the mark and forgets the selection, so a later tap on that same row shows it again.
     */
    public void clearSelection(){
        if(selectedView != null){
            selectedView.setVisibility(View.INVISIBLE);
            selectedView = null;
        }
        selectedPosition = -1;
    }

    @Override
    public void notifyDataSetChanged(){
        super.notifyDataSetChanged();
    }
}
