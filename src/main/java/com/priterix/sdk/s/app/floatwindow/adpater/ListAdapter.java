/*
 * Supplies the icon rows of a float-window list from a list of ImageInfo entries, building each
 * row once and keeping it in list_view for reuse. Rows 0 and 3 also store their red-point
 * ImageView in noticeRedPoint and couponRedPoint, which the two hide methods act on. Those dots
 * are shown when the matching static flag on BaseFloatWindowActivity is set at the time the row is
 * built. Icon taps are passed, with their position, to the public clickListener, which must be set
 * before any tap.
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
import com.priterix.sdk.framework.utils.ImageUtil;
import com.priterix.sdk.s.app.floatwindow.BaseFloatWindowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 浮标列表适配器
 */
public class ListAdapter extends BaseAdapter {
	private List<ImageInfo> items;
	private Context context;
	private ImageUtil imageUtil;
	private ImageView imageView, redPointView, noticeRedPoint, couponRedPoint;
	public imageOnClickListener clickListener;
	/**
	 * Rows in the order they were first built, so an index matches a position when rows are
	 * requested from 0 upward.
	 */
	private List<View> list_view = new ArrayList<>();// item的View对象集合

	public ListAdapter(Context context, ArrayList<ImageInfo> items, int list_height) {
		this.items = items;
		this.context = context;
	}

	/**
	 * 隐藏资讯消息状态
	 */
	public void hideNoticeRedPoint() {
		// getView must have built row 0 first, because noticeRedPoint stays null until then.
		noticeRedPoint.setVisibility(View.GONE);
	}

	/**
	 * 隐藏优惠券状态
	 */
	public void hideCouponRedPoint() {
		// Row 3 must exist and have been built first, so the list needs at least four items.
		couponRedPoint.setVisibility(View.GONE);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		imageUtil = new ImageUtil(context);
		// A cached row is returned unchanged, so a later flag change reaches its dot only through
		// the hide methods.
		if (list_view.size() > position){
			return list_view.get(position);
		}
		View view = LayoutInflater.from(context).inflate(
					CommonUtil.getResourcesID("gameshaires_list_item", "layout", context), null);
		list_view.add(view);
		imageView = (ImageView) view.findViewById(CommonUtil.getResourcesID("List_image", "id", context));
		redPointView = (ImageView) view.findViewById(CommonUtil.getResourcesID("landlist_redpoint", "id", context));
		if (position == 0) {
			noticeRedPoint = redPointView;
		}

		if (position == 3) {
			couponRedPoint = redPointView;
		}

		// A bitmap icon wins; otherwise getIconRes() is used as a drawable resource id.
		if (items.get(position).getIcon() != null) {
			imageView.setImageBitmap(items.get(position).getIcon());
		} else {
			imageView.setImageResource(items.get(position).getIconRes());
		}

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.clickImage(v, position);
			}
		});
		// The dot is only ever made visible here; hiding it is left to hideNoticeRedPoint and
		// hideCouponRedPoint.
		if (BaseFloatWindowActivity.isNoticeTips && position == 0) {
			redPointView.setVisibility(View.VISIBLE);
		}
		if (BaseFloatWindowActivity.isCouponsTips && position == 3) {
			couponRedPoint.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * 单击事件监听接口
	 */
	public interface imageOnClickListener {
		void clickImage(View v, int position);
	}
}
