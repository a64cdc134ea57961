/*
 * Shows the player's gift packs in a two-tab list, unreceived and received, and lets the player
 * claim a gift or copy its code. On attach the fragment asks the server for the gift list. The
 * parsed result is split into two lists, and the unreceived ones fill the shared visibleGifts list
 * before setupListeners wires the tabs and builds the adapter. A tab click refills visibleGifts
 * from that tab's list. Claiming a gift moves it between lists once the server confirms, and
 * errors from the HTTP or parse stage appear as toasts.
 */
package com.priterix.sdk.confuse.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.priterix.sdk.confuse.api.ResponseParser;
import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.confuse.model.OrderParams;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.ViewImageUtil;
import com.priterix.sdk.s.app.floatwindow.adpater.GiftListAdapter;

import java.util.ArrayList;

public class GiftFragment extends Fragment {
	
	private Context context;
	
	/**
	 * The list instance handed to the adapter; it is never reassigned, only cleared, refilled or
	 * trimmed in place.
	 */
	private ArrayList<OrderParams> visibleGifts = new ArrayList<OrderParams>();
	/**
	 * Replaced by the parsed list in onAttach, then appended to as gifts are claimed.
	 */
	private ArrayList<OrderParams> receivedGifts = new ArrayList<OrderParams>();
	private ArrayList<OrderParams> unreceivedGifts = new ArrayList<OrderParams>();
	
	private TextView unreceivedTab;
	private TextView receivedTab;
	private ListView giftListView;
	
	private GiftListAdapter adapter;
	
	private ServerApi giftApi;
	private ResponseParser giftParser;
	
	@Override
	public void onAttach(Activity activity) {
		// Stored first because every callback below and onCreateView use it for toasts and
		// resource lookups.
		context = activity;
		super.onAttach(activity);
		giftApi = new ServerApi(activity);
		giftParser = new ResponseParser(context);
		// The request starts while attaching, before the view exists, yet setupListeners, reached
		// on a successful parse, uses the views that onCreateView creates.
		giftApi.requestGiftList(new HttpCallBack() {
			
			@Override
			public void onSuccess(String result) {
				//get gift list
				giftParser.parseGiftList(result, new DataResultCallback() {
					
					@Override
					public void onSuccess(Bundle bundle) {
						// A null errorMsg is the parser's success signal; any message is toasted
						// instead of showing a list.
						if (bundle.getString("errorMsg") == null) {
							// first element: unreceived gifts, second element: received gifts
							ArrayList giftList = bundle.getIntegerArrayList("giftList");
							unreceivedGifts = (ArrayList<OrderParams>) giftList.get(0);
							receivedGifts = (ArrayList<OrderParams>) giftList.get(1);
							// The unreceived tab is preselected in onCreateView, so only index 0's
							// gifts start visible.
							visibleGifts.addAll(unreceivedGifts);
							setupListeners();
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
		 View view = inflater.inflate(CommonUtil.getResourcesID("gameshaires_floatwindow_giftfragment", "layout", context), container, false);
		 unreceivedTab = (TextView) view.findViewById(CommonUtil.getResourcesID("giftfragment_giftunreceived", "id", context));
		 receivedTab = (TextView) view.findViewById(CommonUtil.getResourcesID("giftfragment_received", "id", context));
		 giftListView = (ListView) view.findViewById(CommonUtil.getResourcesID("giftfragment_giftlist", "id", context));
		 unreceivedTab.setSelected(true);
		return view;
	}
	
	/**
	 * Runs after the gift list arrives. Each tab listener deselects the other tab, refills
	 * visibleGifts from its own list and refreshes the adapter, which is created here over
	 * visibleGifts and bound to the list view.
	 */
	private void setupListeners() {
		unreceivedTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (receivedTab.isSelected()) {
					receivedTab.setSelected(false);
				}
				visibleGifts.clear();
				visibleGifts.addAll(unreceivedGifts);
				unreceivedTab.setSelected(true);
				adapter.notifyDataSetChanged();
			}
		});
		receivedTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (unreceivedTab.isSelected()) {
					unreceivedTab.setSelected(false);
				}
				visibleGifts.clear();
				visibleGifts.addAll(receivedGifts);
				receivedTab.setSelected(true);
				adapter.notifyDataSetChanged();
			}
		});
		adapter = new GiftListAdapter(context, visibleGifts);
		adapter.itemClickListener = new GiftListAdapter.ItemOnClickListener() {
			
			@Override
			public void clickItem(final OrderParams item) {
				// A payType of 0 marks a gift not yet received, and its amount, as a string, is
				// sent with the receive request. Any other value copies productName to the
				// clipboard, and the toast tells the player the gift code was copied.
				if (item.getPayType() == 0) {
					giftApi.receiveGift(String.valueOf(item.getAmount()), new HttpCallBack() {
						
						@Override
						public void onSuccess(String result) {
							//get gift code
							giftParser.parseGiftCode(item, result, new DataResultCallback() {
								
								@Override
								public void onSuccess(Bundle bundle) {
									if (bundle.getString("errorMsg") == null) {
										ViewImageUtil.showToast(context, "领取成功");
										// On success the item leaves the unreceived and visible
										// lists and joins the received list, so it disappears from
										// the current view.
										unreceivedGifts.remove(item);
										receivedGifts.add(item);
										visibleGifts.remove(item);
										adapter.notifyDataSetChanged();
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
				} else {
					CommonUtil.copy(context, item.getProductName());
					ViewImageUtil.showToast(context, "礼包码已复制，请到游戏中兑换～");
				}
			}
		};
		giftListView.setAdapter(adapter);
	}
	
	public static GiftFragment newInstance() {
		return new GiftFragment();
	}
}
