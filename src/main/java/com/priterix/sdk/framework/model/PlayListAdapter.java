/*
 * Binds the payment choices to rows that show an icon, a title, an optional balance and a
 * selection mark, and splits the list's height evenly between the rows. One selectedView field,
 * shared by all holders, tracks the visible mark. Tapping a row, or binding the first row, moves
 * the mark there and reports that choice to the listener.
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

import com.priterix.sdk.confuse.bean.PlayBean;
import com.priterix.sdk.framework.utils.CommonUtil;

import java.util.ArrayList;

/**
 * 充值列表适配器
 */
public class PlayListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PlayBean> items;
    private itemClicked itemClickedListener;//点击事件
    private ImageView selectedView;

    public void setItemClickedListener(itemClicked itemClickedListener) {
        this.itemClickedListener = itemClickedListener;
    }

    public PlayListAdapter(Context context, ArrayList<PlayBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override

    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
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
            convertView = LayoutInflater.from(context).inflate(CommonUtil.getResourcesID("gameshaires_play_listitem", "layout", context), parent, false);
            h = new ViewHolder();
            h.layout = (RelativeLayout) convertView.findViewById(CommonUtil.getResourcesID("gameshaires_play_itemRl", "id", context));
            h.icon = (ImageView) convertView.findViewById(CommonUtil.getResourcesID("gameshaires_play_itemImage", "id", context));
            h.title = (TextView) convertView.findViewById(CommonUtil.getResourcesID("gameshaires_play_itemText", "id", context));
            h.clickedImage = (ImageView) convertView.findViewById(CommonUtil.getResourcesID("gameshaires_play_itemClickedImage", "id", context));
            h.balance = (TextView) convertView.findViewById(CommonUtil.getResourcesID("gameshaires_play_itemUbalance", "id", context));
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        ViewGroup.LayoutParams lp = h.layout.getLayoutParams();
        // Example: a 600 pixel list with 4 choices gives each row 150. Integer division drops the
        // remainder, so 3 choices in 100 pixels get 33 each.
        lp.height = parent.getHeight() / items.size();
        h.layout.setLayoutParams(lp);
        final ViewHolder clickHolder = h;
        h.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHolder.selectView(clickHolder.clickedImage);
                // The listener must be set before any bind or tap, since both paths call it.
                itemClickedListener.onClicked(items.get(position));
            }
        });
        // The icon is a drawable resource id taken from PlayBean and passed straight to
        // getDrawable.
        h.icon.setImageDrawable(context.getResources().getDrawable(items.get(position).getIconRes()));
        h.title.setText(items.get(position).getTitle());
        // The balance line is made visible only for choices built with setBalance; nothing here
        // hides it again.
        if (items.get(position).getBalance() != null) {
            h.balance.setText("余额：" + items.get(position).getBalance());
            h.balance.setVisibility(View.VISIBLE);
        }

        // 默认选中第一项
        if (position == 0) {
            // This runs on every bind of position 0, not only the first, and each run reports the
            // first choice to the listener.
            clickHolder.selectView(clickHolder.clickedImage);
            itemClickedListener.onClicked(items.get(position));
        }

        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout layout;
        private ImageView icon;
        private ImageView clickedImage;
        private TextView title;
        private TextView balance;

        /**
         * Choosing the already marked row keeps it marked, because the else branch hides and then
         * shows the same image; only a different row moves the mark.
         */
        public void selectView(ImageView view) {
            if (selectedView == null) {
                selectedView = view;
                selectedView.setVisibility(View.VISIBLE);
            } else {
                selectedView.setVisibility(View.INVISIBLE);
                selectedView = view;
                selectedView.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface itemClicked {
        void onClicked(PlayBean item);
    }
}
