/*
 * Binds the platform core to the QuickSDK channel: mInit stores the Activity, forwards onCreate
 * and registers init, login, switch, logout and pay notifiers before initializing with the product
 * code and key from the platform config. Login and switch both open the channel login, and the
 * resulting token and uid are posted to the game server by mLogin2Server. The shared
 * isPlatformSwitch flag then decides whether the outcome is reported as a login or as an account
 * switch. Payments are converted into QuickSDK order and role objects. Role events go through
 * submitRoleInfo, which keeps per-role flags and creation times in MConfigManager so later events
 * know whether creation was already reported; every method using mActivity depends on mInit having
 * run first.
 */
package com.priterix.sdk.m.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.m.controller.PlatformCore;
import com.priterix.sdk.module.http.SdkApiClient;
import com.priterix.sdk.m.interfaces.MLoginCallback;
import com.priterix.sdk.msdk.model.MConfigManager;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QuickSDK 平台实现
 *
 */
public class QUICKSDK extends PlatformCore {
	private static final String PlatformName = "QUICK_SDK";
	/**
	 * Key prefix for the per-role "creation reported" flag; with role_id "42" the stored key is
	 * "roleCreate42".
	 */
	private static final String RoleCreateTAG = "roleCreate";
	/**
	 * Key prefix for the stored creation time in seconds; with role_id "42" the key is
	 * "roleCreateTime42".
	 */
	private static final String RoleCreateTimeTAG = "roleCreateTime";
	private Activity mActivity;
	/**
	 * Set false by mUserLogin and true by mUserSwitch, mUserLogout and a channel account switch;
	 * read when the server login answers, to choose the login or the switch handler.
	 */
	private boolean isPlatformSwitch = false;// 平台是否切换账号
	
	/**
	 * sdk初始化状态
	 */
	private boolean isInitSuccess = false;
	private boolean isInitFirst = true;

	@Override
	public void mInit(Context context) {
		super.mInit(context);
		
		// The cast throws ClassCastException unless the context is an Activity; the stored
		// Activity is what every later SDK call, dialog and MConfigManager access uses.
		mActivity=(Activity) context;
		Sdk.getInstance().onCreate(mActivity);
		sendLog("QUICK --> mInit");
		
		this.sdkInit();
	}

	@Override
	public void mUserLogin(Context context) {
		super.mUserLogin(context);
		sendLog("QUICK --> mUserLogin");
		// Cleared so the server result of this request is delivered as a plain login, unless a
		// channel switch notification sets the flag again before it arrives.
		isPlatformSwitch = false;
		User.getInstance().login(mActivity);
	}

	@Override
	public void mUserSwitch(Context context) {
		super.mUserSwitch(context);
		sendLog("QUICK --> mUserSwitch");
		// Marks the next login result as a switch; the same User.login call is used, only the flag
		// differs.
		isPlatformSwitch = true;
		User.getInstance().login(mActivity);
	}

	@Override
	public void mUserLogout(Context context) {
		super.mUserLogout(context);
		sendLog("QUICK --> mUserLogout");
		// Left true after a logout, so a login result that arrives without a new mUserLogin call
		// goes to the switch handlers.
		isPlatformSwitch = true;
		User.getInstance().logout(mActivity);
	}

	@Override
	public void mUserPay(Context context, final HashMap<String, String> payInfo) {
		super.mUserPay(context, payInfo);
		sendLog("QUICK --> mUserPay");
		// payInfo is passed on unchanged; sdkPay reads keys such as "money", "order_no_m" and
		// "order_cch_data" from it.
		this.sdkPay(payInfo);
	}

	@Override
	public void mRoleCreate(HashMap<String, String> infos) {
		super.mRoleCreate(infos);
		sendLog("QUICK_SDK"+"mRoleCreate");
		// Each role hook maps to a report type: creation to "createRole", entering to
		// "enterServer", upgrade to "levelUp"; only "createRole" is handled specially in
		// submitRoleInfo.
		this.detailRoleCreate(infos);
	}

	@Override
	public void mRoleEnterGame(HashMap<String, String> infos) {
		super.mRoleEnterGame(infos);
		sendLog("QUICK_SDK"+"mRoleEnterGame");
		this.detailRoleEnterGame(infos);
	}

	@Override
	public void mRoleUpgrade(HashMap<String, String> infos) {
		super.mRoleUpgrade(infos);
		sendLog("QUICK_SDK"+"mRoleUpgrade");
		this.detailRoleUpgrade(infos);
	}

