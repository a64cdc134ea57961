/*
 * Shows recharge records as read-only rows, one per OrderParams entry, with getNotifyUrl in the
 * money field, getSubject in the order field and getOrderNo in the time field. Each getView call
 * inflates a new row. No click handling is set, so taps are left to the list view itself.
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

/**
 * 充值记录适配器
 */
public class RechargeListAdapter extends BaseAdapter {
	private List<OrderParams> items;
	private Context context;
	/**
	 * These are reassigned for every row built and carry no state between calls.
	 */
	private TextView moneyView, orderView, timeView;
	
	public RechargeListAdapter(Context context, ArrayList<OrderParams> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null and id 0 for every position, so lookups through the adapter yield no entry.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
					CommonUtil.getResourcesID("gameshaires_rechargefragment_list_item", "layout", context), null);
		moneyView = (TextView) view.findViewById(CommonUtil.getResourcesID("rechargefragment_list_money", "id", context));
		orderView = (TextView) view.findViewById(CommonUtil.getResourcesID("rechargefragment_list_order", "id", context));
		timeView = (TextView) view.findViewById(CommonUtil.getResourcesID("rechargefragment_list_time", "id", context));
		moneyView.setText(items.get(position).getNotifyUrl());
		orderView.setText(items.get(position).getSubject());
		timeView.setText(items.get(position).getOrderNo());
		return view;
	}
}
