/*
 * Builds the floating ball's popup menu by inflating a layout into this view. Each entry is shown
 * only when its FloatConfig switch is on and its ApiUrls address is non-empty; the change-user
 * entry depends only on the sdk id from LocalConfig. One shared listener picks the action by
 * comparing the clicked view with the stored layouts. The user entry opens a landscape or portrait
 * activity and closes the float, the change-user entry asks the core SdkManager to switch users,
 * and the other entries open their URL through SdkWebLauncher. The context passed in must be an
 * Activity.
 */
package com.priterix.sdk.app.floatball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priterix.sdk.confuse.api.ApiUrls;
import com.priterix.sdk.confuse.core.SdkManager;
import com.priterix.sdk.confuse.local.LocalConfig;
import com.priterix.sdk.confuse.util.SdkWebLauncher;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.s.app.floatwindow.FloatWindowLandActivity;
import com.priterix.sdk.s.app.floatwindow.FloatWindowPortActivity;

public class FloatMenuView extends LinearLayout {
	
	private RelativeLayout userLayout;
	private RelativeLayout msgLayout;
	private RelativeLayout giftLayout;
	private RelativeLayout csLayout;
	private RelativeLayout bbsLayout;
	private RelativeLayout gameLayout;
	private RelativeLayout changeUserLayout;
	
	private Context context;
	private View popView;
	private FloatConfig floatConfig;
	private Activity activity;
	
	public FloatMenuView(Context context) {
		super(context);
		this.context = context;
		// The cast fails with ClassCastException for a non-Activity context; the user entry needs
		// an Activity to start its activity and to reach FloatManager.
		this.activity = (Activity) context;
		getPopWindow();
		initViews();
	}

