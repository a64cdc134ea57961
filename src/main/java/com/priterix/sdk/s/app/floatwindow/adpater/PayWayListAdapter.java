/*
 * Lists payment options from ModelInfo entries, each row showing an icon and a name. selectedView
 * remembers the last tapped row, so only one row is selected at a time, and every tap reports its
 * ModelInfo to itemClickListener. Row 0 clicks itself 100 ms after it is built, so the first
 * option starts selected and the listener hears of it without user input.
 */
package com.priterix.sdk.s.app.floatwindow.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterix.sdk.confuse.model.ModelInfo;
import com.priterix.sdk.framework.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付选项列表适配器
 */
public class PayWayListAdapter extends BaseAdapter {
	private List<ModelInfo> items;
	private Context context;
	private TextView textView;
	private ImageView iconView;
	public itemOnClickListener itemClickListener;
	/**
	 * The row that last received a click; it is null until the first click.
	 */
	private View selectedView;

	public PayWayListAdapter(Context context, ArrayList<ModelInfo> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, matching getItem, which returns items.get(position).
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View view = LayoutInflater.from(context).inflate(CommonUtil.getResourcesID("gameshaires_walletfragment_list_item", "layout", context), null);
		iconView = (ImageView) view.findViewById(CommonUtil.getResourcesID("walletfragment_play_itemImage", "id", context));
		textView = (TextView) view.findViewById(CommonUtil.getResourcesID("walletfragment_play_itemText", "id", context));
		// getIconRes is used as a drawable resource id and getName as the label.
		iconView.setImageResource(items.get(position).getIconRes());
		textView.setText(items.get(position).getName());
		if (position == 0) { // 默认选中第一个支付方式
			// The click is posted rather than run now, so it happens after the click listener
			// below has been attached to this view.
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					view.performClick();
				}
			}, 100);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the previous selection before marking this row, so tapping row 2 after
				// row 0 unselects row 0 and selects row 2.
				if (selectedView != null) {
					selectedView.setSelected(false);
				}
				view.setSelected(true);
				selectedView = v;
				itemClickListener.clickItem(items.get(position));
			}
		});
		return view;
	}

	public interface itemOnClickListener {
		void clickItem(ModelInfo mModelInfo);
	}

}
