/*
 * Hosts the floating window's tabs in one container: each show method first commits a transaction
 * hiding every tab fragment created so far, then adds its own fragment or shows the existing one.
 * A subclass supplies the container id and calls selectTab to move the selected state between tab
 * views. On creation it requests the game user's details and shows a toast when the request fails,
 * the parse fails or the parsed code is not 200. Static fields link it to other code: back presses
 * close the child page held in openChildFragment, and activity results go to the shared web chrome
 * client.
 */
package com.priterix.sdk.s.app.floatwindow;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.priterix.sdk.confuse.api.ResponseParser;
import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.confuse.fragment.CircleFragment;
import com.priterix.sdk.confuse.fragment.CouponFragment;
import com.priterix.sdk.confuse.fragment.CustomerFragment;
import com.priterix.sdk.confuse.fragment.GiftFragment;
import com.priterix.sdk.confuse.fragment.NewsFragment;
import com.priterix.sdk.confuse.fragment.NoticeFragment;
import com.priterix.sdk.confuse.fragment.SettingFragment;
import com.priterix.sdk.confuse.fragment.StrategyFragment;
import com.priterix.sdk.confuse.fragment.WalletFragment;
import com.priterix.sdk.confuse.fragment.WebFragment;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.framework.utils.ViewImageUtil;
import com.priterix.sdk.framework.utils.SdkLogger;
import com.priterix.sdk.framework.web.plugs.SdkWebChromeClient;

/**
 * Host for the floating-window tabs. Each tab fragment is created on first use and then only
 * hidden or shown, so it keeps its state while the activity lives; a web page gets a new one. The static fields are shared by
 * every instance of this class and its subclasses.
 */
public class BaseFloatWindowActivity extends Activity {

    /**
     * Child page that onBackPressed pops instead of finishing the activity; being static it
     * outlives any one activity, so onDestroy clears it.
     */
    public static Fragment openChildFragment;
    /**
     * Tab view currently marked selected; null until the first selectTab call.
     */
    private View selectedTab;
    /**
     * Static badge flags, so their values carry over from one opening of the window to the next
     * within the process.
     */
    public static boolean isNoticeTips = false;
    public static boolean isCouponsTips = false;
    /**
     * Each tab fragment field stays null until its show method first creates it, and
     * hideAllFragments skips the null ones.
     */
    private NewsFragment newsFragment;
    private NoticeFragment noticeFragment;
    //    攻略
    private StrategyFragment strategyFragment;
    //    钱包
    private WalletFragment walletFragment;
    //    圈子
    private CircleFragment circleFragment;
    //    礼品
    private GiftFragment giftFragment;
    //    客服
    private CustomerFragment customerFragment;
    //    优惠券
    private CouponFragment couponFragment;
    //    网页
    private WebFragment webFragment;
    //    设置
    private SettingFragment setFragment;
    /**
     * Read by the landscape subclass when it builds its views, to show the news red point.
     */
    public static boolean isNewsTips = false;
    /**
     * Static chrome client that onActivityResult forwards results to; null until assigned.
     */
    public static SdkWebChromeClient mWebChromeClient;

    //    优惠券
    protected void showCouponFragment(int containerId) {

        // This transaction is begun before hideAllFragments commits its own but committed after
        // it, so the hide is applied first and this add or show lands on a cleared container; the
        // other show methods rely on the same order.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        hideAllFragments();
        if (couponFragment == null) {
            couponFragment = CouponFragment.newInstance();
            ft.add(containerId, couponFragment, "couponFragment");
        } else {
            ft.show(couponFragment);
        }
        ft.commit();
    }