	public FloatMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.activity = (Activity) context;
		getPopWindow();
		initViews();
	}

	/**
	 * Inflates only once and caches the result, attaching it to this view because the view is
	 * passed as root. The constructors call it before initViews, which looks up every entry inside
	 * popView.
	 */
	public View getPopWindow(){
		if(popView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			popView = inflater.inflate(getResourceId("gameshaires_float_popwindow", "layout", context), FloatMenuView.this);
		}
		return popView;
	}
	
	
	private void initViews() {
		
		floatConfig = new FloatConfig(context);

		userLayout = (RelativeLayout) popView.findViewById(getResourceId(
				"gameshaires_float_user", "id", context));

		msgLayout = (RelativeLayout) popView.findViewById(getResourceId(
				"gameshaires_float_msg", "id", context));
		
		giftLayout = (RelativeLayout) popView.findViewById(getResourceId(
				"gameshaires_float_gift", "id", context));

		csLayout = (RelativeLayout) popView.findViewById(getResourceId(
				"gameshaires_float_cs", "id", context));
		
		bbsLayout = (RelativeLayout) popView.findViewById(getResourceId(
				"gameshaires_float_bbs", "id", context));
		
		gameLayout = (RelativeLayout) popView.findViewById(getResourceId(
				"gameshaires_float_game", "id", context));
		
		changeUserLayout = (RelativeLayout) popView.findViewById(getResourceId(
				"gameshaires_float_changeuser", "id", context));
		
		// Shown only when the sdk id is exactly "1"; a null or any other id hides the entry.
		if("1".equals(LocalConfig.getSdkId(context))){
			changeUserLayout.setVisibility(View.VISIBLE);
		}else{
			changeUserLayout.setVisibility(View.GONE);
		}
		
		// For example, ucenter defaults to true, so with a non-empty sideBarUserCenter the entry
		// shows; msg defaults to false, so its entry stays hidden unless true was stored.
		if(floatConfig.isUcenterEnabled() && !TextUtils.isEmpty(ApiUrls.sideBarUserCenter)){
			userLayout.setVisibility(View.VISIBLE);
		}else{
			userLayout.setVisibility(View.GONE);
		}
		
		if(floatConfig.isMsgEnabled() && !TextUtils.isEmpty(ApiUrls.sideBarMsg)){
			msgLayout.setVisibility(View.VISIBLE);
		}else{
			msgLayout.setVisibility(View.GONE);
		}
		
		if(floatConfig.isGiftEnabled() && !TextUtils.isEmpty(ApiUrls.sideBarGameGift)){
			giftLayout.setVisibility(View.VISIBLE);
		}else{
			giftLayout.setVisibility(View.GONE);
		}
		
		if(floatConfig.isCsEnabled() && !TextUtils.isEmpty(ApiUrls.onlineCsSite)){
			csLayout.setVisibility(View.VISIBLE);
		}else{
			csLayout.setVisibility(View.GONE);
		}
		
		if(floatConfig.isBbsEnabled() && !TextUtils.isEmpty(ApiUrls.reservedUrlD)){
			bbsLayout.setVisibility(View.VISIBLE);
		}else{
			bbsLayout.setVisibility(View.GONE);
		}
		
		if(floatConfig.isGameEnabled() && !TextUtils.isEmpty(ApiUrls.sideBarGameCenter)){
			gameLayout.setVisibility(View.VISIBLE);
		}else{
			gameLayout.setVisibility(View.GONE);
		}
		
		

		// clickListener is a field initializer, which runs before the constructor body, so it is
		// already set when initViews attaches it here.
		userLayout.setOnClickListener(clickListener);
		msgLayout.setOnClickListener(clickListener);
		giftLayout.setOnClickListener(clickListener);
		csLayout.setOnClickListener(clickListener);
		bbsLayout.setOnClickListener(clickListener);
		gameLayout.setOnClickListener(clickListener);
		changeUserLayout.setOnClickListener(clickListener);
		
		floatConfig.commit();
	}

	OnClickListener clickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			 // The checks are separate ifs, not else-if; only one can match because v is a single
			 // view.
			 if(v == userLayout){
				 if(TextUtils.isEmpty(ApiUrls.sideBarUrl)){
					 showToast(CommonUtil.getStringByName("gameshaires_tips_url_not_exit", context));
				 }else{
					 if(CommonUtil.isScreenLandscape(context)){
						 activity.startActivity(new Intent(activity, FloatWindowLandActivity.class));
					 }else{
						 activity.startActivity(new Intent (activity, FloatWindowPortActivity.class));
					 }
					 // Closes the float after the activity is launched, so the menu does not stay
					 // on top of it.
					 FloatManager.getInstance(activity).closeFloat();
				 }
				 
			 }
			 if(v == msgLayout){
				 if(TextUtils.isEmpty(ApiUrls.sideBarMsg)){
					 showToast(CommonUtil.getStringByName("gameshaires_tips_url_not_exit", context));
				 }else{
					 SdkWebLauncher.openUrl(context, ApiUrls.sideBarMsg);
				 }
			 }
			 if(v == giftLayout){
				 if(TextUtils.isEmpty(ApiUrls.sideBarGameGift)){
					 showToast(CommonUtil.getStringByName("gameshaires_tips_url_not_exit", context));
				 }else{
					 SdkWebLauncher.openUrl(context, ApiUrls.sideBarGameGift);
				 }
			 }
			 if(v == csLayout){
				 if(TextUtils.isEmpty(ApiUrls.onlineCsSite)){
					 showToast(CommonUtil.getStringByName("gameshaires_tips_url_not_exit", context));
				 }else{
					 SdkWebLauncher.openUrl(context, ApiUrls.onlineCsSite);
				 }
			 }
			 if(v == bbsLayout){
				 if(TextUtils.isEmpty(ApiUrls.reservedUrlD)){
					 showToast(CommonUtil.getStringByName("gameshaires_tips_url_not_exit", context));
				 }else{
					 SdkWebLauncher.openUrl(context, ApiUrls.reservedUrlD);
				 }
			 }
			 if(v == gameLayout){
				 if(TextUtils.isEmpty(ApiUrls.sideBarGameCenter)){
					 showToast(CommonUtil.getStringByName("gameshaires_tips_url_not_exit", context));
				 }else{
					 SdkWebLauncher.openUrl(context, ApiUrls.sideBarGameCenter);
				 }
			 }
			 if(v == changeUserLayout){
				 // Two SdkManager classes are used: the manager one holds the static
				 // switchCallback and appContext, and the imported core one performs the switch.
				 // If either static is null, a toast is shown and the switch is not started.
				 if(com.priterix.sdk.confuse.manager.SdkManager.switchCallback == null){
					 Toast.makeText(context, CommonUtil.getStringByName("gameshaires_tips_switch_no_callback", context), Toast.LENGTH_SHORT).show();
					 return;
				 }
				 if(com.priterix.sdk.confuse.manager.SdkManager.appContext == null){
					 Toast.makeText(context, CommonUtil.getStringByName("gameshaires_tips_need_context", context), Toast.LENGTH_SHORT).show();
					 return;
				 }
				 SdkManager.getInstance().userSwitch(context, com.priterix.sdk.confuse.manager.SdkManager.switchCallback);
			 }
		}
	};

	private void showToast(String message){
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Looks resources up by name through CommonUtil, so these ids are resolved at runtime rather
	 * than taken from R constants.
	 */
	private int getResourceId(String resName, String type, Context context){
		return CommonUtil.getResourcesID(resName, type, context);
	}
}
