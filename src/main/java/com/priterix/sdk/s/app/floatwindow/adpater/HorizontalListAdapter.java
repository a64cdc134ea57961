/*
 * Feeds the float window's image strip and keeps the red-point badges of the notice and coupon
 * entries reachable, so they can be hidden later. Each row is inflated once and cached in
 * itemViews. Later getView calls return that same view, so the stored badge references stay
 * attached to what is on screen. Positions 0 and 3 are fixed as notice and coupon, matching the
 * order in which the activity adds its items.
 */
package com.priterix.sdk.s.app.floatwindow.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.priterix.sdk.confuse.model.ImageInfo;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.s.app.floatwindow.BaseFloatWindowActivity;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListAdapter extends BaseAdapter {

    private Context context;
    private List<ImageInfo> items;
    /**
     * Built rows in creation order: index i holds the row made by the i-th inflation.
     */
    private List<View> itemViews = new ArrayList<View>();
    private ImageView imageView; //图片控件
    /**
     * Scratch reference overwritten on every inflation; only the views for positions 0 and 3 are
     * copied into the named fields.
     */
    private ImageView redPointView; //最近创建的条目的气泡提示
    private ImageView noticeRedPoint; //维护公告按钮的气泡提示
    private ImageView couponRedPoint; //维护优惠券按钮的气泡提示

    /**
     * 构造方法传入数据
     * */
    public HorizontalListAdapter(Context context, ArrayList<ImageInfo> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * 自定义图片点击事件监听器
     * */
    public imageOnClickListener imageClickListener;

    //方法：隐藏优惠券按钮红点
    public void hideCouponsRedPoint() {
        // Works only once position 3 has been built, since couponRedPoint is assigned in getView.
        couponRedPoint.setVisibility(View.GONE);
    }

    //方法：隐藏公告按钮红点
    public void hideNoticeRedPoint() {
        // Works only once position 0 has been built, since noticeRedPoint is assigned in getView.
        noticeRedPoint.setVisibility(View.GONE);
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
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // On a cache hit the row is returned as first built, keeping its badge visibility and
        // click listener from that first build.
        if (itemViews.size() > position) {
            return itemViews.get(position);
        }
        convertView = LayoutInflater.from(context).inflate(CommonUtil.getResourcesID("gameshaires_horizontallist_item", "layout", context), null);
        itemViews.add(convertView);

        //图片控件
        imageView = (ImageView) convertView.findViewById(CommonUtil.getResourcesID("horizontalList_image", "id", context));

        //气泡提示控件
        redPointView = (ImageView) convertView.findViewById(CommonUtil.getResourcesID("horizontalList_redpoint", "id", context));
        if (position == 0) {
            noticeRedPoint = redPointView; //维护公告按钮红点
        }

        if (position == 3) {
            couponRedPoint = redPointView; //维护优惠券按钮红点
        }

        //有位图则显示位图，否则显示本地资源图片
        if (items.get(position).getBanner() != null) {
            //加载位图
            imageView.setImageBitmap(items.get(position).getBanner());
        } else {
            //本地资源则加载本地图片
            imageView.setImageResource(items.get(position).getIconRes());
        }

        //图片点击事件
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageClickListener.clickImage(v, position);
            }
        });

        //气泡提示显示判断
        if (BaseFloatWindowActivity.isNoticeTips && position ==0) {
            // The static tip flags are read only when the row is first built; after that, changes
            // go through hideNoticeRedPoint or hideCouponsRedPoint.
            redPointView.setVisibility(View.VISIBLE); //第一个位置的气泡提示
        }

        if (BaseFloatWindowActivity.isCouponsTips && position == 3) {
            couponRedPoint.setVisibility(View.VISIBLE); //第四个位置的气泡提示
        }
        return convertView;
    }

    //图片点击响应 自定义监听器
    public interface imageOnClickListener {
        void clickImage(View v, int position);
    }
}
