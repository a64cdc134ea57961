/*
 * Shows order records in a ListView with two tabs that choose a type code: "2" for recharge
 * records and "1" for expense records. onAttach creates the ServerApi and ResponseParser.
 * onCreateView binds the views, wires the tabs and the back button, and loads type "2" at once.
 * Each load runs the request, then parseOrderList, then a check that the answer still matches the
 * selected tab, and finally refills the shared records list and sets a new adapter.
 */
package com.priterix.sdk.confuse.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priterix.sdk.confuse.api.ResponseParser;
import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.confuse.model.OrderParams;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.ViewImageUtil;
import com.priterix.sdk.s.app.floatwindow.adpater.RechargeListAdapter;

import java.util.ArrayList;

/**
 * Record list with a recharge tab and an expense tab, each reloaded from the server whenever it is
 * tapped.
 */
public class RechargeExpenseFragment extends Fragment {

    /**
     * Saved in onAttach and used for resource lookups and toasts, including those raised from
     * network callbacks.
     */
    private Context context;
    private ServerApi serverApi;
    private ResponseParser responseParser;
    private TextView rechargeTab;
    private TextView expenseTab;
    private ListView recordList;
    private RechargeListAdapter recordAdapter;
    /**
     * The single list handed to every new adapter. It is cleared and refilled in place, never
     * replaced.
     */
    private ArrayList<OrderParams> records= new ArrayList<>();
    private ImageView backButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        // Both helpers are created once per attach and reused for every load.
        this.serverApi = new ServerApi(activity);
        this.responseParser = new ResponseParser(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Resources are found by name at run time, so these layout and id names must match the
        // packaged resources exactly.
        android.view.View contentView =  layoutInflater.inflate(CommonUtil.getResourcesID("gameshaires_floatwindow_rechargefragment", "layout", context), viewGroup, false);
        rechargeTab = (TextView) contentView.findViewById(CommonUtil.getResourcesID("rechargefragment_rechargerecord", "id", context));
        expenseTab = (TextView) contentView.findViewById(CommonUtil.getResourcesID("rechargefragment_expenserecord", "id", context));
        recordList = (ListView) contentView.findViewById(CommonUtil.getResourcesID("rechargefragment_listview", "id", context));
        backButton = (ImageView) contentView.findViewById(CommonUtil.getResourcesID("rechargefragment_back", "id", context));

        // Matches the initial loadRecords("2") below, so the selected tab and the shown list agree
        // on first display.
        rechargeTab.setSelected(true);

        rechargeTab.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Only one tab stays selected; the tapped one takes the state from the other.
                if(expenseTab.isSelected()){
                    expenseTab.setSelected(false);
                }
                // view is rechargeTab itself, so this marks the tapped tab as selected.
                view.setSelected(true);
                loadRecords("2");  //更新充值记录
            }
        });

        expenseTab.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if(rechargeTab.isSelected()){
                    rechargeTab.setSelected(false);
                }
                view.setSelected(true);
                loadRecords("1");   //更新消费记录
            }
        });

        backButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // This fragment must be a child of another fragment, since it pops the parent's
                // child back stack, not its own.
                getParentFragment().getChildFragmentManager().popBackStack();
            }
        });

        loadRecords("2");

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public static RechargeExpenseFragment newInstance() {
        return new RechargeExpenseFragment();
    }

    /**
     * Every call sends a new request and none cancels an earlier one; an answer for the tab that is
     * no longer selected is dropped.
     */
    private void loadRecords(String type){
        // Transport failures and parse failures each show their own message as a toast, and
        // neither changes the list.
        serverApi.requestOrderList(type, new HttpCallBack() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                ViewImageUtil.showToast(context, errorMsg);
            }

            @Override
            public void onSuccess(String response) {
                responseParser.parseOrderList(response, new DataResultCallback() {
                    @Override
                    public void onFail(String errorMsg) {
                        ViewImageUtil.showToast(context, errorMsg);
                    }

                    @Override
                    public void onSuccess(Bundle bundle) {
                        // For type "2" the recharge tab must still be selected, and for type "1"
                        // it must not be. For example, a recharge reply that arrives after a
                        // switch to expenses returns here.
                        if (rechargeTab.isSelected() != "2".equals(type)) {
                            return;
                        }
                        // Only code 200 counts as success. Any other code shows errorMsg and
                        // leaves the current list as it was.
                        if(bundle.getInt("code")==200){
                            // the order list is carried as the first element of this bundle entry
                            ArrayList data = bundle.getIntegerArrayList("orderList");
                            // records is cleared and refilled in place, then a fresh adapter is
                            // set, so an empty result shows an empty list.
                            records.clear();
                            records.addAll((ArrayList<OrderParams>) data.get(0));
                            showRecords();
                        }else{
                            // The server's message comes back under the bundle's errorMsg key.
                            String msg = bundle.getString("errorMsg");
                            ViewImageUtil.showToast(context, msg);
                        }

                    }
                });

            }
        });

    }

    private void showRecords(){
        // Setting a new adapter, rather than notifying the old one, makes the list start again at
        // its top.
        recordAdapter = new RechargeListAdapter(context, records);
        recordList.setAdapter(recordAdapter);
    }

}
