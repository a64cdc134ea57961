/*
 * Payment sheet where the player picks a payment method and an optional coupon; it then creates
 * the order and follows the chosen channel. onCreate registers application lifecycle callbacks,
 * inflates the layout and requests the method list; once that list is shown, a background thread
 * requests usable coupons. Confirming calls pay, which creates the order and then reports success,
 * shows a QR image, opens an external URL or opens a PayWebDialog. For every channel except "7"
 * payPending is set first, so the next activity resume closes the sheet and calls queryPayResult.
 * Outcomes go to resultCallback, and dismiss removes the lifecycle callbacks.
 */
package com.priterix.sdk.confuse.play;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterix.sdk.confuse.api.ResponseParser;
import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.confuse.bean.CouponBean;
import com.priterix.sdk.confuse.bean.PlayBean;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.SdkResultCallback;
import com.priterix.sdk.framework.model.CouponListAdapter;
import com.priterix.sdk.framework.model.PlayListAdapter;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.ViewImageUtil;
import com.priterix.sdk.framework.utils.SdkLogger;
import com.priterix.sdk.framework.web.SdkWebDialog;

import java.util.ArrayList;

/**
 * @Descrive :     支付页面
 */
public class PlayDialog extends Dialog {
	/**
	 * Must be an Activity, because registerLifecycle casts it; any other Context throws
	 * ClassCastException in onCreate.
	 */
	private Context context;
	private PlayInfo playInfo;
	private String orderNo="";
	/**
	 * Stays null until a row in the method list is clicked; the resume callback and the scan
	 * confirm button dereference it without a check.
	 */
	private PlayBean selectedPayMethod;
	private CouponBean selectedCoupon;
	private ListView playMethodList;
	private ListView couponList;
	private Button playCancelButton;
	private Button playConfirmButton;
	private Button couponCancelButton;
	private Button couponConfirmButton;
	private Button scanCancelButton;
	private Button scanConfirmButton;
	/**
	 * Screen size is read once in the constructor and used by initViews to size the content panel.
	 */
	private int screenWidth;
	private int screenHeight;
	private SdkResultCallback resultCallback;
	private SdkWebDialog webDialog;
	private ServerApi orderApi;
	private ResponseParser responseParser;
	/**
	 * -1 means no coupon is selected; it is kept in step with selectedCoupon so a second click on
	 * the same row can deselect it.
	 */
	private int selectedCouponIndex = -1;
	private ImageView couponImage;
	private ImageView qrCodeImage;
	private LinearLayout contentLayout;
	private LinearLayout couponView;
	private LinearLayout playView;
	private LinearLayout scanView;
	private TextView moneyView;
	private TextView shopNameView;
	private TextView couponNameView;
	private TextView serverNameView;
	private TextView roleNameView;
	private TextView couponDescriptionView;
	private boolean payPending=false;//是否已发起支付，返回页面时查询支付结果

	private Activity activity;

	/**
	 * Stays false until a non-empty coupon list arrives, and also when loading fails;
	 * CouponConfirmListener then only switches panels back.
	 */
	private boolean hasCoupons=false;
	private RelativeLayout couponViewRelativeLayout;

