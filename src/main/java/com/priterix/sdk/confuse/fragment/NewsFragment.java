/*
 * Shows the player's news list inside the floating window and opens a web detail view for a chosen
 * item as a child fragment. On attach it keeps the host activity as a FloatWindowInterface and
 * requests the list for the stored user name. An empty result swaps in the no-news layout;
 * otherwise setupAdapter binds the list to a NewsItemClickListener. The package-private fields are
 * read by that listener and its detail callbacks.
 */
package com.priterix.sdk.confuse.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.priterix.sdk.confuse.api.ResponseParser;
import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.confuse.model.OrderParams;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.ViewImageUtil;
import com.priterix.sdk.s.app.floatwindow.BaseFloatWindowActivity;
import com.priterix.sdk.s.app.floatwindow.FloatWindowInterface;
import com.priterix.sdk.s.app.floatwindow.FloatWindowLandActivity;
import com.priterix.sdk.s.app.floatwindow.FloatWindowPortActivity;
import com.priterix.sdk.s.app.floatwindow.adpater.NewsListAdapter;

import java.util.ArrayList;

public class NewsFragment extends Fragment {
	
	Context context;
	
	/**
	 * Replaced by the parsed list in onAttach; the click listener scans it for unread items.
	 */
	ArrayList<OrderParams> newsList = new ArrayList<OrderParams>();
	
	private ListView listView;
	private RelativeLayout noNewsLayout;
	private LinearLayout dataLayout;
	
	/**
	 * Tag of the detail child, letting openNewsDetail find and reuse it instead of adding another.
	 */
	private String fragmentTag = "newswebFragment";
	private Fragment childFragment;
	
	NewsListAdapter newsAdapter;
	ServerApi newsApi;
	ResponseParser newsParser;
	
	FloatWindowInterface floatWindow;

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
		// The host must be the landscape or portrait float-window activity matching the current
		// orientation; any other activity makes the cast throw.
		if(CommonUtil.isScreenLandscape(activity)){
			floatWindow = (FloatWindowLandActivity) activity;
		}else{
			floatWindow = (FloatWindowPortActivity) activity;
		}
		newsApi = new ServerApi(context);
		newsParser = new ResponseParser(context);
		newsApi.requestNewsList(ConfigManager.getUserName(context), new HttpCallBack() {
			
			@Override
			public void onSuccess(String result) {
				//get news list
				newsParser.parseNewsList(result, new DataResultCallback() {
					
					@Override
					public void onSuccess(Bundle bundle) {
						if (bundle.getString("errorMsg") == null) {
							// the bundle carries the news list as the first element
							ArrayList contentList = bundle.getIntegerArrayList("contentList");
							newsList = (ArrayList<OrderParams>) contentList.get(0);
							// An empty list hides the data area and shows the no-news layout;
							// setupAdapter is skipped, so newsAdapter stays null.
							if (newsList.size() == 0) {
								noNewsLayout.setVisibility(View.VISIBLE);
								dataLayout.setVisibility(View.GONE);
							} else {
								setupAdapter();
							}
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
	public void onAttachFragment(Fragment childf) {
		// Remembered so onHiddenChanged can put it back into the shared static field when this
		// fragment is shown again.
		childFragment = childf;
		BaseFloatWindowActivity.openChildFragment = childFragment;
		super.onAttachFragment(childf);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View view = inflater.inflate(CommonUtil.getResourcesID("gameshaires_floatwindow_newsfragment", "layout", context), container, false);
		 listView = (ListView) view.findViewById(CommonUtil.getResourcesID("newsfragment_list", "id", context));
		 noNewsLayout = (RelativeLayout) view.findViewById(CommonUtil.getResourcesID("newsfragemnt_withoutNews_Layout", "id", context));
		 dataLayout = (LinearLayout) view.findViewById(CommonUtil.getResourcesID("newsfragemnt_dataLayout", "id", context));
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Does nothing unless a child attached since the last onResume, which clears this
		// reference.
		if (!hidden && childFragment != null) {
			BaseFloatWindowActivity.openChildFragment = childFragment;
		}
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Cleared on every resume, so a child recorded before resuming is not republished by
		// onHiddenChanged.
		childFragment = null;
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	public static NewsFragment newInstance() {
		return new NewsFragment();
	}
	
	private void setupAdapter(){
		newsAdapter = new NewsListAdapter(context, newsList);
		newsAdapter.itemClickListener = new NewsItemClickListener(this);
		listView.setAdapter(newsAdapter);
	}
	
	/**
	 * The first call creates a WebFragment, adds it under fragmentTag in the frame layout and puts
	 * the transaction on the back stack. Later calls overwrite the tagged fragment's argument keys
	 * and attach it again. Callers pass the item's appId, productName, orderNo and signature as
	 * title, content, time and author.
	 */
	final void openNewsDetail(String title, String content, String time, String author){
		
		FragmentTransaction fragmentTran = getChildFragmentManager().beginTransaction();
		Fragment cfragment = getChildFragmentManager().findFragmentByTag(fragmentTag);
		if (cfragment == null) {
			WebFragment webFragment = WebFragment.newInstance(title, content, time, author);
			webFragment.setHostContext(context);
			fragmentTran.addToBackStack("newsBackStack")
			.add(CommonUtil.getResourcesID("newsfragemnt_framelayout", "id", context), webFragment, fragmentTag);
		} else {
			cfragment.getArguments().putString(WebFragment.KEY_TITLE, title);
			cfragment.getArguments().putString(WebFragment.KEY_CONTENT, content);
			cfragment.getArguments().putString(WebFragment.KEY_TIME, time);
			cfragment.getArguments().putString(WebFragment.KEY_AUTHOR, author);
			fragmentTran.attach(cfragment);
		}
		fragmentTran.commit();
	}
}
