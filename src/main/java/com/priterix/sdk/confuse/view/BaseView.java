/*
 * Base for SDK screens built in code: a subclass supplies its root view, which is sized to fill
 * its parent. The class also looks up resources by name, shows toasts and detects fast clicks. The
 * constructor calls createRootView and then init, so both run before the subclass's own field
 * initialisers and constructor body.
 */
package com.priterix.sdk.confuse.view;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.priterix.sdk.framework.utils.CommonUtil;

public abstract class BaseView {
    protected long lastClickTime = 0;
    private Activity activity;
    protected View rootView;
    private String title;
    private LayoutInflater inflater;
    private int counter = 0;

    // 创建根布局 并且缓存
    protected abstract View createRootView();

    public BaseView(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
        inflater = LayoutInflater.from(activity);
        // The activity and inflater are already set at this point, so createRootView may inflate
        // layouts and look up resources; a null result aborts construction with a
        // NullPointerException.
        View root = createRootView();
        if (root == null) {
            throw new NullPointerException("父View不能为空");
        }
        root.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.rootView = root;
        init();
    }

    protected void init() {

    }

    public void onDestroy() {

    }

    // 对外提供的获取布局对象
    public final View getRootView() {
        return rootView;
    }

    // 根据名称获取布局资源id
    public int getLayoutId(String name) {
        return CommonUtil.getResourcesID(name, "layout", getActivity());
    }

    public int getIdRes(String name) {
        return CommonUtil.getResourcesID(name, "id", getActivity());
    }

    // 两次调用间隔小于500毫秒时视为快速点击
    protected synchronized boolean isFastClick() {
        boolean isMayFastClick = false;
        long currentTime = System.currentTimeMillis();
        // Example: taps at 1000 ms and 1300 ms differ by 300, which is below 500, so the second
        // counts as fast. The time is saved in both branches, so taps every 400 ms all count as
        // fast.
        if (currentTime - lastClickTime < 500) {
            lastClickTime = currentTime;
            isMayFastClick = true;
        } else
            lastClickTime = currentTime;
        return isMayFastClick;
    }

    public void showToast(final String msg) {
        if (activity != null) {
            // Posting to the UI thread lets callers on any thread show the toast; nothing happens
            // if the activity is null.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * The no-argument Handler binds to the looper of whichever thread first initialises this
     * class, and that thread must have a looper.
     */
    protected static final Handler mainHandler = new Handler();

    public View findViewById(int resId) {
        return rootView.findViewById(resId);
    }

    public View inflateView(int layoutId) {
        // With a null parent, the layout_ parameters on the inflated layout's root are not
        // applied.
        return inflater.inflate(layoutId, null);
    }

    public Activity getActivity() {
        return activity;
    }

    public int getDrawableId(String name) {
        return CommonUtil.getResourcesID(name, "drawable", getActivity());
    }

    public int getColorId(String name) {
        return CommonUtil.getResourcesID(name, "color", getActivity());
    }

    public int getResourceId(String name, String type) {
        int id = 0;
        try{
            Resources resources = getActivity().getResources();
            String packageName = getActivity().getPackageName();
            // getIdentifier returns 0 for an unknown name, and 0 is also returned if an exception
            // is caught.
            id = resources.getIdentifier(name,type,packageName);
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("资源未找到：name="+name+"_type="+type);
        }
        return id;
    }
}
