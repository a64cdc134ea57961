/*
 * Builds one row per OrderParams entry for a notification list, with the title from getAppId and
 * the content from getExtra. A fixed state label is added when getPayType is 1. A new row is
 * inflated on every call. A tap marks that row selected and passes its OrderParams to the public
 * itemClickListener, which must be set beforehand.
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
 * 通知列表适配器
 */
public class NewsListAdapter extends BaseAdapter {
	private List<OrderParams> items;
	private Context context;
	/**
	 * These are reassigned for each row built, so they only point at the most recent row.
	 */
	private TextView titleView, contentView, stateView;
	public ItemOnClickListener itemClickListener;

	public NewsListAdapter(Context context, ArrayList<OrderParams> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.items.size();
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
		View view = LayoutInflater.from(context).inflate(
					CommonUtil.getResourcesID("gameshaires_newsfragment_list_item", "layout", context), null);
		titleView = (TextView) view.findViewById(CommonUtil.getResourcesID("newslist_title", "id", context));
		contentView = (TextView) view.findViewById(CommonUtil.getResourcesID("newslist_content", "id", context));
		stateView = (TextView) view.findViewById(CommonUtil.getResourcesID("newslist_state", "id", context));
		titleView.setText(items.get(position).getAppId());
		contentView.setText(items.get(position).getExtra());
		// For any other pay type the state text keeps what the layout defines, because each row is
		// newly inflated.
		if (items.get(position).getPayType() == 1) {
			stateView.setText("\u672a\u8bfb");
		}
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Selection is only switched on; rows tapped earlier are not cleared here.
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
