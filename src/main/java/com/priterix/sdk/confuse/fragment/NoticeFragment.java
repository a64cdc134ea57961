/*
 * Shows the float window's notice list and hosts a notice's detail page. On attach it builds its
 * server API and parser and requests the list, and the parsed list either fills the ListView or
 * swaps in the empty layout. Clicks pass through NoticeItemClickListener and the detail callbacks
 * to openNoticeDetail, which adds or reattaches a WebFragment in a child container. Hosted child
 * fragments are published to BaseFloatWindowActivity.openChildFragment.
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
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.s.app.floatwindow.BaseFloatWindowActivity;
import com.priterix.sdk.s.app.floatwindow.FloatWindowInterface;
import com.priterix.sdk.s.app.floatwindow.FloatWindowLandActivity;
import com.priterix.sdk.s.app.floatwindow.FloatWindowPortActivity;
import com.priterix.sdk.s.app.floatwindow.adpater.NoticeListAdapter;
import com.priterix.sdk.framework.utils.ViewImageUtil;

import java.util.ArrayList;

public class NoticeFragment extends Fragment{

    /**
     * Set in onAttach and package-private, so the click callbacks can use it for their toasts.
     */
    Context context;
    ServerApi serverApi;
    ResponseParser responseParser;
    private LinearLayout dataLayout;
    private RelativeLayout emptyLayout;
    private ListView noticeList;
    private NoticeListAdapter noticeAdapter;
    /**
     * Starts empty and is replaced wholesale by the parsed list; NoticeDetailResultCallback scans
     * it for notices still marked unread.
     */
    ArrayList<OrderParams> notices = new ArrayList<>();
    private String fragmentTag = "noticewebFragment";
    private Fragment childFragment;
    /**
     * The host activity seen through its float-window interface, which the detail callback uses to
     * hide the notice red dot.
     */
    FloatWindowInterface floatWindow;

    public NoticeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.serverApi = new ServerApi(activity);
        this.responseParser = new ResponseParser(context);
        // The cast follows the screen orientation, so the host must be the landscape activity in
        // landscape and the portrait one otherwise, or a ClassCastException is thrown.
        if(CommonUtil.isScreenLandscape(context)){
            this.floatWindow = (FloatWindowLandActivity)activity;
        }else{
            this.floatWindow = (FloatWindowPortActivity)activity;
        }

        // The request starts as soon as the fragment attaches, before onCreateView, and its
        // success path uses the layouts and ListView assigned there.
        this.serverApi.requestNoticeList(new HttpCallBack() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                ViewImageUtil.showToast(context, errorMsg);
            }

            @Override
            public void onSuccess(String response) {

                responseParser.parseNoticeList(response, new DataResultCallback() {
                    @Override
                    public void onFail(String errorMsg) {
                        ViewImageUtil.showToast(context, errorMsg);
                    }

                    @Override
                    public void onSuccess(Bundle bundle) {
                        String error = bundle.getString("errorMsg");
                        // A missing errorMsg entry means the parse succeeded; a present one is
                        // shown as a toast instead.
                        if(error==null){
                            // the notice list is carried as the first element of this bundle entry
                            ArrayList data = bundle.getIntegerArrayList("noticesList");
                            notices=(ArrayList<OrderParams>) data.get(0);
                            // An empty list hides the data area and shows the empty-state layout,
                            // and no adapter is set in that case.
                            if(notices.size()==0){
                                dataLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }else{
                                setupAdapter();
                            }
                        }else{
                            ViewImageUtil.showToast(context, error);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        // Remembers the latest child and publishes it to the shared static so the activity can see
        // which child fragment is open.
        this.childFragment = childFragment;
        BaseFloatWindowActivity.openChildFragment = childFragment;
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        android.view.View contentView =  layoutInflater.inflate(CommonUtil.getResourcesID("gameshaires_floatwindow_noticefragment", "layout", context), viewGroup, false);
        noticeList = (ListView) contentView.findViewById(CommonUtil.getResourcesID("noticefragment_list", "id", context));
        dataLayout = (LinearLayout)contentView.findViewById(CommonUtil.getResourcesID("noticefragemnt_dataLayout", "id", context));
        emptyLayout = (RelativeLayout)contentView.findViewById(CommonUtil.getResourcesID("noticefragemnt_withoutNotices_Layout", "id", context));
        return contentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When this page is shown again its remembered child is republished, because
        // SettingFragment writes the same static while this page is hidden.
        if(!hidden){
            if(this.childFragment!=null) {
                BaseFloatWindowActivity.openChildFragment = this.childFragment;
            }
        }
        super.onHiddenChanged(hidden);
    }

    public static NoticeFragment newInstance() {
        return new NoticeFragment();
    }

    /**
     * Binds the current notices to the list and gives the adapter a click listener holding this
     * fragment, through which the click callbacks reach its fields.
     */
    private void setupAdapter(){
        noticeAdapter = new NoticeListAdapter(context, notices);
        noticeAdapter.itemClickListener = new NoticeItemClickListener(this);

        noticeList.setAdapter(noticeAdapter);

    }

    /**
     * Only the first call adds the WebFragment to the container and the back stack; later calls
     * overwrite the existing fragment's arguments and attach it without a new back-stack entry.
     */
    final void openNoticeDetail(String title, String content, String time, String author){
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment target = getChildFragmentManager().findFragmentByTag(fragmentTag);

        if(target==null){
            target = WebFragment.newInstance(title, content, time, author);
            ((WebFragment)target).setHostContext(context);
            transaction.addToBackStack("noticeBackStack").add(CommonUtil.getResourcesID("noticefragemnt_framelayout", "id", context), target, fragmentTag);
        }else{
            target.getArguments().putString(WebFragment.KEY_TITLE, title);
            target.getArguments().putString(WebFragment.KEY_CONTENT,content);
            target.getArguments().putString(WebFragment.KEY_TIME,time);
            target.getArguments().putString(WebFragment.KEY_AUTHOR,author);
            transaction.attach(target);
        }

        transaction.commit();

    }
}
