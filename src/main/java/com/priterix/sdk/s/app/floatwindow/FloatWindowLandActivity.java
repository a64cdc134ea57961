/*
 * Landscape floating window: a panel over the left 80% of the screen holds the user's name and id,
 * header buttons and a list of tabs, while a touch released to the right of it closes the
 * activity. Header buttons and list rows share the base class's selectTab and show methods, all
 * aimed at one fragment container, and the news tab opens by default. List rows 0 to 3 are fixed
 * native tabs, and any later row comes from ConfigRegistry.entries and opens its own name and URL
 * in the web tab. The mini program button fetches a lottery activity and opens a link built from
 * it and the user's token.
 */
package com.priterix.sdk.s.app.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterix.sdk.confuse.api.ApiUrls;
import com.priterix.sdk.confuse.api.ResponseParser;
import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.confuse.model.ImageInfo;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.model.config.ConfigRegistry;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.ViewImageUtil;
import com.priterix.sdk.framework.view.custom.PortListView;
import com.priterix.sdk.msdk.model.MConfigManager;
import com.priterix.sdk.s.app.floatwindow.adpater.ListAdapter;

import java.util.ArrayList;

public class FloatWindowLandActivity extends BaseFloatWindowActivity implements FloatWindowInterface {

    private LinearLayout contentLayout;
    private TextView usernameView, useridView;
    private ImageView settingButton, newsButton, walletButton, circleButton, servicesButton, iconButton, newsRedPoint, miniProgramButton;
    private PortListView listView;
    private ListAdapter listAdapter;
    /**
     * Screen size in pixels, read once in onCreate; the panel width, the close threshold and the
     * list height are all derived from it.
     */
    private int screenWidth, screenHeight;
    /**
     * Resolved by name in initViews; every tab fragment of this window goes into this one
     * container.
     */
    private int containerId;
    private Context context;
    /**
     * Row data for the list; each entry's index is the position clickImage switches on, so the
     * order of the adds decides which tab a row opens.
     */
    private ArrayList<ImageInfo> items = new ArrayList<>();

    /**
     * A separate API client and parser used by the mini program button; the base class keeps its
     * own pair for the user-info request.
     */
    private ServerApi serverApi;
    private ResponseParser responseParser;


    /**
     * The three red-point methods work only after onCreate has run initViews, which assigns
     * listAdapter and newsRedPoint.
     */
    @Override
    public void hideCouponsRedPoint() {
        listAdapter.hideCouponRedPoint();
    }

    @Override
    public void hideNewsRedPoint() {
        newsRedPoint.setVisibility(View.GONE);
    }

    @Override
    public void hideNoitceRedPoint() {
        listAdapter.hideNoticeRedPoint();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first, adding the fullscreen flag and starting the user-info
        // request before this layout is set.
        super.onCreate(savedInstanceState);
        context = this;
        serverApi = new ServerApi(this);
        responseParser = new ResponseParser(context);
        this.setContentView(CommonUtil.getResourcesID("gameshaires_dialog_floatwindow_land", "layout", this));

        // Metrics are taken before initViews, which sizes the panel and the list from them.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(display);
        screenWidth = display.widthPixels;
        screenHeight = display.heightPixels;
        initViews();
    }