    //    客服
    protected void showCustomerFragment(int containerId) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        hideAllFragments();
        if (customerFragment == null) {
            customerFragment = CustomerFragment.newInstance();
            ft.add(containerId, customerFragment, "customerFragment");
        } else {
            ft.show(customerFragment);
        }
        ft.commit();
    }


    protected void showGiftFragment(int containerId) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        hideAllFragments();
        if (giftFragment == null) {
            giftFragment = GiftFragment.newInstance();
            ft.add(containerId, giftFragment, "giftFragment");
        } else {
            ft.show(giftFragment);
        }
        ft.commit();
    }


    protected void showNewsFragment(int containerId) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        hideAllFragments();
        if (newsFragment == null) {
            newsFragment = NewsFragment.newInstance();
            ft.add(containerId, newsFragment, "newsFragment");
        } else {
            ft.show(newsFragment);
        }
        ft.commit();
    }

    //    公告
    protected void showNoticeFragment(int containerId) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        hideAllFragments();
        if (noticeFragment == null) {
            noticeFragment = NoticeFragment.newInstance();
            ft.add(containerId, noticeFragment, "noticeFragment");
        } else {
            ft.show(noticeFragment);
        }
        ft.commit();
    }

    //    设置
    protected void showSetFragment(int containerId) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        hideAllFragments();
        if (setFragment == null) {
            setFragment = SettingFragment.newInstance();
            ft.add(containerId, setFragment, "setFragment");
        } else {
            ft.show(setFragment);
        }
        ft.commit();
    }

    //    攻略
    protected void showStrategyFragment(int containerId) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        hideAllFragments();
        if (strategyFragment == null) {
            strategyFragment = StrategyFragment.newInstance();
            ft.add(containerId, strategyFragment, "strategyFragment");
        } else {
            ft.show(strategyFragment);
        }
        ft.commit();
    }

    //    钱包
    protected void showWalletFragment(int containerId) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        hideAllFragments();
        if (walletFragment == null) {
            walletFragment = WalletFragment.newInstance();
            ft.add(containerId, walletFragment, "walletFragment");
        } else {
            ft.show(walletFragment);
        }
        ft.commit();
    }

    //圈子
    protected void showCircleFragment(int containerId) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        hideAllFragments();
        if (circleFragment == null) {
            circleFragment = CircleFragment.newInstance();
            ft.add(containerId, circleFragment, "circleFragment");
        } else {
            ft.show(circleFragment);
        }
        ft.commit();
    }

    //网页
    protected void showWebFragment(int containerId, String title, String url) {
        // The flag is set on every call; each call shows its own page in a new fragment.
        WebFragment.shownAsTab = Boolean.TRUE;
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        hideAllFragments();
        // The previous page is removed in the same transaction, so the container holds at most one
        // web fragment and the old page's state is dropped.
        if (webFragment != null) {
            ft.remove(webFragment);
        }
        webFragment = WebFragment.newInstance(title, url);
        ft.add(containerId, webFragment, "setFragment");
        ft.commit();
    }


    /**
     * Every result is forwarded to the shared chrome client, once a web page has set one, before
     * default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebChromeClient != null) {
            mWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // A child its own back button has closed is no longer open.
        if (openChildFragment != null && openChildFragment.isAdded()) {
            // Pops the parent fragment's child back stack, so back closes the nested page and
            // leaves the tab and the activity open; clearing the field lets the next back press
            // finish the activity as usual.
            openChildFragment.getParentFragment().getChildFragmentManager().popBackStack();
            openChildFragment = null;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Created in onCreate and used only there, for the user-info request and the parse of its
     * reply.
     */
    private ServerApi httpClient;
    private ResponseParser dataLoader;

    @Override
    protected void onCreate(Bundle b) {
        // The fullscreen flag is added before super.onCreate and before any content view is set,
        // so the window starts without the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        httpClient = new ServerApi(this);
        dataLoader = new ResponseParser(this);
        // The reply is only checked here: a network failure, a parse failure or a code other than
        // 200 each shows its message in a toast, and a 200 just logs success.
        httpClient.requestGameUserInfo(new HttpCallBack() {
            @Override
            public void onFail(int i, String s) {
                ViewImageUtil.showToast(BaseFloatWindowActivity.this, s);
            }

            @Override
            public void onSuccess(String s) {
                dataLoader.parseUserDetail(s, new DataResultCallback() {
                    @Override
                    public void onFail(String s) {
                        ViewImageUtil.showToast(BaseFloatWindowActivity.this, s);
                    }

                    @Override
                    public void onSuccess(Bundle bundle) {
                        // Bundle.getInt returns 0 when there is no code key, which falls into the
                        // error branch.
                        int code = bundle.getInt("code");
                        if (code == 200) {
                            SdkLogger.info("获取数据成功");
                        } else {
                            String string = bundle.getString("errorMsg");
                            ViewImageUtil.showToast(BaseFloatWindowActivity.this, string);
                        }
                    }
                });
            }
        });
        // super.onCreate runs after the request has been started; subclasses call this method
        // first and set their content view after it returns.
        super.onCreate(b);
    }


    @Override
    protected void onDestroy() {
        // Keeps the static field from holding a fragment of this destroyed activity into the next
        // instance.
        openChildFragment = null;
        super.onDestroy();
    }

    /**
     * Builds and commits a transaction of its own; when no fragment has been created yet it
     * commits an empty one.
     */
    private void hideAllFragments() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (newsFragment != null) ft.hide(newsFragment);
        if (noticeFragment != null) ft.hide(noticeFragment);
        if (strategyFragment != null) ft.hide(strategyFragment);
        if (walletFragment != null) ft.hide(walletFragment);
        if (circleFragment != null) ft.hide(circleFragment);
        if (giftFragment != null) ft.hide(giftFragment);
        if (customerFragment != null) ft.hide(customerFragment);
        if (couponFragment != null) ft.hide(couponFragment);
        if (setFragment != null) ft.hide(setFragment);
        if (webFragment != null) ft.hide(webFragment);
        ft.commit();
    }

    /**
     * At most one tab view is selected: the new view is marked before the old one is cleared,
     * passing the already selected view changes nothing, and the first call has no previous view
     * to clear.
     */
    protected void selectTab(View v) {
        if (v != selectedTab) {
            v.setSelected(true);
            if (selectedTab != null)
                selectedTab.setSelected(false);
            selectedTab = v;
        }
    }
}
