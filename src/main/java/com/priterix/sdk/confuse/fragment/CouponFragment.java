/*
 * Shows the user's coupons in a list and lets a click on a row claim that coupon. The coupon list
 * is requested as soon as the fragment attaches, before its view exists. The reply is parsed into
 * a Bundle, and its inner list becomes the adapter's data. Once the list is bound, the static
 * coupon-tip flag is cleared and the host window's red point is hidden. Claiming a coupon sends
 * its id, passes the reply to parseCouponUse and redraws the rows.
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

import com.priterix.sdk.confuse.api.ResponseParser;
import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.confuse.model.ApiResult;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.ViewImageUtil;
import com.priterix.sdk.s.app.floatwindow.BaseFloatWindowActivity;
import com.priterix.sdk.s.app.floatwindow.FloatWindowInterface;
import com.priterix.sdk.s.app.floatwindow.FloatWindowLandActivity;
import com.priterix.sdk.s.app.floatwindow.FloatWindowPortActivity;
import com.priterix.sdk.s.app.floatwindow.adpater.FloatWindowCouponListAdapter;

import java.util.ArrayList;

public class CouponFragment extends Fragment {
  private Context context;
  private ListView couponList;

  private ServerApi serviceApi;
  private ResponseParser serviceParser;
  /**
   * The host is seen only through FloatWindowInterface once the cast in onAttach is done.
   */
  private FloatWindowInterface floatWindow;
  /**
   * This list is replaced as a whole by the parsed list on each successful load.
   */
  private ArrayList<ApiResult> coupons = new ArrayList<>();
  private FloatWindowCouponListAdapter couponAdapter;

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.context = activity;
    this.serviceApi = new ServerApi(context);
    this.serviceParser = new ResponseParser(context);

    // The host is cast to the landscape or portrait activity to match the current orientation; a
    // host of any other type throws ClassCastException here.
    if (CommonUtil.isScreenLandscape(context)) {
      floatWindow = (FloatWindowLandActivity) activity;
    } else {
      floatWindow = (FloatWindowPortActivity) activity;
    }

    // Loading starts in onAttach, so the reply can arrive before or after onCreateView.
    // bindCoupons reads couponList, which only onCreateView sets.
    serviceApi.requestCouponList(new HttpCallBack() {
      @Override public void onFail(int errorCode, String errorMsg) {
        ViewImageUtil.showToast(context, errorMsg);
      }

      @Override public void onSuccess(String response) {
        serviceParser.parseCouponDetailList(response, new DataResultCallback() {
          @Override public void onFail(String errorMsg) {
            ViewImageUtil.showToast(context, errorMsg);
          }

          @Override public void onSuccess(Bundle bundle) {
            // A missing "errorMsg" is taken as success. The "couponList" entry is a list whose
            // first element is the coupon list itself.
            if (bundle.getString("errorMsg") == null) {
              ArrayList listOfList = bundle.getIntegerArrayList("couponList");
              coupons = (ArrayList) listOfList.get(0);
              bindCoupons();
            } else {
              String errorMsg = bundle.getString("errorMsg");
              ViewImageUtil.showToast(context, errorMsg);
            }
          }
        });
      }
    });
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    View view = inflater.inflate(CommonUtil.getResourcesID("gameshaires_floatwindow_couponfragment", "layout", context),
            container, false);

    couponList = (ListView) view.findViewById(CommonUtil.getResourcesID("couponfragment_couponlist", "id", context));
    return view;
  }

  public CouponFragment() { }
  public static CouponFragment newInstance() {
    return new CouponFragment();
  }

  private void bindCoupons() {
    // A new adapter is built over the current coupons list on every bind.
    couponAdapter = new FloatWindowCouponListAdapter(context, coupons);
    couponList.setAdapter(couponAdapter);
    couponAdapter.itemClickListener = new FloatWindowCouponListAdapter.ItemOnClickListener() {
      @Override public void clickItem(ApiResult coupon) {
        // The id sent to receiveCoupon is coupon.getCouponId() converted to a string.
        serviceApi.receiveCoupon(String.valueOf(coupon.getCouponId()), new HttpCallBack() {
          @Override public void onFail(int errorCode, String errorMsg) {
            ViewImageUtil.showToast(context, errorMsg);
          }

          @Override public void onSuccess(String response) {
            // The clicked coupon is passed to the parser along with the reply.
            serviceParser.parseCouponUse(coupon, response, new DataResultCallback() {
              @Override public void onFail(String errorMsg) {
                ViewImageUtil.showToast(context, errorMsg);
              }

              @Override public void onSuccess(Bundle bundle) {
                String msg = bundle.getString("msg");
                ViewImageUtil.showToast(context, msg);
                // notifyDataSetChanged redraws the rows from the same coupons list, so any change
                // made to its items shows up without rebinding.
                couponAdapter.notifyDataSetChanged();
              }
            });

          }
        });
      }
    };

    // The tip flag is cleared and the red point hidden only after a successful bind; a failed load
    // leaves both as they were.
    BaseFloatWindowActivity.isCouponsTips = false;
    floatWindow.hideCouponsRedPoint();
  }
}
