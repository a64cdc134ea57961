/*
 * Runs the wallet tab of the float window: it shows the stored balance, lets the user pick a
 * preset amount or type one, choose a pay way and start a recharge. onAttach fetches the pay way
 * list, and setupListeners wires the amount views, confirm button and list adapter only after that
 * list parses. Confirming sends amount and payWayId to the server and, depending on payWayType,
 * opens the returned url in another activity or a PayWebDialog, or decodes it as a Base64 image in
 * a scan view. A flag set on a successful confirm, together with an application-wide lifecycle
 * callback registered in onCreate and removed in onDestroy, refreshes the balance on the next
 * activity resume.
 */
package com.priterix.sdk.confuse.fragment;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterix.sdk.confuse.api.ResponseParser;
import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.confuse.model.ModelInfo;
import com.priterix.sdk.confuse.play.PayWebDialog;
import com.priterix.sdk.confuse.play.PlayInfo;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.framework.interfaces.SdkResultCallback;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.ViewImageUtil;
import com.priterix.sdk.s.app.floatwindow.BaseFloatWindowActivity;
import com.priterix.sdk.s.app.floatwindow.adpater.PayWayListAdapter;

import java.util.ArrayList;

public class WalletFragment extends Fragment {

    /**
     * Kept to reach the Application when registering and removing the lifecycle callbacks.
     */
    private Activity hostActivity;
    private Fragment childFragment;

    private Context context;
    private LinearLayout rechargeLayout;
    private TextView balanceText;
    private TextView tenText;
    private TextView thirtyText;
    private TextView fiftyText;
    private TextView oneHundredText;
    private TextView twoHundredText;
    private TextView fiveHundredText;
    private TextView oneThousandText;
    private EditText moneyInput;
    private ListView payWayList;
    private TextView moneyText;
    private Button confirmButton;
    private ImageView scanBack;
    private LinearLayout playView;
    private RelativeLayout scanView;
    private ImageView scanImage;
    /**
     * The preset amount view currently highlighted, or null before any preset is tapped.
     */
    private View selectedView;
    private PayWayListAdapter adapter;
    /**
     * Passed unchanged to requestActivityRecharge; it holds either the last preset value or the
     * raw typed text.
     */
    private String amount = "0";
    /**
     * Both stay 0 until a pay way row is tapped; with type 0, a successful confirm matches no
     * switch case, so only refreshPending is set.
     */
    private int payWayId = 0;
    private int payWayType = 0;
    private ArrayList<ModelInfo> payWays = new ArrayList<ModelInfo>();

    private ServerApi serverApi;
    private ResponseParser responseHandler;