	/**
	 * The callback ignores which activity resumed, so any resume in the application triggers the
	 * query while payPending is true; dismiss unregisters it, so the query runs at most once per
	 * sheet.
	 */
	private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle bundle) {

		}

		@Override
		public void onActivityStarted(Activity activity) {

		}

		@Override
		public void onActivityResumed(Activity activity) {
			if (payPending) {
				if (webDialog != null) {
					webDialog.dismiss();
				}
				dismiss();
				queryPayResult(selectedPayMethod.getWayId(), playInfo.getOrderNoM());
			}

		}

		@Override
		public void onActivityPaused(Activity activity) {

		}

		@Override
		public void onActivityStopped(Activity activity) {

		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

		}

		@Override
		public void onActivityDestroyed(Activity activity) {

		}
	};
	/**
	 * The callback and playInfo are used later without null checks, so both must be non-null.
	 */
	public PlayDialog(Context context, SdkResultCallback callback,
					  PlayInfo playInfo) {
		super(context);
		this.context = context;
		this.resultCallback = callback;
		this.playInfo = playInfo;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics display = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(display);
		screenWidth = display.widthPixels;
		screenHeight = display.heightPixels;
	}

	/**
	 * activity is assigned in onCreate; before that there are no callbacks to remove.
	 */
	@Override
	public void dismiss() {
		if (activity != null) {
			activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
		}
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first, so the cast of context to Activity happens before any view or network work.
		registerLifecycle();
		// The theme is set before setContentView so that the inflated layout picks it up.
		getContext().setTheme(CommonUtil.getResourcesID("gameshaires_logindialog_theme","style",context));
		setContentView(CommonUtil.getResourcesID("gameshaires_dialog_play2","layout",context));
		initViews();
		// Only cancel() (back press or outside touch) reaches this listener; the explicit
		// dismiss() paths report their own result, so the game is not told twice.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				resultCallback.onCancel("用户取消支付");
			}
		});
	 	// Both helpers are created before any listener can reach pay or loadCoupons, because those
	 	// only run after the method list has loaded.
	 	orderApi = new ServerApi(context);
		responseParser=new ResponseParser(context);
		orderApi.requestWayList(new HttpCallBack() {

			@Override
			public void onSuccess(String jsonString) {
				responseParser.parsePayList(jsonString, new SdkResultCallback() {

					@Override
					public void onSuccess(Bundle bundle) {
						// The parser puts the whole method list as the first element of "payList",
						// so get(0) is cast to the list itself.
						ArrayList<PlayBean> dataline = (ArrayList<PlayBean>) bundle
								.getParcelableArrayList("payList").get(0);
						showPayMethods(dataline);
					}

					@Override
					public void onFail(String message) {
						resultCallback.onFail("支付失败" + message);
						dismiss();
					}

					@Override
					public void onCancel(String message) {

						resultCallback.onCancel(message);
						dismiss();

					}
				});

			}

			@Override
			public void onFail(int errorcode, String errormessage) {
				// If the method list cannot be fetched, the sheet is unusable, so it reports
				// failure with the "支付失败" prefix and closes.
				resultCallback.onFail("支付失败" + errormessage);
				dismiss();
			}
		});

	}

	@Override
	protected void onStart() {
		Log.i("PlayNativeDialog", "onStart: ");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.i("PlayNativeDialog", "onStop: ");
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	private void initViews() {
		contentLayout = (LinearLayout) findViewById(CommonUtil.getResourcesID("mContent", "id", context));
		FrameLayout.LayoutParams layoutParams;
		// Landscape centres a panel of 60% × 90% of the screen, for example 1920×1080 gives
		// 1152×972. Portrait uses full width and half height, anchored at the bottom.
		if(CommonUtil.isScreenLandscape(context)){
			layoutParams = new FrameLayout.LayoutParams(((int)(screenWidth*0.6)), ((int)(screenHeight*0.9)));
			layoutParams.gravity=Gravity.CENTER;
		}else{
			layoutParams = new FrameLayout.LayoutParams(screenWidth,screenHeight/2);
			layoutParams.gravity=Gravity.BOTTOM;
		}
		contentLayout.setLayoutParams(layoutParams);
		playView = (LinearLayout) findViewById(CommonUtil.getResourcesID("gameshaires_play_playView","id",context));
		couponView=(LinearLayout) findViewById(CommonUtil.getResourcesID("gameshaires_play_couponView","id",context));
		moneyView=(TextView) findViewById(CommonUtil.getResourcesID("gameshaires_play_money","id",context));
		shopNameView=(TextView) findViewById(CommonUtil.getResourcesID("gameshaires_play_shopName","id",context));
		couponNameView=(TextView) findViewById(CommonUtil.getResourcesID("gameshaires_play_couponName","id",context));
		serverNameView=(TextView) findViewById(CommonUtil.getResourcesID("gameshaires_play_severName","id",context));
		roleNameView=(TextView) findViewById(CommonUtil.getResourcesID("gameshaires_play_roleName","id",context));
		couponDescriptionView=(TextView) findViewById(CommonUtil.getResourcesID("gameshaires_coupon_description","id",context));
		couponViewRelativeLayout=(RelativeLayout) findViewById(CommonUtil.getResourcesID("gameshaires_play_couponViewRl","id",context));
		couponImage=(ImageView) findViewById(CommonUtil.getResourcesID("gameshaires_play_couponImage","id",context));
		playMethodList=(ListView) findViewById(CommonUtil.getResourcesID("gameshaires_play_playMethodList","id",context));
		couponList=(ListView) findViewById(CommonUtil.getResourcesID("gameshaires_coupon_list","id",context));
		playCancelButton=(Button) findViewById(CommonUtil.getResourcesID("gameshaires_play_playViewCancel","id",context));
		playConfirmButton=(Button) findViewById(CommonUtil.getResourcesID("gameshaires_play_playViewConfirm","id",context));
		couponCancelButton=(Button) findViewById(CommonUtil.getResourcesID("gameshaires_coupon_cancel","id",context));
		couponConfirmButton=(Button) findViewById(CommonUtil.getResourcesID("gameshaires_coupon_confirm","id",context));
		scanView=(LinearLayout) findViewById(CommonUtil.getResourcesID("gameshaires_play_scanView","id",context));
		qrCodeImage=(ImageView) findViewById(CommonUtil.getResourcesID("gameshaires_scan_qrcode","id",context));
		scanConfirmButton=(Button) findViewById(CommonUtil.getResourcesID("gameshaires_scan_confirm","id",context));
		scanCancelButton=(Button) findViewById(CommonUtil.getResourcesID("gameshaires_scan_cancel","id",context));
		// Money is stored as a string and shown as is behind a "¥" sign.
		moneyView.setText("¥"+playInfo.getMoney());
		shopNameView.setText(playInfo.getOrderName());
		serverNameView.setText(playInfo.getServerName());
		roleNameView.setText(playInfo.getRoleName());
		// Tapping the coupon row swaps the payment panel for the coupon panel.
		couponViewRelativeLayout.setOnClickListener(new ShowPanelListener());
		playCancelButton.setOnClickListener(new PayCancelListener());
		playConfirmButton.setOnClickListener(new PayConfirmListener());
		couponCancelButton.setOnClickListener(new CouponCancelListener());
		couponConfirmButton.setOnClickListener(new CouponConfirmListener());
		scanCancelButton.setOnClickListener(new ScanCancelListener());
		scanConfirmButton.setOnClickListener(new ScanConfirmListener());
	}

	private void registerLifecycle() {
		activity = (Activity)context;
		activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);

	}



	/**
	 * Fills the coupon panel. An empty list hides the arrow image and shows a "no usable coupons"
	 * text; otherwise element 0 is cast to the coupon list and shown.
	 */
	private void loadCoupons() {
		orderApi.requestUsableCoupon(playInfo, new HttpCallBack() {

			@Override
			public void onSuccess(String jsonString) {
				SdkLogger.log(jsonString);
				responseParser.parseCouponList(jsonString, new SdkResultCallback() {

					@Override
					public void onSuccess(Bundle bundle) {
						ArrayList<?> couponList = bundle
								.getParcelableArrayList("couponList");
						if ( couponList.size()==0) {
							hasCoupons=false;
							couponDescriptionView.setText("暂无可用优惠券");
							couponImage.setVisibility(View.INVISIBLE);
						}else{
							hasCoupons=true;
							ArrayList<CouponBean> dataline = (ArrayList<CouponBean>) couponList.get(0);
							showCoupons(dataline);
							couponImage.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onFail(String message) {
						// A failure only shows a toast; hasCoupons stays false, so the coupon
						// confirm button just switches panels back.
						showToast("优惠券获取失败，请退出重试");
					}

					@Override
					public void onCancel(String message) {

					}
				});

			}

			@Override
			public void onFail(int errorcode, String errormessage) {
				showToast("优惠券获取失败，请退出重试");
			}
		});

	}
    
    /**
     * Binds the method list so that a click only records the chosen method; nothing is paid until
     * the confirm button is pressed.
     */
    private void showPayMethods(final ArrayList<PlayBean> dataline){
    	PlayListAdapter adapter = new PlayListAdapter(getContext(), dataline);
    	
    	adapter.setItemClickedListener(new PlayListAdapter.itemClicked() {
			
			@Override
			public void onClicked(PlayBean bean) {
				selectedPayMethod=bean;
			}
		});
    	playMethodList.setAdapter(adapter);
    	// Coupons are requested only after the method list has arrived, on a separate thread.
    	new Thread() {
            @Override
            public void run() {
       
                loadCoupons();
            }
        }.start();
    }
    
	/**
	 * The coupon name and the arrow image are shown alternately: the name only when a coupon is
	 * chosen, the arrow otherwise.
	 */
	private void refreshCouponState() {
		couponNameView.setVisibility(selectedCoupon == null ? View.INVISIBLE : View.VISIBLE);
		couponImage.setVisibility(selectedCoupon == null ? View.VISIBLE : View.INVISIBLE);

	}

	private CouponListAdapter couponAdapter;
    /**
     * Replaces the panel's text and adapter each time it is called; couponAdapter is kept so
     * CouponCancelListener can clear the list's highlight.
     */
    private void showCoupons(final ArrayList<CouponBean> dataline) {
		couponDescriptionView.setText("可以使用优惠券");
		couponAdapter = new CouponListAdapter(getContext(), dataline);
		couponAdapter.setItemClickedListener(new CouponListAdapter.itemClicked() {

			@Override
			public void onClicked(CouponBean coupon, int position) {
				// Clicking position 2 selects it, and clicking position 2 again resets to index -1
				// and a null coupon.
				if (selectedCouponIndex == position) {
					selectedCoupon = null;
					selectedCouponIndex = -1;
				} else {
					selectedCoupon = coupon;
					selectedCouponIndex = position;
				}

			}
		});
		couponList.setAdapter(couponAdapter);
		couponList.setSelected(true);

    }

	/**
	 * Flips each panel between GONE and VISIBLE. With the coupon panel GONE and the payment panel
	 * VISIBLE, they become VISIBLE and GONE; a panel that is INVISIBLE would become GONE.
	 */
	private void togglePanels() {

		couponView.setVisibility(couponView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    	playView.setVisibility(playView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

	}
	/**
	 * Creates the order from playInfo, the method's way id and the coupon id ("" when none), then
	 * acts on the parsed "url" according to the method's channel.
	 */
	private void pay(final PlayBean current, String coupon) {
		orderApi.createPlayOrder(playInfo, current.getWayId(), coupon, new HttpCallBack() {

			@Override
			public void onSuccess(String jsonString) {
				responseParser.parsePayUrl(jsonString, new SdkResultCallback() {

					@Override
					public void onSuccess(Bundle bundle) {

						// The order reply alone counts as paid here, so no result query follows.
						if (current.getChannel().equals("7")) {//平台币支付
							dismiss();
							resultCallback.onSuccess(new Bundle());

						} else if (current.getChannel().equals("9") //扫码支付，显示二维码
								|| current.getChannel().equals("8")) {

							// Here "url" holds a Base64 image. It is decoded into a bitmap and
							// shown in the scan panel in place of the payment panel.
							byte[] bitmapArray = Base64.decode(bundle.getString("url"), Base64.DEFAULT);
							Bitmap bmp = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
							scanView.setVisibility(View.VISIBLE);
							playView.setVisibility(View.GONE);

							qrCodeImage.setImageBitmap(bmp);
						} else if (current.getChannel().equals("1")) {//微信H5调用微信支付
							try{
								String url = bundle.getString("url");
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(url));
								// Hands the URL to whatever app handles ACTION_VIEW. If none does,
								// startActivity throws, which is caught below, reported as failure
								// and closes the sheet.
								context.startActivity(intent);

							}catch(Exception e){
								e.printStackTrace();
								showToast("当前手机未安装微信，无法使用微信支付");
								dismiss();
								resultCallback.onFail("当前手机未安装微信，无法使用微信支付");
							}
						} else if (current.getChannel().equals("2")) {
							// For method "2" the "url" field carries an order number, which is
							// passed to PayWebDialog.
							String orderno = bundle.getString("url");
							// Kept in webDialog so that onActivityResumed can close it before
							// querying.
							webDialog = new PayWebDialog(context, orderno, new SdkResultCallback() {
								@Override
								public void onSuccess(Bundle bundle) {
									// The web flow's success is not trusted alone; the sheet
									// closes and the server is asked for the result.
									dismiss();
									queryPayResult(current.getWayId(), playInfo.getOrderNoM());
								}

								@Override
								public void onFail(String message) {
									showToast(message);
									// Once the sheet has closed on a return to the game, its query tells the game.
									if (isShowing()) {
										resultCallback.onFail(message);
									}
									dismiss();
								}

								@Override
								public void onCancel(String message) {
									showToast(message);
									// Same rule as onFail: the game hears the cancel only while
									// the sheet is still open.
									if (isShowing()) {
										resultCallback.onCancel(message);
									}
									dismiss();
								}
							},playInfo);
							webDialog.show();
						}
					}

					@Override
					public void onFail(String message) {
						// Clearing payPending stops a later resume from querying an order that was
						// never set up.
						payPending = false;
						showToast(message);
						resultCallback.onFail(message);
					}

					@Override
					public void onCancel(String message) {

						// The cancel is reported, but the sheet stays open.
						resultCallback.onCancel(message);
					}
				});
			}

			@Override
			public void onFail(int errorcode, String errormessage) {
				// Same as the parse failure: order creation failed, so no resume query is wanted.
				payPending = false;
				resultCallback.onFail("支付失败"+errormessage);

			}
		}, true);
	}
 	/**
 	 * Queries the payment result and forwards the outcome to resultCallback. A paid order closes
 	 * the sheet; while it shows (the QR code's "paid"), an unpaid one is only told to the player.
 	 */
 	private void queryPayResult(String orderno, String orderNoM) {
        orderApi.queryPayResult(orderno,orderNoM, new HttpCallBack() {
            @Override
            public void onSuccess(String jsonString) {
                responseParser.checkPayResult(jsonString, new SdkResultCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
						dismiss();
						resultCallback.onSuccess(new Bundle());
                    }

                    @Override
                    public void onFail(String message) {
                        // After onActivityResumed has dismissed the sheet, isShowing is false, so
                        // an unpaid result is reported to the game instead of shown as a toast.
                        if (isShowing()) {
                            showToast(message);
                            return;
                        }
                        resultCallback.onFail(message);
                    }

                    @Override
                    public void onCancel(String message) {
                        resultCallback.onCancel(message);
                    }
                });
            }

            @Override
            public void onFail(int errorcode, String errormessage) {
                // A network failure is always reported and does not close the sheet.
                resultCallback.onFail("支付失败："+errormessage);

            }
        });
	}

	private void showToast(String message) {
		ViewImageUtil.showToast(context, message);
	}
	
	class ShowPanelListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				togglePanels();
			}
	}
	class PayCancelListener implements View.OnClickListener{//点击关闭支付窗口

		@Override
		public void onClick(View v) {
			// The cancel is reported before dismiss; dismiss does not fire the OnCancelListener,
			// so onCancel reaches the game once.
			resultCallback.onCancel("用户取消支付");
			dismiss();
		}

	}
	class PayConfirmListener implements View.OnClickListener{//点击确认"支付"

		@Override
		public void onClick(View v) {
			
			// Stays "" when no coupon is chosen, and that is what pay sends.
			String coupon = "";//优惠券码
			if(selectedCoupon!=null){
				coupon = selectedCoupon.getCouponId();
			}
			if (selectedPayMethod==null) {//支付方式
				showToast("请选择支付方式！");
				return;
			}
			// Channel "7" refuses a coupon and does not set payPending, because its result arrives
			// directly in pay.
			switch (selectedPayMethod.getChannel()) {
			case "7":
				if(selectedCoupon!=null){
					showToast("平台币与优惠券不可以共用！");
					return;
				}
				pay(selectedPayMethod, coupon);
				break;
			default:
				// Set before the external payment starts, so returning to the activity triggers a
				// result query; a failed order creation clears it.
				payPending = true;
				pay(selectedPayMethod, coupon);
			}			
		}
	}
	

	class CouponCancelListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Both selection fields and the adapter's highlight are cleared so that they stay
			// consistent.
			selectedCoupon = null;
			selectedCouponIndex = -1;

			if (couponAdapter != null) {
				couponAdapter.clearSelection();
			}
			togglePanels();
			refreshCouponState();
		}
	}

	class CouponConfirmListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Before coupons load, or when there are none, confirm only returns to the payment
			// panel.
			if(!hasCoupons){
				togglePanels();
				return;
			}
			if(selectedCoupon==null){
				// With no coupon chosen, the money text loses the strike-through flag by masking
				// it out, and gets size 17 and the main color.
				moneyView.getPaint().setFlags(moneyView.getPaintFlags()&(~Paint.STRIKE_THRU_TEXT_FLAG));
				moneyView.setTextSize(17);
				moneyView.setTextColor(CommonUtil.getColorByName("gameshaires_sdk_maincolor",context));
			}else{
				// Only the name is set here; refreshCouponState below then shows it and hides the
				// arrow.
				couponNameView.setText(selectedCoupon.getCouponName());
			}
			togglePanels();
			refreshCouponState();
		}
	}
	class ScanConfirmListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The selected pay method's way id is used as the order number for the query.
			queryPayResult(selectedPayMethod.getWayId(), playInfo.getOrderNoM());
		}
	}
	
	class ScanCancelListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Closing the QR panel is reported through onFail, not onCancel.
			dismiss();
			resultCallback.onFail("用户取消支付 ");
		}
	}
}
