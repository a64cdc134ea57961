/*
 * Shows the portrait floating-window panel as a sheet filling the bottom 80% of the screen, with
 * the user's name and id, a row of tab buttons and a horizontal image strip. Every tab and strip
 * entry swaps a fragment into one shared container. onCreate measures the screen before initViews,
 * because the sheet height and the tap-to-close line in onTouchEvent both come from screenHeight.
 * The strip's first four entries are fixed, and their order matters: the click switch here and
 * HorizontalListAdapter both treat position 0 as notice and 3 as coupon.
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterix.sdk.confuse.api.ResponseParser;
import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.confuse.model.ImageInfo;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.model.config.ConfigRegistry;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.ViewImageUtil;
import com.priterix.sdk.framework.view.custom.HorizontalListView;
import com.priterix.sdk.msdk.model.MConfigManager;
import com.priterix.sdk.s.app.floatwindow.adpater.HorizontalListAdapter;

import java.util.ArrayList;

/**
 * 竖屏浮窗界面
 * */
public class FloatWindowPortActivity extends BaseFloatWindowActivity implements FloatWindowInterface{
    /**
     * Set to this activity in onCreate; the lottery callbacks read it to fetch the token, user
     * name and game ids.
     */
    private Context context;
    /**
     * Created in onCreate; only the lottery button uses it, to request the draw activity.
     */
    private ServerApi apiService;
    /**
     * Turns the draw-activity response into a Bundle carrying activity_id and url.
     */
    private ResponseParser lotteryService;

    /**
     * Pixel sizes read once in onCreate from the default display; initViews and onTouchEvent rely
     * on them being set first.
     */
    private int screenWidth; //屏幕宽度
    private int screenHeight; //屏幕高度

    private LinearLayout contentLayout; //内容界面
    private TextView usernameView; //用户昵称
    private TextView useridView; //用户id
    private ImageView setButton; //设置按钮
    private ImageView newsButton; //消息按钮
    private ImageView walletButton; //钱包按钮
    private ImageView circleButton; //圈子按钮
    private ImageView servicesButton; //客服按钮
    private ImageView miniProgramButton; //抽奖按钮
    private ImageView iconButton; //正方形图标按钮
    private ImageView newsRedPoint; //消息按钮的红点

    private HorizontalListView horizontalListView; //水平列表控件
    /**
     * Strip data: four fixed entries at indices 0–3, then ConfigRegistry.entries, whose name and
     * url the click handler reads from index 4 onward.
     */
    private ArrayList<ImageInfo> items = new ArrayList<>();  //列表图片数据
    private HorizontalListAdapter horizontalAdapter; //水平列表控件自定义适配器

    /**
     * A resource id, not a view; every show*Fragment call fills this container.
     */
    private int fragmentContainerId; //fragment容器

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示内容界面
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // Both services are built ahead of initViews, so they exist before any click listener can
        // fire.
        apiService = new ServerApi(this);
        lotteryService = new ResponseParser(context);

        setContentView(CommonUtil.getResourcesID("gameshaires_dialog_floatwindow_port", "layout", this));
        // Measurement must come before initViews, which sizes contentLayout from these values.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;