    /**
     * Set when a recharge request succeeds; the next resume of any activity in the application
     * consumes it to refresh the balance once.
     */
    private boolean refreshPending = false;
    /**
     * Registered on the Application, so it sees the lifecycle of every activity, not only the
     * host's; only onActivityResumed acts.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Refresh the balance once an activity resumes after a payment was started
            if (refreshPending) {
                refreshBalance();
                // Cleared right after the asynchronous request starts, so later resumes don't
                // fetch the balance again.
                refreshPending = false;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        hostActivity = activity;
        serverApi = new ServerApi(activity);
        responseHandler = new ResponseParser(context);
        // setupListeners is called only from the success path of this request, so if the list
        // request or its parsing fails, the amount views, confirm button and pay way list get no
        // listeners or adapter.
        serverApi.requestWayList2(new HttpCallBack() {
            @Override
            public void onFail(int code, String responseString) {
                ViewImageUtil.showToast(context,responseString);
            }

            @Override
            public void onSuccess(String responseString) {
                responseHandler.parsePlayWayList(responseString, new DataResultCallback() {
                    @Override
                    public void onFail(String errorMsg) {
                        ViewImageUtil.showToast(context,errorMsg);
                    }

                    @Override
                    public void onSuccess(Bundle bundle) {
                        // As in the strategy tab, success is a null errorMsg.
                        if (bundle.getString("errorMsg") == null) {
                            // The parser stores the pay way list as the first element of this bundle entry
                            ArrayList arrayList = bundle.getIntegerArrayList("playWayList");
                            payWays = (ArrayList<ModelInfo>) arrayList.get(0);
                            // payWays must be assigned first, because setupListeners builds the
                            // pay way adapter from it.
                            setupListeners();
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
        this.childFragment = childFragment;
        // Same shared static slot as the strategy tab; the child attached most recently in any tab
        // is the one held there.
        BaseFloatWindowActivity.openChildFragment = childFragment;
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // hostActivity is already set by onAttach here; the callback stays registered until
        // onDestroy removes it.
        registerLifecycleCallbacks();
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(CommonUtil.getResourcesID("gameshaires_floatwindow_walletfragment", "layout", context), container, false);
        rechargeLayout = rootView.findViewById(CommonUtil.getResourcesID("walletfragment_recharge", "id", context));
        balanceText = rootView.findViewById(CommonUtil.getResourcesID("walletfragment_balance", "id", context));
        tenText = rootView.findViewById(CommonUtil.getResourcesID("walletfragment_ten", "id", context));
        thirtyText = rootView.findViewById(CommonUtil.getResourcesID("walletfragment_thirty", "id", context));
        fiftyText = rootView.findViewById(CommonUtil.getResourcesID("walletfragment_fifty", "id", context));
        oneHundredText = rootView.findViewById(CommonUtil.getResourcesID("walletfragment_onehundred", "id", context));
        twoHundredText = rootView.findViewById(CommonUtil.getResourcesID("walletfragment_twohundred", "id", context));
        fiveHundredText = rootView.findViewById(CommonUtil.getResourcesID("walletfragment_fivehundred", "id", context));
        oneThousandText = rootView.findViewById(CommonUtil.getResourcesID("walletfragment_onethousand", "id", context));
        moneyInput = rootView.findViewById(CommonUtil.getResourcesID("walletfragment_editmoney", "id", context));
        payWayList = rootView.findViewById(CommonUtil.getResourcesID("walletfragment_payway", "id", context));
        moneyText = rootView.findViewById(CommonUtil.getResourcesID("walletfragment_money", "id", context));
        confirmButton = rootView.findViewById(CommonUtil.getResourcesID("walletfragment_confirm", "id", context));
        scanBack = rootView.findViewById(CommonUtil.getResourcesID("walletfragment_sacan_back", "id", context));
        playView = rootView.findViewById(CommonUtil.getResourcesID("walletfragment_playView", "id", context));
        scanView = rootView.findViewById(CommonUtil.getResourcesID("walletfragment_scanView", "id", context));
        scanImage = rootView.findViewById(CommonUtil.getResourcesID("walletfragment_scanImage", "id", context));

        // The first balance shown is the locally stored value from ConfigManager; refreshBalance
        // later replaces it with the server's value.
        balanceText.setText(ConfigManager.getUserBalance(context));

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Removing the callback stops the Application from keeping a reference to this fragment
        // through the anonymous callback after it is destroyed.
        hostActivity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing this tab again restores its own child to the shared slot, in case another tab
        // replaced it.
        if(!hidden && childFragment != null) {
            BaseFloatWindowActivity.openChildFragment = childFragment;
        }
        super.onHiddenChanged(hidden);
    }

    private void registerLifecycleCallbacks() {
        hostActivity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Called on the resume after a recharge, on leaving the scan view and when a PayWebDialog
     * payment succeeds; failures only show a toast and leave the shown balance as it was.
     */
    private void refreshBalance() {
        serverApi.requestUserBalance(new HttpCallBack() {
            @Override
            public void onFail(int code, String responseString) {
                ViewImageUtil.showToast(context,responseString);
            }

            @Override
            public void onSuccess(String responseString) {
                responseHandler.parseBalance(responseString, new DataResultCallback() {
                    @Override
                    public void onFail(String errorMsg) {
                        ViewImageUtil.showToast(context,errorMsg);
                    }

                    @Override
                    public void onSuccess(Bundle bundle) {
                        // Unlike the list replies, success here is judged by a code entry of 200,
                        // not by errorMsg being absent; on success the ubalance string is shown as
                        // given.
                        if (bundle.getInt("code") == 200) {
                            String balance = bundle.getString("ubalance");
                            balanceText.setText(balance);
                        } else {
                            String errorMsg = bundle.getString("errorMsg");
                            ViewImageUtil.showToast(context,errorMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Adds a RechargeExpenseFragment on the back stack under a fixed tag the first time; later
     * calls reattach that same instance.
     */
    private void showRechargeFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        String curTag = "RechargeFragment";
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(curTag);
        if(fragment == null) {
            fragment = RechargeExpenseFragment.newInstance();
            ft.addToBackStack("walletBackStack")
                    .add(CommonUtil.getResourcesID("walletfragment_framelayout", "id",context), fragment, curTag);
        }else {
            ft.attach(fragment);
        }
        ft.commit();
    }

    public static WalletFragment newInstance() {
        return new WalletFragment();
    }

    private void setupListeners() {
        rechargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRechargeFragment();
            }
        });

        // Each preset keeps only one amount view highlighted by unselecting the previous one
        // first, then shows the value with a ¥ prefix and stores it as the amount; tapping this
        // view gives "¥10" and amount "10".
        tenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                v.setSelected(true);
                selectedView = v;
                moneyText.setText("¥10");
                amount = "10";
            }
        });

        thirtyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                v.setSelected(true);
                selectedView = v;
                moneyText.setText("¥30");
                amount = "30";
            }
        });

        fiftyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                v.setSelected(true);
                selectedView = v;
                moneyText.setText("¥50");
                amount = "50";
            }
        });

        oneHundredText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                v.setSelected(true);
                selectedView = v;
                moneyText.setText("¥100");
                amount = "100";
            }
        });

        twoHundredText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                v.setSelected(true);
                selectedView = v;
                moneyText.setText("¥200");
                amount = "200";
            }
        });

        fiveHundredText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                v.setSelected(true);
                selectedView = v;
                moneyText.setText("¥500");
                amount = "500";
            }
        });

        oneThousandText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                v.setSelected(true);
                selectedView = v;
                moneyText.setText("¥1000");
                amount = "1000";
            }
        });

        // Leaving the scan view restores the payment layout and fetches the balance again from the
        // server.
        scanBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanView.setVisibility(View.GONE);
                scanBack.setVisibility(View.GONE);
                playView.setVisibility(View.VISIBLE);
                refreshBalance();
            }
        });

        // Typing overrides any preset: after tapping the fifty view and then typing 8 into an
        // empty field, amount becomes "8" and the display "¥8". A preset tapped after typing sets
        // amount again but leaves the typed text in the field.
        moneyInput.addTextChangedListener(moneyWatcher);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount string and payWayId are sent as chosen; with nothing chosen, that is
                // "0" and "0".
                serverApi.requestActivityRecharge(amount, String.valueOf(payWayId), new HttpCallBack() {
                    @Override
                    public void onFail(int code, String responseString) {
                        ViewImageUtil.showToast(context,responseString);
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        responseHandler.parseRedirectUrl(responseString, new DataResultCallback() {
                            @Override
                            public void onFail(String errorMsg) {
                                ViewImageUtil.showToast(context,errorMsg);
                            }

                            @Override
                            public void onSuccess(Bundle bundle) {
                                if (bundle.getInt("code") == 200) {
                                    // Set before the switch, so returning from any activity opened
                                    // below, such as a browser, triggers the pending balance
                                    // refresh.
                                    refreshPending = true;
                                    // 充值
                                    switch (payWayType) {
                                        // Type 1 hands the url to whatever activity handles
                                        // ACTION_VIEW; the resume on return consumes
                                        // refreshPending.
                                        case 1: {
                                            String url = bundle.getString("url");
                                            Intent action = new Intent();
                                            action.setAction(Intent.ACTION_VIEW);
                                            action.setData(Uri.parse(url));
                                            context.startActivity(action);
                                        }
                                        break;
                                        // Type 2 loads the url in an in-app PayWebDialog; its
                                        // success callback refreshes the balance directly, and
                                        // failure or cancel shows the message as a toast.
                                        case 2: {
                                            String url = bundle.getString("url");
                                            PayWebDialog payDialog = new PayWebDialog(context, url, new SdkResultCallback() {
                                                @Override
                                                public void onFail(String message) {
                                                    ViewImageUtil.showToast(context,"支付失败："+message);
                                                }

                                                @Override
                                                public void onCancel(String message) {
                                                    ViewImageUtil.showToast(context,"支付取消:"+message);
                                                }

                                                @Override
                                                public void onSuccess(Bundle bundle) {
                                                    refreshBalance();
                                                }
                                            }, new PlayInfo());
                                            payDialog.show();
                                        }
                                        break;
                                        // Types 8 and 9 treat the url value as Base64 image data,
                                        // show it in scanImage and swap the payment layout for the
                                        // scan layout with its back button.
                                        case 8:
                                        case 9: {
                                            byte[] data = Base64.decode(bundle.getString("url"), Base64.DEFAULT);
                                            // decodeByteArray returns null for bytes it cannot
                                            // decode, which leaves scanImage empty.
                                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                            scanImage.setImageBitmap(bitmap);
                                            //切换view界面
                                            playView.setVisibility(View.GONE);
                                            scanView.setVisibility(View.VISIBLE);
                                            scanBack.setVisibility(View.VISIBLE);
                                        }
                                            break;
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
        });

        // Built here and not in onCreateView, because the pay way list is only known after the
        // reply.
        adapter = new PayWayListAdapter(context, payWays);
        adapter.itemClickListener = new PayWayListAdapter.itemOnClickListener() {
            @Override
            public void clickItem(ModelInfo item) {
                // getChannel supplies the type used by the confirm switch, and getId supplies
                // the id sent to requestActivityRecharge.
                payWayType = item.getChannel();
                payWayId = item.getId();
            }
        };
        payWayList.setAdapter(adapter);
    }

    /**
     * beforeTextChanged only removes the preset highlight; selectedView still points at that view,
     * so the next preset tap unselects it again without effect.
     */
    private TextWatcher moneyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The whole field text is taken each time, so clearing the field gives amount "" and
            // the display "¥".
            moneyText.setText("¥" + editable.toString());
            amount = editable.toString();
        }
    };
}
