/*
 * A WebView subclass that gives every instance the same setup from each constructor. It hides the
 * scrollbars, requests focus, and turns on JavaScript, DOM storage, the database API and the app
 * cache. It also makes every load skip the HTTP cache and, from Lollipop on, blocks mixed content.
 * A focus listener uses reflection to reset an internal default scale each time the view gains
 * focus. Hardware acceleration is a flag read in onDraw: when it is false, an accelerated canvas
 * switches the view to a software layer before normal drawing runs.
 */
package com.priterix.sdk.framework.web.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Field;

public class WebViewBase extends WebView {
    private boolean hardwareAccelerated = true;

    public WebViewBase(Context context) {
        super(context);
        setTag(WebView.class);
        initSettings();
    }

    private void initSettings() {
        // A scale of 0 leaves the initial zoom to the WebView's own default.
        setInitialScale(0);
        //设置纵向滚动条不可用
        setVerticalScrollBarEnabled(false);
        //设置横向滚动条不可用
        setHorizontalScrollBarEnabled(false);
        this.requestFocusFromTouch();
        this.requestFocus();
        this.setFocusable(true);
        WebSettings settings = getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setNeedInitialFocus(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setBuiltInZoomControls(false);
        //设置是否可以调成web缩放(手势缩放)
        settings.setSupportZoom(true);
        //设置web视图的布局算法
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //打开javascript执行
        settings.setJavaScriptEnabled(true);
        // Every load goes to the network and ignores cached responses, even though the app cache
        // is enabled further down.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置是否可以访问本地文件
        settings.setAllowFileAccess(true);
        //启用或禁用DOM存储API.
        settings.setDomStorageEnabled(true);
        //不阻止从网络加载图片
        settings.setBlockNetworkImage(false);
        //设置WebView是否应该从网络或缓存中加载图片
        settings.setLoadsImagesAutomatically(true);

        //启用和禁用数据库API
        settings.setDatabaseEnabled(true);
        //启用应用缓存
        settings.setAppCacheEnabled(true);
        // The cache directory comes from the application context, so the path does not depend on
        // which activity created this view.
        settings.setAppCachePath(getAppCachePath());

        // setMixedContentMode exists only from API 21, hence the guard; NEVER_ALLOW keeps https
        // pages from loading http subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // On every focus gain the private mDefaultScale field is set to 1.0; if the field is
        // missing on the running platform, reflection throws and the exception is swallowed, so
        // the scale is simply left alone.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        //设置默认缩放程度
                        Field declaredField = WebView.class.getDeclaredField("mDefaultScale");
                        declaredField.setAccessible(true);
                        declaredField.setFloat(WebViewBase.this, 1.0f);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }


    private String getAppCachePath() {
        return getContext().getApplicationContext().getCacheDir().getAbsolutePath();
    }

    private String getDataBasePath() {
        return getContext().getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layer switch is attempted only while the flag is false; with the default true,
        // drawing goes straight to super.
        if (!hardwareAccelerated) {
            applySoftwareLayer(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * The flag is only stored here; it takes effect on the next onDraw, and it never changes the
     * layer type by itself.
     */
    public void setEnableHardwareAccelerated(boolean enabled) {
        if (hardwareAccelerated != enabled) {
            hardwareAccelerated = enabled;
        }
    }

    public WebViewBase(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initSettings();
    }

    public WebViewBase(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initSettings();
    }

    /**
     * 画布开启硬件加速时改用软件层绘制
     *
     * @param canvas 当前绘制的画布
     */
    private void applySoftwareLayer(Canvas canvas) {
        // isHardwareAccelerated exists from API 11; once the layer is software, later canvases are
        // no longer accelerated, so setLayerType effectively runs once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && canvas.isHardwareAccelerated()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
