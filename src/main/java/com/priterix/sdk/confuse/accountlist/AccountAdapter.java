/*
 * Feeds a ListView with one row per saved account, showing its name and a delete icon. The list
 * passed in is held by reference and shrunk in place when a row is deleted, so a caller sharing
 * that list sees the removal. A delete also removes the stored account through UserInfoFileStore
 * before the list refreshes. Row views are reused through a ViewHolder kept in each view's tag.
 */
package com.priterix.sdk.confuse.accountlist;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterix.sdk.framework.user.UserInfoBean;
import com.priterix.sdk.framework.user.UserInfoFileStore;
import com.priterix.sdk.framework.utils.CommonUtil;

import java.util.List;

public class AccountAdapter extends BaseAdapter {
    private Context context;
    private List<UserInfoBean> accounts;
    /**
     * When true, every row's delete icon is set GONE; the two-argument constructor leaves it
     * false.
     */
    private Boolean hideDelete = false;

    public AccountAdapter(Context context, List<UserInfoBean> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    public AccountAdapter(Context context, List<UserInfoBean> accounts, Boolean hideDelete) {
        this.context = context;
        this.accounts = accounts;
        this.hideDelete = hideDelete;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        if (accounts != null) {
            return accounts.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (accounts != null) {
            return accounts.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The context is cast to Activity to reach its inflater, so this adapter needs an
            // Activity context.
            convertView = ((Activity) context).getLayoutInflater().inflate(
                    CommonUtil.getResourcesID("gameshaires_login_account_more_item", "layout", context), null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(CommonUtil
                    .getResourcesID("name", "id", context));
            holder.deleteView = (ImageView) convertView.findViewById(CommonUtil
                    .getResourcesID("delete", "id", context));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setFocusable(false);
        holder.nameView.setText(accounts.get(position).getMuname());
        holder.deleteView.setFocusable(false);
        if (hideDelete) {
            holder.deleteView.setVisibility(View.GONE);
        }
        // The handler captures this row's position; after a removal, notifyDataSetChanged makes
        // the list call getView again, which binds a new handler with each row's new position.
        holder.deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoFileStore store = new UserInfoFileStore(context);
                // 同时删除本地存储的账号
                store.deleteUser(context, accounts.get(position).getMuname());
                // The stored copy is deleted first, then the in-memory entry at the same index.
                accounts.remove(position);
                notifyDataSetChanged();
            }
        });

        // The first row gets the gray background and every later row the white one; with three
        // accounts, row 0 is gray and rows 1 and 2 are white.
        if(position == 0){
            convertView.setBackgroundResource(CommonUtil.getResourcesID(
                    "gameshaires_sdk_listview_bg_gray",
                    "drawable",
                    context));
        }else{
            convertView.setBackgroundResource(CommonUtil.getResourcesID(
                    "gameshaires_sdk_listview_bg_white",
                    "drawable",
                    context));
        }
        return convertView;
    }

    public class ViewHolder {
        private TextView nameView;
        private ImageView deleteView;
    }
}