        initViews(); //初始化界面
    }

    @Override
    protected void onDestroy() {
        // Drops the inherited openChildFragment reference before the activity is torn down.
        openChildFragment = null;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        Log.i("FloatWindowPortDialog","onStart: ");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.i("FloatWindowPortDialog","onStop: ");
        super.onStop();
    }

    //控制手指触摸弹窗以外的区域时弹窗消失
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The line is the top 20% of the screen, which contentLayout does not cover. With
                // screenHeight 2000 it is 2000 - 1600 = 400, so a release at y = 300 closes the
                // panel and one at y = 500 does not. Only touches that no child view consumed
                // reach this method.
                if (event.getY() < (float) (screenHeight - screenHeight * 0.8)) { //当手指抬起的位置在dialog的上边时
                    finish(); //消失浮窗
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 初始化控件和数据
     * */
    private void initViews() {
        contentLayout = (LinearLayout) findViewById(CommonUtil.getResourcesID("floatwindow_content", "id", this)); //内容界面
        // Full width and 80% of the height, e.g. 1080 x 1600 on a 1080 x 2000 screen; gravity
        // BOTTOM leaves the top 20% empty for the tap-to-close area.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth,(int)(screenHeight*0.8)); //自定义layoutparams
        params.gravity = Gravity.BOTTOM; //从屏幕底部弹出
        contentLayout.setLayoutParams(params);

        usernameView = (TextView) findViewById(CommonUtil.getResourcesID("floatwindow_username", "id", this)); //用户昵称控件
        useridView = (TextView) findViewById(CommonUtil.getResourcesID("floatwindow_userid", "id", this)); //用户id控件
        setButton = (ImageView) findViewById(CommonUtil.getResourcesID("floatwindow_set", "id", this)); //设置按钮
        newsButton = (ImageView) findViewById(CommonUtil.getResourcesID("floatwindow_news", "id", this)); //消息按钮
        walletButton = (ImageView) findViewById(CommonUtil.getResourcesID("floatwindow_wallet", "id", this)); //钱包按钮
        circleButton = (ImageView) findViewById(CommonUtil.getResourcesID("floatwindow_circle", "id", this)); //圈子按钮
        servicesButton = (ImageView) findViewById(CommonUtil.getResourcesID("floatwindow_services", "id", this)); //客服按钮
        iconButton = (ImageView) findViewById(CommonUtil.getResourcesID("floatwindow_icon", "id", this)); //正方形图标按钮
        newsRedPoint = (ImageView) findViewById(CommonUtil.getResourcesID("floatwindow_news_redpoint", "id", this)); //消息按钮的红点
        horizontalListView = (HorizontalListView) findViewById(CommonUtil.getResourcesID("horizontal_listview", "id", this)); //水平列表容器
        fragmentContainerId = CommonUtil.getResourcesID("floawindow_fragment", "id", this); //fragment容器

        miniProgramButton = (ImageView) findViewById(CommonUtil.getResourcesID("floatwindow_miniprogram", "id", this)); //抽奖按钮

        usernameView.setText(ConfigManager.getUserName(this)); //设置用户昵称
        useridView.setText(ConfigManager.getUserId(this)); //设置用户id

        setButton.setOnClickListener(setClickListener); //设置按钮的点击事件
        newsButton.setOnClickListener(newsClickListener); //消息按钮的点击事件
        walletButton.setOnClickListener(walletClickListener); //钱包按钮的点击事件
        circleButton.setOnClickListener(circleClickListener); //圈子按钮的点击事件
        servicesButton.setOnClickListener(servicesClickListener); //客服按钮的点击事件
        miniProgramButton.setOnClickListener(miniProgramClickListener); //抽奖按钮的点击事件
        iconButton.setOnClickListener(iconClickListener); //正方形图标按钮的点击事件

        // Highlights the news tab to match the news fragment opened at the end of initViews, so
        // the selected tab and the shown content agree.
        selectTab(newsButton); //默认选中消息按钮

        // The lottery button is shown only while the lottery flag is on; GONE also removes its
        // space from the row.
        if (MConfigManager.getIsStartLottery(context)) {
            miniProgramButton.setVisibility(View.VISIBLE);
        } else {
            miniProgramButton.setVisibility(View.GONE);
        }

        //添加固定图片
        ImageInfo noticeImageInfo = new ImageInfo();
        // The four fixed entries go in before ConfigRegistry.entries so they land at indices 0–3.
        // Both the switch below and the adapter's red-point positions depend on that order.
        noticeImageInfo.setIconRes(CommonUtil.getResourcesID("gameshaires_floatwindow_notice", "drawable", this));
        items.add(noticeImageInfo);

        ImageInfo strategyImageInfo = new ImageInfo();
        strategyImageInfo.setIconRes(CommonUtil.getResourcesID("gameshaires_floatwindow_strategy", "drawable", this));
        items.add(strategyImageInfo);

        ImageInfo giftImageInfo = new ImageInfo();
        giftImageInfo.setIconRes(CommonUtil.getResourcesID("gameshaires_floatwindow_gift", "drawable", this));
        items.add(giftImageInfo);

        ImageInfo couponImageInfo = new ImageInfo();
        couponImageInfo.setIconRes(CommonUtil.getResourcesID("gameshaires_floatwindow_coupon", "drawable", this));
        items.add(couponImageInfo);

        // Configured entries follow at index 4 and up; each needs a name and url for the default
        // branch below.
        items.addAll(ConfigRegistry.entries); //添加活动图片数据

        //水平列表控件自定义适配器设置数据
        horizontalAdapter = new HorizontalListAdapter(this, items);

        //水平列表控件自定义适配器点击事件实现（fragment和网页的添加）
        //根据不同位置打开不同fragment
        horizontalAdapter.imageClickListener = new HorizontalListAdapter.imageOnClickListener() {
            @Override
            public void clickImage(View v, int position) {

                selectTab(v);

                // Positions 0–3 open the notice, strategy, gift and coupon fragments. Any higher
                // position opens a web fragment titled with that item's name; e.g. position 4 is
                // the first of ConfigRegistry.entries.
                switch (position) {
                    case 0:
                        showNoticeFragment(fragmentContainerId);
                        break;
                    case 1:
                        showStrategyFragment(fragmentContainerId);
                        break;
                    case 2:
                        showGiftFragment(fragmentContainerId);
                        break;
                    case 3:
                        showCouponFragment(fragmentContainerId);
                        break;
                    default:
                        showWebFragment(fragmentContainerId, items.get(position).getName(), items.get(position).getUrl());
                        break;
                }
            }
        };

        horizontalListView.setAdapter(horizontalAdapter); //设置水平列表控件的自定义适配器

        //消息按钮的红点,根据标记判断是否需要显示
        if (isNewsTips) {
            // isNewsTips is read only here; a later change to the flag does not redraw the badge,
            // so hiding goes through hideNewsRedPoint.
            newsRedPoint.setVisibility(View.VISIBLE);
        }

        // Opens the default content that matches the tab selected above.
        showNewsFragment(fragmentContainerId); //默认打开消息fragment
    }

//***接口实现，用于对外部控制界面***

    //接口方法实现，外部控制消息按钮隐藏红点
    @Override
    public void hideNewsRedPoint() {
        newsRedPoint.setVisibility(View.GONE); //消息按钮红点隐藏
    }

    //接口方法实现，外部控制公告按钮隐藏红点
    @Override
    public void hideNoitceRedPoint() {
        // Takes effect only after the strip's position 0 row has been built, because the adapter
        // stores that badge view in getView.
        horizontalAdapter.hideNoticeRedPoint(); //公告按钮隐藏红点
    }


    //接口方法实现，外部控制优惠券按钮隐藏红点
    @Override
    public void hideCouponsRedPoint() {
        // Same rule for position 3: the adapter keeps the coupon badge only once that row has been
        // built.
        horizontalAdapter.hideCouponsRedPoint(); //优惠券按钮隐藏红点
    }

//***按钮点击事件***

    //点击正方形图标按钮fragment跳转
    private View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectTab(v);
            // Opens the same settings fragment as setButton does.
            showSetFragment(fragmentContainerId);
        }
    };

    //点击设置按钮fragment跳转
    private OnClickListener setClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tab listener passes the tapped view to selectTab first, then replaces the
            // content in fragmentContainerId.
            selectTab(v);

            showSetFragment(fragmentContainerId);

        }
    };

    //点击消息按钮fragment跳转
    private OnClickListener newsClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            selectTab(v);

            showNewsFragment(fragmentContainerId);

        }
    };

    //点击钱包按钮fragment跳转
    private OnClickListener walletClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            selectTab(v);

            showWalletFragment(fragmentContainerId);

        }
    };

    //点击圈子按钮fragment跳转
    private OnClickListener circleClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            selectTab(v);

            showCircleFragment(fragmentContainerId);

        }
    };

    //点击客服按钮fragment跳转
    private OnClickListener servicesClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            selectTab(v);

            showCustomerFragment(fragmentContainerId);

        }
    };

    /**
     * 抽奖按钮对应网页
     * */
    private OnClickListener miniProgramClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            selectTab(v);

            // Runs in two async steps, the request and then the parsing. Either failure shows its
            // message as a toast and leaves the current fragment in place.
            apiService.requestDrawActivity(new HttpCallBack() {
                @Override
                public void onFail(int tag, String response) {
                    ViewImageUtil.showToast(FloatWindowPortActivity.this, response);
                }

                @Override
                public void onSuccess(String response) {
                    lotteryService.parseActivityInfo(response, new DataResultCallback() {
                        @Override
                        public void onSuccess(Bundle bundle) {
                            String activityId = bundle.getString("activity_id");
                            String url = bundle.getString("url");
                            String token = ConfigManager.getUserToken(context);
                            String username = ConfigManager.getUserName(context);

                            // Appends query parameters to the returned url; only the token and
                            // user name go through Uri.encode. E.g. url U, activity_id 7, pid p
                            // and gid g give
                            // U?activity_id=7&access_token=<token>&pid=p&gid=g&uname=<name>.
                            url = String.format("%s?activity_id=%s&access_token=%s&pid=%s&gid=%s&uname=%s",
                                    url, activityId, Uri.encode(token), ConfigManager.getGamePid(context), ConfigManager.getGameId(context), Uri.encode(username));

                            // Opens the built page in the shared container under the fixed title
                            // 抽奖大转盘.
                            showWebFragment(fragmentContainerId, "抽奖大转盘", url);
                        }

                        @Override
                        public void onFail(String msg) {
                            ViewImageUtil.showToast(FloatWindowPortActivity.this, msg);
                        }
                    });
                }
            });
        }
    };
}