    @Override
    protected void onDestroy() {
        openChildFragment = null;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        Log.i("FloatWindowPortDialog", "onStart: ");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.i("FloatWindowPortDialog", "onStop: ");
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches no view consumed; a release at an x beyond
        // 80% of the width, right of the panel, finishes the window. With screenWidth 1920 the
        // threshold is 1536, so a release at 1600 closes it and one at 1500 does not.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getX() > (float) (screenWidth * 0.8)) {
                this.finish();
            }
        }
        return super.onTouchEvent(event);
    }

    private void initViews() {
        contentLayout = (LinearLayout) this.findViewById(CommonUtil.getResourcesID("floatwindow_land_content", "id", this));
        // Panel width matches the close threshold: 0.8 × 1920 gives 1536 pixels, left aligned at
        // full screen height, so the strip to its right is the area that closes the window.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (screenWidth * 0.8), screenHeight);
        params.gravity = Gravity.LEFT;
        contentLayout.setLayoutParams(params);

        usernameView = (TextView) this.findViewById(CommonUtil.getResourcesID("floatwindow_land_username", "id", this));
        useridView = (TextView) this.findViewById(CommonUtil.getResourcesID("floatwindow_land_userid", "id", this));
        settingButton = (ImageView) this.findViewById(CommonUtil.getResourcesID("floatwindow_land_set", "id", this));
        newsButton = (ImageView) this.findViewById(CommonUtil.getResourcesID("floatwindow_land_news", "id", this));
        walletButton = (ImageView) this.findViewById(CommonUtil.getResourcesID("floatwindow_land_wallet", "id", this));
        circleButton = (ImageView) this.findViewById(CommonUtil.getResourcesID("floatwindow_land_circle", "id", this));
        servicesButton = (ImageView) this.findViewById(CommonUtil.getResourcesID("floatwindow_land_services", "id", this));
        iconButton = (ImageView) this.findViewById(CommonUtil.getResourcesID("floatwindow_land_icon", "id", this));
        newsRedPoint = (ImageView) this.findViewById(CommonUtil.getResourcesID("gameshaires_news_redpoint", "id", this));
        miniProgramButton = (ImageView) this.findViewById(CommonUtil.getResourcesID("floatwindow_land_miniprogram", "id", this));
        listView = (PortListView) this.findViewById(CommonUtil.getResourcesID("floatwindow_land_listview", "id", this));
        // Only the container id is kept; the FragmentManager places each tab into that view when
        // the tab is added.
        containerId = CommonUtil.getResourcesID("floawindow_land_fragment", "id", this);

        // Name and id are read once here and not refreshed while the window stays open.
        usernameView.setText(ConfigManager.getUserName(this));
        useridView.setText(ConfigManager.getUserId(this));

        settingButton.setOnClickListener(settingClickListener);
        newsButton.setOnClickListener(newsClickListener);
        walletButton.setOnClickListener(walletClickListener);
        circleButton.setOnClickListener(circleClickListener);
        servicesButton.setOnClickListener(servicesClickListener);
        iconButton.setOnClickListener(iconClickListener);
        miniProgramButton.setOnClickListener(miniProgramClickListener);

        // The news tab starts selected, matching the showNewsFragment call at the end of this
        // method.
        selectTab(newsButton);

        // The mini program button appears only when the lottery flag from MConfigManager is on.
        if (MConfigManager.getIsStartLottery(context)) {
            miniProgramButton.setVisibility(View.VISIBLE);
        } else {
            miniProgramButton.setVisibility(View.GONE);
        }

        // The four fixed rows are added first, at positions 0 to 3, in the order the click switch
        // expects: notice, strategy, gift, coupon.
        ImageInfo noticeImageInfo = new ImageInfo();
        noticeImageInfo.setIconRes(CommonUtil.getResourcesID("gameshaires_floatwindow_notice_land", "drawable", this));
        items.add(noticeImageInfo);

        ImageInfo strategyImageInfo = new ImageInfo();
        strategyImageInfo.setIconRes(CommonUtil.getResourcesID("gameshaires_floatwindow_strategy_land", "drawable", this));
        items.add(strategyImageInfo);

        ImageInfo giftImageInfo = new ImageInfo();
        giftImageInfo.setIconRes(CommonUtil.getResourcesID("gameshaires_floatwindow_gift_land", "drawable", this));
        items.add(giftImageInfo);

        ImageInfo couponImageInfo = new ImageInfo();
        couponImageInfo.setIconRes(CommonUtil.getResourcesID("gameshaires_floatwindow_coupon_land", "drawable", this));
        items.add(couponImageInfo);
        // Configured entries follow at positions 4 and up, and each one opens its own name and URL
        // in the web tab.
        if (ConfigRegistry.entries.size() != 0) {
            items.addAll(ConfigRegistry.entries);
        }

        // The adapter receives 70% of the screen height, for example 756 pixels on a screen 1080
        // pixels high.
        listAdapter = new ListAdapter(this, items, (int) (screenHeight * 0.7));
        listAdapter.clickListener = new ListAdapter.imageOnClickListener() {
            @Override
            public void clickImage(View v, int position) {
                // The row view becomes the selected tab, so selection moves between header buttons
                // and list rows through the single selectedTab field.
                selectTab(v);
                switch (position) {
                    case 0: {
                        showNoticeFragment(containerId);
                        break;
                    }
                    case 1: {
                        showStrategyFragment(containerId);
                        break;
                    }
                    case 2: {
                        showGiftFragment(containerId);
                        break;
                    }
                    case 3: {
                        showCouponFragment(containerId);
                        break;

                    }
                    //其他
                    default: {
                        // Any position past 3 reads its title and URL from the item; with two
                        // configured entries, position 5 opens the second one.
                        showWebFragment(containerId, items.get(position).getName(), items.get(position).getUrl());
                        break;
                    }
                }
            }
        };
        listView.setAdapter(listAdapter);

        // Called after the adapter is set, so news is the first tab shown; its red point appears
        // only when the static isNewsTips flag is set.
        showNewsFragment(containerId);
        if (isNewsTips) {
            newsRedPoint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the activity config on every tap, then opens the lottery page in the web tab. Failures
     * show their message in a toast; the tab stays selected and no fragment changes.
     */
    private View.OnClickListener miniProgramClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectTab(view);

            // Listener fields are built when the activity is constructed, before onCreate;
            // serverApi is read only at click time, after onCreate has assigned it.
            serverApi.requestDrawActivity(new HttpCallBack() {

                @Override
                public void onFail(int i, String s) {
                    ViewImageUtil.showToast(FloatWindowLandActivity.this, s);
                }

                @Override
                public void onSuccess(String s) {

                    responseParser.parseActivityInfo(s, new DataResultCallback() {

                        @Override
                        public void onFail(String s) {
                            ViewImageUtil.showToast(FloatWindowLandActivity.this, s);
                        }

                        @Override
                        public void onSuccess(Bundle bundle) {
                            // The link needs activity_id and url from the parsed bundle; getString
                            // returns null for a missing key, and String.format then writes the
                            // text null into the link.
                            String lottery_id = bundle.getString("activity_id");
                            String lottery_url = bundle.getString("url");
                            String access_token = ConfigManager.getUserToken(context);
                            String userName = ConfigManager.getUserName(context);
                            String pid = ConfigManager.getGamePid(context);
                            String gid = ConfigManager.getGameId(context);
                            // Only the token and the user name are percent-encoded with
                            // Uri.encode; the activity id, pid and gid go in as they are. With url
                            // U and activity id 7 the link starts U?activity_id=7&access_token=
                            // followed by the encoded token.
                            String lotteryLink = String.format("%s?activity_id=%s&access_token=%s&pid=%s&gid=%s&uname=%s", lottery_url, lottery_id, Uri.encode(access_token), pid, gid, Uri.encode(userName));
                            // 日志中不输出访问令牌
                            System.out.println("抽奖链接：" + lottery_url);
                            // Shown in the web tab, which replaces any web page opened before.
                            showWebFragment(containerId, "抽奖大转盘", lotteryLink);
                        }
                    });
                }
            });

        }
    };
    //    头像
    private View.OnClickListener iconClickListener = new View.OnClickListener() {

        // The avatar and the settings button both open the same settings tab.
        @Override
        public void onClick(View v) {
            selectTab(v);
            showSetFragment(containerId);
        }
    };
    //    设置
    private View.OnClickListener settingClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            selectTab(v);
            showSetFragment(containerId);
        }
    };
    private View.OnClickListener newsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            selectTab(v);
            showNewsFragment(containerId);
        }
    };
    //    钱包
    private View.OnClickListener walletClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            selectTab(v);
            showWalletFragment(containerId);
        }
    };
    //    圈子
    private View.OnClickListener circleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            selectTab(v);
            // An empty friendsUrl keeps the native circle fragment; otherwise the circle tab is
            // that web page, loaded in a new web fragment on every tap.
            if (ApiUrls.friendsUrl.isEmpty()) {
                showCircleFragment(containerId);
            } else {
                showWebFragment(containerId, "圈子", ApiUrls.friendsUrl);
            }

        }
    };
    //    客服
    private View.OnClickListener servicesClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            selectTab(v);
            // The customer service tab is a native fragment, created once and then shown again on
            // later taps.
            showCustomerFragment(containerId);
        }
    };

}