	@Override
	public void mExitGame(Context context) { 
		super.mExitGame(context);
		
		//监听退出通知
		QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
			@Override
			public void onSuccess() {
					getPlatformCallBack().onExitGameSuccess();
			}
			@Override
			public void onFailed(String code, String msg) {
					getPlatformCallBack().onExitGameFail();
			}
		});
		
		// The exit notifier is set before either exit path so the result of Sdk.exit reaches
		// onExitGameSuccess or onExitGameFail. When the channel shows its own exit dialog, exit is
		// called directly; otherwise a local dialog asks first, only its positive button calls
		// exit, and the negative button just dismisses with no callback.
		if (QuickSDK.getInstance().isShowExitDialog()) {
			Sdk.getInstance().exit(mActivity);//调用退出
		} else {
			new AlertDialog.Builder(mActivity)
					.setTitle("退出")
					.setMessage("是否退出游戏?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Sdk.getInstance().exit(mActivity);// 调用退出
								}
							}).setNegativeButton("取消", null)
					.show();
		}
	}

	@Override
	public void mOnStart() {
		super.mOnStart();
		// Lifecycle forwards use the Activity saved in mInit, so they rely on mInit having run
		// first; each hook calls super before forwarding to the channel.
		Sdk.getInstance().onStart(mActivity);
		System.out.println("Quick调用mOnStart");
	}

	@Override
	public void mOnResume() {
		super.mOnResume();
		Sdk.getInstance().onResume(mActivity);
		System.out.println("Quick调用mOnResume");
	}

	@Override
	public void mOnPause() {
		super.mOnPause();
		Sdk.getInstance().onPause(mActivity);
	}

	@Override
	public void mOnStop() {
		super.mOnStop();
		Sdk.getInstance().onStop(mActivity);
	}

	@Override
	public void mOnDestroy() {
		super.mOnDestroy();
		Sdk.getInstance().onDestroy(mActivity);
	}

	@Override
	public void mOnRestart() {
		super.mOnRestart();
		Sdk.getInstance().onRestart(mActivity);
	}

	@Override
	public void mOnActivityResult(int requestCode, int resultCode, Intent data) {
		super.mOnActivityResult(requestCode, resultCode, data);
		Sdk.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
	}

	@Override
	public void mOnNewIntent(Intent intent) {
		super.mOnNewIntent(intent);
		// Unlike the other forwards, only the Intent is passed here, not the Activity.
		Sdk.getInstance().onNewIntent(intent);
	}

	@Override
	public void mOnConfigurationChanged(Configuration newConfig) {
		super.mOnConfigurationChanged(newConfig);
	}

	// 以下为私有方法
	
	/**
	 * 注册SDK回调并初始化SDK
	 */
	private void sdkInit(){
		// All notifiers are registered first and Sdk.init is called last, so the init result and
		// later login, switch, logout and pay events have listeners when they fire.
		sendLog("QUICK --> sdkInit.");
		
		
		//通知初始化完成
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
				@Override
				public void onSuccess() {
					//init 成功
					sendLog("QUICK --> onInitSuccess.");
					// The outcome is recorded before the platform callback is notified; the
					// failure path passes the channel's error code through unchanged.
					isInitSuccess = true;
					getPlatformCallBack().onInitSuccess();
				}
				@Override
				public void onFailed(String code, String msg) {
						//init失败
					sendLog("QUICK --> onInitFail.");
					isInitSuccess = false;
					getPlatformCallBack().onInitFail(code);
				}
		});
		
		// 登录回调
		QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
			@Override
				public void onSuccess(UserInfo userInfo) {
					// Only token and uid are taken from the channel user; they become the JSON
					// body that mLogin2Server posts.
					HashMap<String,String> loginData=new HashMap<String,String>();
					loginData.put("token", userInfo.getToken());
					loginData.put("uid", userInfo.getUID());
					mLogin2Server(loginData);
				}

			// Login failure passes the channel code on, while cancel is reported as a failure with
			// the fixed code "login_cancel".
			@Override
				public void onFailed(String code, String msg) {
					// 登录失败回调
					getPlatformCallBack().onLoginFail(code);
				}

			@Override
			public void onCancel() {
					// 取消登录回调
					getPlatformCallBack().onLoginFail("login_cancel");
				}
			});
		
		// 切换账号回调
		QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
			@Override
			public void onSuccess(UserInfo userInfo) {// 切换账号成功
				HashMap<String,String> loginData=new HashMap<String,String>();
				loginData.put("token", userInfo.getToken());
				loginData.put("uid", userInfo.getUID());
				// A channel-initiated switch forces the switch path even if mUserLogin had cleared
				// the flag earlier.
				isPlatformSwitch = true;
				mLogin2Server(loginData);
			}

			@Override
			public void onFailed(String code, String msg) {// 切换账号失败
				// Switch failure goes straight to onUserSwitchFail without contacting the server.
				getPlatformCallBack().onUserSwitchFail(code);
			}

			@Override
			public void onCancel() {// 切换账号取消

			}
		});

		QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
			@Override
			public void onSuccess() {
				// 注销成功
				getPlatformCallBack().onLogoutSuccess();
			}

			@Override
			public void onFailed(String code, String msg) {
				// 注销失败
				getPlatformCallBack().onLogoutFail(code);
			}
		});

		// 支付回调
		QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
			@Override
			public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
				// A successful payment is reported with an empty Bundle that carries none of the
				// ids passed in.
				getPlatformCallBack().onPaySuccess(new Bundle());
			}

			@Override
			public void onCancel(String cpOrderID) {
				// Cancel maps to the fixed code "pay_cancel", while failure passes the channel's
				// message text.
				getPlatformCallBack().onPayFail("pay_cancel");
			}

			@Override
			public void onFailed(String cpOrderID, String message, String trace) {
				getPlatformCallBack().onPayFail(message);
			}
		});


		// extra1 and extra2 of the platform config supply the product code and product key handed
		// to Sdk.init.
		String productCode = super.getPlatformConfig().getExtra1();
		String productKey = super.getPlatformConfig().getExtra2();
		Sdk.getInstance().init(mActivity, productCode, productKey);
	}
	
	/**
	 * 将SDK登录结果提交到服务器
	 * @param loginData token 和 uid
	 */
	private void mLogin2Server(HashMap<String,String> loginData) {
		// The token/uid map is converted to JSON and sent by partnerLogin; on HTTP success
		// mLoginSuccess parses the response and answers through MLoginCallback. Every outcome is
		// routed by isPlatformSwitch as read when the callback fires, not when the request was
		// sent.
		new SdkApiClient(mActivity).partnerLogin(PlatformCore.mapToJson(loginData), new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				mLoginSuccess(content, new MLoginCallback() {
					@Override
					public void onSwitch() {
					}

					@Override
					public void onSuccess(Bundle loginData) {
						sendLog("登录返回数据"+loginData.toString());
						handleLoginAndSwitchCallbackBundle(isPlatformSwitch, loginData);
					}

					@Override
					public void onFail(String msg) {
						handleLoginAndSwitchCallbackFail(isPlatformSwitch, msg);
					}

				});

			}

			@Override
			public void onFail(int code, String err) {
				// A transport failure uses the same fail handler as a parse failure, passing only
				// the error text and not the numeric code.
				handleLoginAndSwitchCallbackFail(isPlatformSwitch,
						err);
			}
		}, false);
	}
	
	/**
	 * 调用SDK支付接口
	 */
	private void sdkPay(HashMap<String, String> payInfo) {
		// order_cch_data, when present, is a JSON object whose "callbackUrl" field goes to the
		// order; a parse error or missing field is caught, its stack trace printed, and the URL
		// stays empty.
		String order_cch_data=payInfo.get("order_cch_data");
		String callbackUrl="";
		if(order_cch_data!=null&&order_cch_data!="") {
			try {
				JSONObject jb=new JSONObject(order_cch_data);
				callbackUrl=jb.getString("callbackUrl");
			}catch (JSONException e){
				e.printStackTrace();
			}

		}
		GameRoleInfo gameRoleInfo = new GameRoleInfo();
		gameRoleInfo.setServerID(payInfo.get("server_id")); 			//游戏区服Id
		gameRoleInfo.setServerName(payInfo.get("server_name"));    		//游戏区服名称
		gameRoleInfo.setGameRoleName(payInfo.get("role_name"));  	//游戏角色名称
		gameRoleInfo.setGameRoleID(payInfo.get("role_id"));			//游戏角色Id
		String role_level=payInfo.get("role_level");
		// An empty or absent level leaves the level unset; "0" is sent as "1", while e.g. "5" is
		// sent as "5".
		if(!TextUtils.isEmpty(role_level)){
			if("0".equals(role_level)){
				role_level="1";									 //0级按1级上报
			}
			gameRoleInfo.setGameUserLevel(role_level);				//游戏角色等级
		}
		// Absent creation time, VIP level, balance and party name are sent as "0"; only null
		// counts as absent, so an empty string is passed as is.
		gameRoleInfo.setRoleCreateTime(payInfo.get("role_createtime")==null?"0":payInfo.get("role_createtime"));			//创建角色时间戳，无则为 "0"
		gameRoleInfo.setVipLevel(payInfo.get("role_vip")==null?"0":payInfo.get("role_vip"));  						//VIP等级，无则为 "0"
		gameRoleInfo.setGameBalance(payInfo.get("role_balance")==null?"0":payInfo.get("role_balance"));				//游戏币余额，无则为 "0"
		gameRoleInfo.setPartyName(payInfo.get("role_partyname")!=null?payInfo.get("role_partyname"):"0");			//帮派，无则为 "0"
		
		OrderInfo order=new OrderInfo();
		order.setCpOrderID(payInfo.get("order_no_m"));				//订单号
		order.setGoodsName(payInfo.get("order_name"));				//商品名称
		order.setCount(1);											//商品数量
		// "money" must be a parseable number: Double.valueOf throws NullPointerException when the
		// key is absent and NumberFormatException for text like "abc", so the pay call is not
		// reached. With count 1 the same value is total and unit price, e.g. "6" gives amount 6.0
		// and price 6.0.
		order.setAmount(Double.valueOf(payInfo.get("money")));		//总价
		// The goods id carries the money string itself, e.g. "6"; this is also what the log line
		// after pay prints.
		order.setGoodsID(payInfo.get("money")+"");					//此处写入金额
		order.setGoodsDesc("无");
		order.setPrice(Double.valueOf(payInfo.get("money"))); 		// 价格
		order.setExtrasParams(payInfo.get("order_ext_m"));			//扩展参数
		order.setCallbackUrl(callbackUrl);

        Payment.getInstance().pay(mActivity, order, gameRoleInfo);
		sendLog("QUICK_SDK"+order.getGoodsID());
	}
	
	private void detailRoleCreate (HashMap<String, String> infos) {
		this.submitRoleInfo("createRole", infos);
	}
	
	private void detailRoleEnterGame (HashMap<String, String> infos) {
		this.submitRoleInfo("enterServer", infos);
	}
	
	private void detailRoleUpgrade (HashMap<String, String> infos) {
		this.submitRoleInfo("levelUp", infos);
	}

	private void submitRoleInfo (String extendType, HashMap<String, String> infos) {

		// Builds one GameRoleInfo from the role map; absent keys give null fields, while party,
		// party role, profession id and friend list get fixed values regardless of input.
		GameRoleInfo gameRoleInfo = new GameRoleInfo();
		gameRoleInfo.setServerID(infos.get("server_id")); 			//游戏区服Id
		gameRoleInfo.setServerName(infos.get("server_name"));    		//游戏区服名称
		gameRoleInfo.setGameRoleName(infos.get("role_name"));  	//游戏角色名称
		String role_id = infos.get("role_id");
		gameRoleInfo.setGameRoleID(role_id);			//游戏角色Id
		gameRoleInfo.setGameBalance(infos.get("role_balance"));				//游戏币余额
		gameRoleInfo.setGameRolePower(infos.get("role_fightvalue"));			//角色战力
		gameRoleInfo.setVipLevel(infos.get("role_vip"));  						//VIP等级
		String role_level=infos.get("role_level");
		// Same level rule as in sdkPay; the adjusted value is what reportRoleCreated receives, so
		// a "0" level reaches it as "1".
		if(!TextUtils.isEmpty(role_level)){
			if("0".equals(role_level)){
				role_level="1";									 //0级按1级上报
			}
			gameRoleInfo.setGameUserLevel(role_level);				//游戏角色等级
		}
		gameRoleInfo.setPartyName("default");			//帮派
		gameRoleInfo.setPartyId("0");	// 帮派ID
		gameRoleInfo.setGameRoleGender(infos.get("role_gender"));//角色性别
		gameRoleInfo.setPartyRoleId("0");	//帮派角色ID
		gameRoleInfo.setPartyRoleName("0");	//帮派角色名称
		gameRoleInfo.setProfession(infos.get("role_profession"));	//角色职业
		gameRoleInfo.setProfessionId("0");	//职业ID
		gameRoleInfo.setFriendlist("0");	//好友关系列表

		// Creation time comes from the map, else from the time stored when creation was reported
		// for this role_id, else from the current time in seconds.
		String role_createtime = infos.get("role_createtime");
		if(TextUtils.isEmpty(role_createtime)){
			String sdk_createRoleCreateTime = getRoleCreateTime(role_id);
			if(TextUtils.isEmpty(sdk_createRoleCreateTime)){
				role_createtime = (System.currentTimeMillis()/1000L)+"";//无记录时取当前时间（秒）
			}else{
				role_createtime = sdk_createRoleCreateTime;
			}
		}

		// 毫秒时间戳转为秒
		if(role_createtime.length() > 10){
			// Values longer than ten digits are treated as milliseconds, e.g. "1234567890123"
			// becomes "1234567890"; a non-numeric string throws NumberFormatException here.
			role_createtime = (Long.parseLong(role_createtime)/1000L) + "";
		}

		gameRoleInfo.setRoleCreateTime(role_createtime);


		// A "createRole" event reports creation and saves both flag and time; other events report
		// creation only when no flag is saved for this role_id, through reportRoleCreated.
		if("createRole".equals(extendType)){ //创建角色时
			System.out.println("QUICK_SDK"+"quick 角色创建上报1");
			User.getInstance().setGameRoleInfo(mActivity, gameRoleInfo, true);
			setRoleCreated(role_id, true);
			setRoleCreateTime(role_id, role_createtime);
		}else if(getRoleCreated(role_id)){//已经上报过角色创建
			System.out.println("QUICK_SDK"+"quick 角色正常上报");
			User.getInstance().setGameRoleInfo(mActivity, gameRoleInfo, false);
		}else{//未上报过角色创建 判断是否是 0 或者 1 级角色
			reportRoleCreated(role_id, role_level, role_createtime, gameRoleInfo);
		}
	}

	/**
	 * <p>未上报过创建的角色：0或1级且创建不足60秒时补报创建，并标记为已上报</p>
	 */
	private void reportRoleCreated(String role_id, String role_level, String role_createtime,GameRoleInfo gameRoleInfo){
		// Creation is reported late only for level "0" or "1" roles created under 60 seconds ago.
		// Other roles are reported as existing ones.
		if("0".equals(role_level) || "1".equals(role_level)){
			// The time is in seconds by now; e.g. created at 1000 with now 1030 gives a difference
			// of 30, under 60, so creation is reported, while now 1100 gives 100 and the role is
			// reported as existing.
			long time = Long.parseLong(role_createtime);
			long currentTime = System.currentTimeMillis()/1000L;
			long disparity = currentTime - time;// 时间差值
			System.out.println("QUICK_SDK"+"cpTime="+time);
			System.out.println("QUICK_SDK"+"sdkTime="+currentTime);
			System.out.println("QUICK_SDK"+"interval="+disparity);
			if(disparity < 60L){
				System.out.println("QUICK_SDK"+"quick 角色创建上报2");
				User.getInstance().setGameRoleInfo(mActivity, gameRoleInfo, true );
				setRoleCreated(role_id, true);
				setRoleCreateTime(role_id, role_createtime);
				return;
			}
		}
		// Either way the flag is set, so this late check runs at most once per role_id; on this
		// path the creation time is not saved.
		User.getInstance().setGameRoleInfo(mActivity, gameRoleInfo, false);
		setRoleCreated(role_id, true);
	}


	private void setRoleCreated(String role_id, boolean created){
		// Flags are stored through MConfigManager under the prefixed key; string concatenation
		// turns a null role_id into the text "null", so roles without an id share one entry.
		MConfigManager.setBooleanData(mActivity, RoleCreateTAG+role_id, created);
	}


	private boolean getRoleCreated(String role_id){
		return MConfigManager.getBooleanData(mActivity, RoleCreateTAG+role_id, false);
	}


	private void setRoleCreateTime(String role_id, String time){
		MConfigManager.setStringData(mActivity, RoleCreateTimeTAG+role_id, time);
	}

	private String getRoleCreateTime(String role_id){
		// The empty default lets the caller's TextUtils.isEmpty check fall back to the current
		// time when nothing is stored.
		return MConfigManager.getStringData(mActivity, RoleCreateTimeTAG+role_id, "");
	}
}
