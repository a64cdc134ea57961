/*
 * Shows a list of strategy entries in one tab of the float window. onAttach requests the list
 * through ServerApi, and ResponseParser turns the reply into a Bundle whose list entry holds the
 * items as its first element. A non-empty list is shown through StrategyListAdapter; an empty one
 * swaps in an empty-state layout. Tapping an item goes through StrategyItemClickListener to
 * openStrategyDetail, which shows a WebFragment child under a fixed tag and reuses that child on
 * later taps. Each attached child is recorded here and in the static
 * BaseFloatWindowActivity.openChildFragment, and recorded there again when this tab is shown.
 */
package com.priterix.sdk.confuse.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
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
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.ViewImageUtil;
import com.priterix.sdk.s.app.floatwindow.BaseFloatWindowActivity;
import com.priterix.sdk.s.app.floatwindow.adpater.StrategyListAdapter;

import java.util.ArrayList;

public class StrategyFragment extends Fragment {

    /**
     * Set to the host activity in onAttach and used for resource lookups, toasts and the API
     * helpers, so it must be set before onCreateView runs.
     */
    Context context;

    private ListView listView;
    private StrategyListAdapter adapter;
    private LinearLayout dataLayout;
    private RelativeLayout emptyLayout;
    private Fragment childFragment;
    /**
     * The single detail child is found and reused by this tag in openStrategyDetail.
     */
    private String childTag = "strategywebFragment";

    /**
     * Replaced outright by the parsed list on a successful reply, not appended to.
     */
    private ArrayList<OrderParams> strategies = new ArrayList<OrderParams>();

    /**
     * Package-visible so StrategyItemClickListener can request item details through this
     * fragment's ServerApi.
     */
    ServerApi serverApi;
    ResponseParser responseHandler;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        serverApi = new ServerApi(activity);
        responseHandler = new ResponseParser(context);
        // The reply handlers below use listView, dataLayout and emptyLayout, which are set in
        // onCreateView, so they depend on that method having run by the time a reply arrives.
        serverApi.requestStrategyList(new HttpCallBack() {
            @Override
            public void onFail(int code, String responseString) {
                // A network failure shows the response text as a toast and leaves the list as it
                // was.
                ViewImageUtil.showToast(context,responseString);
            }

            @Override
            public void onSuccess(String responseString) {
                responseHandler.parseStrategyList(responseString, new DataResultCallback() {
                    @Override
                    public void onFail(String errorMsg) {
                        ViewImageUtil.showToast(context,errorMsg);
                    }

                    @Override
                    public void onSuccess(Bundle bundle) {
                        // A missing errorMsg key marks success; any non-null errorMsg is shown as
                        // a toast instead of the list.
                        if (bundle.getString("errorMsg") == null) {
                            // The parser stores the item list as the first element of this bundle entry
                            ArrayList arrayList = bundle.getIntegerArrayList("strategyList");
                            strategies = (ArrayList<OrderParams>) arrayList.get(0);
                            // An empty list hides the data area and shows the empty-state layout;
                            // setupAdapter is skipped, so the list view gets no adapter.
                            if (strategies.size() == 0) {
                                dataLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                setupAdapter();
                            }
                        } else {
                            String errorMsg = bundle.getString("errorMsg");
                            ViewImageUtil.showToast(context,errorMsg);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        // Keeping the latest child lets onHiddenChanged put it back into the shared static slot
        // later.
        this.childFragment = childFragment;
        // openChildFragment is one static slot shared with other tabs such as WalletFragment, so
        // the child attached most recently in any of them is the one held there.
        BaseFloatWindowActivity.openChildFragment = childFragment;
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resource ids are resolved by name at run time through CommonUtil, so these names must
        // match the packaged resources exactly, spelling included.
        View rootView = inflater.inflate(CommonUtil.getResourcesID("gameshaires_floatwindow_strategyfragment", "layout", context), container, false);
        listView = rootView.findViewById(CommonUtil.getResourcesID("strategyfragment_list", "id", context));
        dataLayout = rootView.findViewById(CommonUtil.getResourcesID("strategyfragemnt_dataLayout", "id", context));
        emptyLayout = rootView.findViewById(CommonUtil.getResourcesID("strategyfragemnt_withoutStrategy_Layout", "id", context));

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing this tab again restores its own child to the shared slot, since another tab may
        // have replaced it while this one was hidden.
        if(!hidden && childFragment != null) {
            BaseFloatWindowActivity.openChildFragment = childFragment;
        }
        super.onHiddenChanged(hidden);
    }

    public static StrategyFragment newInstance() {
        return new StrategyFragment();
    }

    /**
     * Clicks go through StrategyItemClickListener, which ends in openStrategyDetail on this fragment.
     */
    private void  setupAdapter() {
        adapter = new StrategyListAdapter(context, strategies);
        // The listener keeps a reference to this fragment so a tap can reach serverApi or
        // openStrategyDetail.
        adapter.itemClickListener = new StrategyItemClickListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * Package-private so StrategyItemClickListener can call it. The first call adds a new
     * WebFragment on the back stack under childTag; later calls find that fragment, overwrite its
     * four argument strings and attach it again without adding a back stack entry.
     */
    final void openStrategyDetail(String title, String content, String time, String author) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(childTag);
        if(fragment == null) {
            fragment = WebFragment.newInstance(title, content, time, author);
            ft.addToBackStack("strategyBackStack")
                    .add(CommonUtil.getResourcesID("strategyfragemnt_framelayout", "id",context),
                            fragment,
                            childTag);
        }else {
            // The existing fragment's argument bundle is updated in place under WebFragment's key
            // constants instead of building a new fragment.
            fragment.getArguments().putString(WebFragment.KEY_TITLE, title);
            fragment.getArguments().putString(WebFragment.KEY_CONTENT, content);
            fragment.getArguments().putString(WebFragment.KEY_TIME, time);
            fragment.getArguments().putString(WebFragment.KEY_AUTHOR, author);
            ft.attach(fragment);
        }
        ft.commit();
    }
}
