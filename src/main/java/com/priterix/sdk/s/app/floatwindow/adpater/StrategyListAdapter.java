/*
 * Builds one row per OrderParams entry, with the title from getAppId, the content from getExtra
 * and the time text from getOrderNo. A new row is inflated on every call. Tapping a row sets it
 * selected and passes its OrderParams to the public itemClickListener, which must be set before
 * the first tap.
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
 * 攻略资讯适配器
 */
public class StrategyListAdapter extends BaseAdapter {
	private List<OrderParams> items;
	private Context context;
	/**
	 * These are reassigned per row, so they refer only to the last row inflated.
	 */
	private TextView titleView, contentView, timeView;
	public ItemOnClickListener itemClickListener;
	
	public StrategyListAdapter(Context context, ArrayList<OrderParams> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// The list gets null here, so the row listener reads the entry from items by position
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
					CommonUtil.getResourcesID("gameshaires_strategyfragment_list_item", "layout", context), null);
		titleView = (TextView) view.findViewById(CommonUtil.getResourcesID("strategylist_title", "id", context));
		contentView = (TextView) view.findViewById(CommonUtil.getResourcesID("strategylist_content", "id", context));
		timeView = (TextView) view.findViewById(CommonUtil.getResourcesID("strategylist_time", "id", context));
		titleView.setText(items.get(position).getAppId());
		contentView.setText(items.get(position).getExtra());
		timeView.setText(items.get(position).getOrderNo());
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Marks only the tapped row; rows selected earlier stay selected until they are
				// rebuilt.
				view.setSelected(true);
				itemClickListener.clickItem(items.get(position));
			}
		});
		return view;
	}

	public interface ItemOnClickListener {
		void clickItem(OrderParams mParams);
	}
}
