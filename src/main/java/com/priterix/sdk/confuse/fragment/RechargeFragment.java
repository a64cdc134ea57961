/*
 * Shows the player's recharge order history in the floating window, in a view that consumes every
 * touch. On attach it requests the order list with the argument "1". When the parsed bundle has
 * code 200, the orders list is refilled and setupList binds a new adapter, while any other code or
 * failure is toasted. setupList also runs from onCreateView, so the list is bound once with
 * whatever orders hold then and again when data arrives.
 */
package com.priterix.sdk.confuse.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.priterix.sdk.confuse.api.ResponseParser;
import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.confuse.model.OrderParams;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.ViewImageUtil;
import com.priterix.sdk.s.app.floatwindow.adpater.RechargeListAdapter;

import java.util.ArrayList;

public class RechargeFragment extends Fragment implements View.OnTouchListener{
	
	private Context context;

	/**
	 * Filled in place from the response; each adapter made by setupList gets this same instance.
	 */
	private ArrayList<OrderParams> orders = new ArrayList<OrderParams>();
	
	private ImageView backImage;
	private ListView listView;

	private ServerApi api;
	private ResponseParser parser;
	
	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
		api = new ServerApi(activity);
		parser = new ResponseParser(context);
		// 取充值记录
		api.requestOrderList("1", new HttpCallBack() {
			
			@Override
			public void onSuccess(String result) {
				// 响应解析
				parser.parseOrderList(result, new DataResultCallback() {
					
					@Override
					public void onSuccess(Bundle bundle) {
						// Success here is a code of 200 rather than a null errorMsg; any other
						// code shows errorMsg.
						if (bundle.getInt("code") == 200) {
							// the bundle carries the order list as the first element
							ArrayList orderlist = bundle.getIntegerArrayList("orderList");
							// Cleared first, so a repeated response replaces the orders instead of
							// appending to them.
							orders.clear();
							orders.addAll((ArrayList<OrderParams>) orderlist.get(0));
							setupList();
						} else {
							String error = bundle.getString("errorMsg");
							ViewImageUtil.showToast(context, error);
						}
					}
					
					@Override
					public void onFail(String error) {
						ViewImageUtil.showToast(context, error);
					}
				});
			}
			
			@Override
			public void onFail(int errorNo, String strMsg) {
				ViewImageUtil.showToast(context, strMsg);
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View view = inflater.inflate(CommonUtil.getResourcesID("gameshaires_floatwindow_gamerechargefragment", "layout", context), container, false);
		 backImage = (ImageView) view.findViewById(CommonUtil.getResourcesID("gamerechargefragment_back", "id", context));
		 listView = (ListView) view.findViewById(CommonUtil.getResourcesID("gamerechargefragment_listview", "id", context));
		 // Binds the back button and an adapter before data has arrived; the network callback
		 // calls this again once orders are filled.
		 setupList();
		 view.setOnTouchListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Each call resets the back button listener and creates a new adapter over orders. The back
	 * button pops the parent fragment's child back stack, so this fragment must be hosted as a
	 * child of another fragment.
	 */
	private void setupList() {
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getParentFragment().getChildFragmentManager().popBackStack();
			}
		});
        RechargeListAdapter adapter = new RechargeListAdapter(context, orders);
        listView.setAdapter(adapter);
	}
	
	public static RechargeFragment newInstance() {
		return new RechargeFragment();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// consume touches so they don't reach the views underneath
		return true;
	}
}
