/*
 * Shows a draggable floating button over the host activity and runs everything around it, with one
 * shared instance per activity. show() inflates the ball and places it from saved or configured
 * coordinates. It then starts a countdown that shrinks the ball to a side logo, a periodic tip
 * fetch that sets red dots, and an accelerometer listener whose shake reopens the ball. Touch
 * handling drags the ball, snaps it to the nearer edge, and treats short moves as taps that open a
 * landscape or portrait window activity. Dropping it on a bottom target offers removal, and
 * removeFloatView and closeFloat undo the display and the shake listener.
 */
package com.priterix.sdk.app.floatball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterix.sdk.confuse.api.ResponseParser;
import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.view.common.RelativePopupWindow;
import com.priterix.sdk.msdk.model.MConfigManager;
import com.priterix.sdk.mobile.views.FloatHintDialog;
import com.priterix.sdk.s.app.floatwindow.BaseFloatWindowActivity;
import com.priterix.sdk.s.app.floatwindow.FloatWindowLandActivity;
import com.priterix.sdk.s.app.floatwindow.FloatWindowPortActivity;

import java.util.Timer;
import java.util.TimerTask;

public class FloatManager {
    private WindowManager windowManager;
    private ImageView outerButton;
    /**
     * The logo views and the three red dots live inside floatView and are looked up again on each
     * initFloatView call, so they are only valid after show().
     */
    private ImageView logoImage,logoLeft,logoRight,redTopRight,redTopLeft,redCenter;
    private View floatView,hideTipsView;
    private FloatMessageView messageView;
    private RelativePopupWindow messagePopup;
    private RelativePopupWindow menuPopup;
    private MessageHideTimer tipHideTimer;
    private CollapseTimer collapseTimer;
    private TextView hideText;
    private ImageView hideCloseIcon;
    private FloatMenuView menuView;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private Context context;
    private Activity activity;
    /**
     * Set by openIfEnabled before show() and cleared by closeFloat or the hint dialog's confirm;
     * it keeps openIfEnabled, including the shake path, from adding the ball a second time.
     */
    private Boolean menuOpened = false;
    /**
     * Becomes true only when the collapse countdown puts the ball in hidden mode; touch release
     * and show() clear it, and updateRedPoint reads it to choose the centered dot.
     */
    private Boolean isCollapsed = false; //是否开始隐藏

    private static FloatManager instance;

    /**
     * Recomputed by every moveTo from the window x; updateRedPoint uses it to put the dot on the
     * corner away from the edge.
     */
    private Boolean isLeftSide = true; //判断是否在屏幕左端 初始为真
    /**
     * posX and posY hold the latest raw touch point while dragging and the snapped edge x after
     * release; touchOffset is where the finger landed inside the view, and downRaw is the press
     * point used for tap detection.
     */
    private float posX,posY,touchOffsetX,touchOffsetY,downRawX,downRawY;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Filled from the "sdk_tip" value of each tip response; only the value 1 makes updateRedPoint
     * show a dot.
     */
    private int tipType = 0; //红点标识符
    private Timer timer;
    private SensorManager sensorManager;

    Sensor accelerometer;
    //标记传感器是否还在注册状态中
    private boolean sensorRegistered = false;
    private ServerApi tipRequest;
    private ResponseParser tipParser;

    private Boolean tipShown = false; //是否有小红点提示
    private FloatConfig prefs; //设置悬浮球个人信息
    //新建类 继承TimerTask
    private TimerTask tipTask = new TimerTask() {
        //具体要实现的任务放在run方法里面
        @Override
        public void run() {
            // Runs on the Timer's own thread at each period; both failure callbacks do nothing, so
            // the dots keep their previous state until a later fetch succeeds.
            tipRequest.requestTips(new HttpCallBack() {
                @Override
                public void onSuccess(String msg) {
                    tipParser.parseTipInfo(msg, new DataResultCallback() {
                        @Override
                        public void onSuccess(Bundle bundle) {
                            // Bundle.getInt returns 0 for a missing key, and 0 leaves the dots
                            // untouched in updateRedPoint.
                            tipType = bundle.getInt("sdk_tip");
                            updateRedPoint();
                        }

                        @Override
                        public void onFail(String errorMsg) {
                        }
                    });
                }

                @Override
                public void onFail(int code, String msg) {
                }
            });
        }

    };

    private final FloatHintDialog hintDialog;

    private long lastSensorTime;
    private float lastAccelX = 0;
    private float lastAccelY = 0;
    private float lastAccelZ = 0;
    private int speedThreshold = 1500; // speed threshold that triggers shake; the smaller, the more sensitive
    private SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Events closer than 100 ms to the last accepted one are dropped without updating
            // lastSensorTime, so each accepted event is measured against the previous accepted
            // one.
            long now = System.currentTimeMillis();
            long diff = now - lastSensorTime;
            //检测间隔至少100ms
            if (diff < 100) {
                return;
            }
            lastSensorTime = now;
            float[] values = event.values;
            float ax = values[0];
            float ay = values[1];
            float az = values[2];

            // Change per axis against the previous accepted sample; on the first event the stored
            // values and lastSensorTime are 0, so diff is the whole epoch time and the speed lands
            // far below the threshold.
            float dx = ax - lastAccelX;
            float dy = ay - lastAccelY;
            float dz = az - lastAccelZ;

            lastAccelX = ax;
            lastAccelY = ay;
            lastAccelZ = az;
            double speed = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Change magnitude per millisecond, scaled by 10000. Example: a change of 15 m/s² over
            // 100 ms gives 15 / 100 * 10000 = 1500, just reaching the threshold; the same change
            // over 200 ms gives 750 and is ignored.
            double shakeSpeed = speed / diff * 10000;
            if (shakeSpeed >= speedThreshold) {
                Log.i("传感器LOG", "达到速度阙值");
                //检查到摇一摇震动
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(300);
                // After a 300 ms vibration this does nothing if prefs disable the ball or it is
                // already showing.
                openIfEnabled();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * The context must be an Activity, since the cast throws ClassCastException otherwise; the API
     * client, parser, prefs and hint dialog are all built from it once per instance.
     */
    private FloatManager(Context context) {
        this.context = context;
        activity = (Activity) context;
        tipRequest = new ServerApi(context);
        tipParser = new ResponseParser(this.context);
        prefs = new FloatConfig(activity);
        hintDialog = new FloatHintDialog(context,CommonUtil.getResourcesID("gameshaires_autodialog_theme_main","style",this.context));
        setupHintDialog();
        if (context == null){
            System.out.println("FloatManager Context为空");
        }
    }

    private void setupHintDialog() {
        // The dialog appears on release over the bottom target, and that release still snaps or
        // clicks the ball; confirm then removes it and clears menuOpened so openIfEnabled can show
        // it again.
        hintDialog.setListener(new FloatHintDialog.onClickFloatHintDialogListener() {
            @Override
            public void onClickCancel() {
                hintDialog.dismiss();
            }

            @Override
            public void onClickConfirm() {
                removeFloatView();
                hintDialog.dismiss();
                if (menuOpened) {
                    menuOpened = false;
                }
            }
        });
    }

    //添加悬浮球及隐藏提示视图
    private void addViews() {
        // TOP and LEFT gravity make x and y offsets from the screen's top-left; NOT_FOCUSABLE and
        // NOT_TOUCH_MODAL let key input and touches outside the ball reach the activity.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //悬浮球初始位置
        int startXpos = 0 ,startYpos = 0;
        // screenWidth and screenHeight must already be set by initFloatView, which show() calls
        // first; a position code outside 0 to 5 leaves the start at (0, 0).
        int pos = ConfigManager.getSdkFloatPosition(activity);
        switch (pos){
            case 0:
                startXpos = 0;
                startYpos = 0;
                break;
            case 1:
                startXpos = 0;
                startYpos = screenHeight / 2;
                break;
            case 2:
                startXpos = 0;
                startYpos = screenHeight;
                break;
            case 3:
                startXpos = screenWidth;
                startYpos = 0;
                break;
            case 4:
                startXpos = screenWidth;
                startYpos = screenHeight /2;
                break;
            case 5:
                startXpos = screenWidth;
                startYpos = screenHeight;
                break;
        }
        // A saved coordinate of 0 counts as unset, so a ball last snapped to the left edge takes
        // its x from the configured start. Example: saved x 0 and y 300 with position 4 on a
        // 1080-wide screen gives x 1080, y 300.
        posX = prefs.getLastX() == 0 ? startXpos : prefs.getLastX();
        posY = prefs.getLastY() == 0 ? startYpos : prefs.getLastY();

        layoutParams.x = (int) posX;
        layoutParams.y = (int) posY;
        // 将悬浮窗控件添加到WindowManager
        windowManager.addView(floatView, layoutParams);
        // The hide tips view goes into the activity's content, not into the WindowManager.
        // removeFloatView takes it out again.
        activity.addContentView(hideTipsView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 触摸悬浮球，触发方法
     */
    class FloatTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            // The close target is the hideText box centered horizontally 80 px above the bottom,
            // widened 200 px up and 100 px down. Example: on 1080x1920 with hideText 200x60, x
            // must lie in (440, 640) and y in (1610, 1970).
            int leftX = screenWidth / 2 - hideText.getWidth() / 2;
            int leftY = screenHeight - 80 - hideText.getHeight() / 2;
            int rightX = screenWidth / 2 + hideText.getWidth() / 2;
            int rightY = screenHeight - 80 + hideText.getHeight() / 2;
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // posY still holds the previous gesture's final value here, since it is
                    // reassigned only below, and only the vertical band is tested.
                    if (posY > leftY - 200 && posY < rightY + 100) {
                        hideCloseIcon.setImageResource(CommonUtil.getResourcesID("gameshaires_haidfloat_white_icon","drawable",context));
                    }
                    redCenter.setVisibility(View.GONE);
                    redTopLeft.setVisibility(View.GONE);
                    redTopRight.setVisibility(View.GONE);
                    hideTipsView.setVisibility(View.VISIBLE);
                    // Cancelling the countdown keeps the ball from collapsing mid-drag; it
                    // restarts only after a drag that ends in a snap.
                    if (collapseTimer != null){
                        collapseTimer.cancel();
                    }
                    // These offsets inside the view are subtracted in ACTION_MOVE so the same
                    // point of the ball stays under the finger instead of its corner jumping to
                    // it.
                    touchOffsetX = motionEvent.getX();
                    touchOffsetY = motionEvent.getY();
                    posX = motionEvent.getRawX();
                    posY = motionEvent.getRawY();
                    downRawX = motionEvent.getRawX();
                    downRawY = motionEvent.getRawY();
                    //如果点击触摸
                    setHiddenMode(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    posX = motionEvent.getRawX();
                    posY = motionEvent.getRawY();
                    //关闭悬浮球
                    if (posX > leftX && posX < rightX && posY > leftY - 200 && posY < rightY + 100){
                        // Orange while the finger is inside the close target, white outside; the
                        // test uses the raw finger point, not the ball's corner.
                        hideCloseIcon.setImageResource(CommonUtil.getResourcesID("gameshaires_haidfloat_orange_icon","drawable",context));
                    }else{
                        hideCloseIcon.setImageResource(CommonUtil.getResourcesID("gameshaires_haidfloat_white_icon","drawable",context));
                    }

                    // moveTo also saves the position to prefs on every move event.
                    moveTo(posX - touchOffsetX, posY - touchOffsetY);
                    break;
                case MotionEvent.ACTION_UP:
                    hideTipsView.setVisibility(View.GONE);
                    // Dropping on the target only shows the confirm dialog; the steps below still
                    // run.
                    if (posX > leftX && posX < rightX && posY > leftY -200 && posY < rightY + 100){
                        hintDialog.show();
                    }
                    //如果点击的是悬浮按钮
                    if (isNearOrigin(v)) {
                        // A release within 12 px of the press on both axes is a tap; then the
                        // collapse countdown is not restarted, so the ball stays expanded.
                        floatView.performClick();
                    } else {
                        //如果不是就自动贴边
                        if (isOnRightSide()) {
                            // The finger's x decides the side; the window's current y is kept.
                            posX = screenWidth;
                        } else {
                            posX = 0;
                        }
                        //调用 moveto 方法，传入两个参数，该悬浮窗的起始位置（贴边）
                        moveTo(posX, layoutParams.y);

                        //开始隐藏流程，重新启动计时器
                        if (collapseTimer != null) {
                            collapseTimer.start();
                        }
                    }
                    // Clearing isCollapsed before updateRedPoint puts any dot on a corner rather
                    // than the center; this case then falls through to default.
                    isCollapsed = false;
                    updateRedPoint();
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Compares absolute raw coordinates of press and latest point. Example: press at (100, 500)
     * and release at (108, 495) differ by 8 and 5, both under 12, so it counts as a tap.
     */
    private boolean isNearOrigin(View view) {
        //计算当前位置和起始位置，两个坐标的绝对值的位移
        return Math.abs(Math.abs(downRawX) - Math.abs(posX)) < 12 &&
                Math.abs(Math.abs(downRawY) - Math.abs(posY)) <12;
    }

    private boolean isOnRightSide() {
        // Uses posX, so after a snap it is true at screenWidth and false at 0; with width 1080 any
        // x above 540 is right.
        return posX > screenWidth / 2;
    }

    class FloatClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Marks the tip as seen in prefs, hides all dots, and opens the window activity
            // matching the current orientation.
            if (view == floatView) {
                prefs.markTouched();
                redCenter.setVisibility(View.GONE);
                redTopLeft.setVisibility(View.GONE);
                redTopRight.setVisibility(View.GONE);
                if (CommonUtil.isScreenLandscape(context)) {
                    activity.startActivity(new Intent(activity, FloatWindowLandActivity.class));
                } else {
                    activity.startActivity(new Intent(activity, FloatWindowPortActivity.class));
                }
            }
        }
    }

    /**
     * 移动悬浮球到指定位置，并记录位置
     */
    private void moveTo(float x, float y) {
        // Returns quietly before show() has built the window, view and params.
        if (windowManager == null || floatView == null || layoutParams == null) {
            return;
        }
        // Coordinates are truncated to int and saved to prefs, so addViews restores the ball at
        // the last moved or snapped spot on the next show().
        layoutParams.x = (int) x;
        layoutParams.y = (int) y;
        //再次更新悬浮球状态
        windowManager.updateViewLayout(floatView, layoutParams);
        //悬浮球位置记录下来
        prefs.setLastX(layoutParams.x);
        prefs.setLastY(layoutParams.y);
        // An x exactly at half the screen counts as the left side.
        isLeftSide = layoutParams.x <= screenWidth / 2;
    }

    // 切换悬浮窗隐藏模式和正常模式的UI

    private void setHiddenMode(boolean hidden) {
        // Called with true from the handler when the collapse countdown ends, and with false on
        // touch down.
        if (activity == null || floatView == null || windowManager == null
                || layoutParams == null) {
            return;
        }
        if (hidden) {
            // 设置隐藏模式的UI
            outerButton.setVisibility(View.GONE);
            logoImage.setVisibility(View.GONE);
            // The side logo is chosen from posX, that is from the edge the ball was snapped to.
            if (isOnRightSide()) {
                logoLeft.setVisibility(View.VISIBLE);
                logoRight.setVisibility(View.GONE);
                logoLeft.setAlpha(100);
            } else {
                logoRight.setVisibility(View.GONE);
                logoRight.setVisibility(View.VISIBLE);
                logoLeft.setAlpha(100);
            }
            // tipShown stays true once updateRedPoint sets it, until show() resets it, so every
            // collapse after a tip shows the centered dot.
            if (tipShown) {
                //当并且显示了小红点，显示新闻的时候，不显示其他消息
                redCenter.setVisibility(View.VISIBLE);
                redTopLeft.setVisibility(View.GONE);
                redTopRight.setVisibility(View.GONE);
            }
            // Layout update failures are printed and ignored; isCollapsed is still set.
            try {
                //更新悬浮球
                windowManager.updateViewLayout(floatView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isCollapsed = true;
        } else {
            // 设置正常模式的UI
            outerButton.setVisibility(View.VISIBLE);
            // Normal mode leaves the dots alone; the release handler's updateRedPoint places them.
            logoImage.setVisibility(View.VISIBLE);
            logoLeft.setVisibility(View.GONE);
            logoRight.setVisibility(View.GONE);
        }
    }

    // 根据是否隐藏来更新或者移除小红点的UI
    private void updateRedPoint() {
        // Only tipType 1 has an effect; any other value leaves the dot views as they are, so
        // hiding them falls to touch down and the click handler.
        if (tipType == 1) {
            tipShown = true;
            if (isCollapsed) {
                //有通知且处于隐藏模式时，显示居中的小红点
                redCenter.setVisibility(View.VISIBLE);
                redTopRight.setVisibility(View.GONE);
                redTopLeft.setVisibility(View.GONE);
                return;
            }
            // The dot goes on the corner facing the screen center: top right for a ball on the
            // left edge, top left on the right.
            if (isLeftSide) {
                redTopRight.setVisibility(View.VISIBLE);
                redTopLeft.setVisibility(View.GONE);
                redCenter.setVisibility(View.GONE);
            } else {
                redTopLeft.setVisibility(View.VISIBLE);
                redTopRight.setVisibility(View.GONE);
                redCenter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 移除悬浮球
     */
    public void removeFloatView() {
        //把悬浮球及菜单栏都清除掉
        try {
            // Before show() the view is null and this returns; exceptions such as removing a view
            // no longer attached are printed and swallowed. menuOpened and the shake listener are
            // left alone.
            if (activity == null || windowManager == null || floatView == null) {
                return;
            }
            //当关闭悬浮球 和 定时器都清除掉
            if (collapseTimer != null) {
                collapseTimer.cancel();
            }
            // Both popups exist once show() has run, which is also what makes floatView non-null
            // here.
            if (menuPopup.isShowing()) {
                menuPopup.dismiss();
            }
            if (messagePopup.isShowing()) {
                messagePopup.dismiss();
            }
            windowManager.removeView(floatView);
            // The hide tips view sits in the activity content, so it is detached from whatever
            // parent holds it.
            if (hideTipsView.getParent() != null) {
                ((ViewGroup) hideTipsView.getParent()).removeView(hideTipsView);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public void openIfEnabled() {
        System.out.println("是否打开悬浮窗:"+prefs.isBallEnabled());
        if (prefs.isBallEnabled()) {
            if (!menuOpened) {
                menuOpened = true;
                show();
            }
        }
    }

    public void closeFloat() {
        if (menuOpened) {
            menuOpened = false;
            removeFloatView();
        }
        // The listener is unregistered only here, also after the hint dialog closed the ball. After
        // closeFloat, a shake no longer reopens the ball until show() registers it again.
        if (sensorRegistered) {
            sensorRegistered = false;
            //取消注册监听事件
            sensorManager.unregisterListener(shakeListener);
        }
    }

    public static FloatManager getInstance(Activity activity) {
        // Not synchronized. Later calls ignore their argument and return the instance bound to the
        // first activity, until another activity calls after that one has finished: the old ball
        // and its timer are released, and the caller's activity gets a new instance.
        if (instance != null && instance.activity != activity
                && (instance.activity.isFinishing() || instance.activity.isDestroyed())) {
            instance.closeFloat();
            if (instance.timer != null) {
                instance.timer.cancel();
            }
            instance = null;
        }
        if (instance == null) {
            instance = new FloatManager(activity);
        }
        return instance;
    }

    /**
     * A new FloatMenuView is made on each call, while the popup is built only on the first call,
     * from that call's menu view, and then reused.
     */
    private void initMenu(Context context) {
        if (context != null) {
            menuView = new FloatMenuView(context);
        }
        if (menuPopup == null) {
           //创建 RelativePopupWindow 并设置大小为 FloatMenuView的宽高
            menuPopup = new RelativePopupWindow(
                    menuView.getPopWindow(),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            menuPopup.setFocusable(false);
            menuPopup.setOutsideTouchable(false);
        }
    }

    /**
     * The order matters: initFloatView supplies the window manager, views and screen size that
     * addViews needs.
     */
    public void show() {
        isCollapsed = false;
        //初始化和点击悬浮框的 信息
        initMessagePopup(activity);
        //初始化菜单和相关页面
        initMenu(activity);
        //初始化了悬浮球
        initFloatView(activity);
        //添加悬浮球
        addViews();

        collapseTimer = new CollapseTimer(3000, 1000);
        // Collapse comes 3 s after show with no touch; the 1 s interval only drives the empty
        // onTick. The tip Timer is a daemon that fetches at once and then at the configured
        // period; it is created once per instance, as one TimerTask cannot be scheduled twice.
        collapseTimer.start();

        // 定时器--用于显示小红点
        if (timer == null) {
            //开启定时器小红点功能 定时拉取新闻和消息小红点
            timer = new Timer(true);
            //开启定时器
            timer.schedule(tipTask, 0, MConfigManager.getSdkRedPointerTime(context));
        }

        // Registration happens once; without an accelerometer the flag stays false, so each show()
        // looks again.
        if (!sensorRegistered) {
            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            //获得重力加速传感器
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (null == accelerometer) {//判断传感器是否可用
                Log.i("传感器LOG","老板，传感器不能用～");
            } else {
                sensorRegistered = true;
                //注册服务 参数：监听器，传感器，传感器的更新频率
                //SensorManager.SENSOR_DELAY_UI  频率：60ms一次
                //SensorManager.SENSOR_DELAY_GAME 频率：20ms一次
                //SensorManager.SENSOR_DELAY_FASTEST 频率：0ms一次
                //SensorManager.SENSOR_DELAY_NORMAL 频率：200ms一次
                sensorManager.registerListener(shakeListener, accelerometer,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        // With neither window-activity tip flag set, the stored tip is cleared, so updateRedPoint
        // shows nothing until a fetch sets tipType back to 1.
        if (BaseFloatWindowActivity.isNewsTips || BaseFloatWindowActivity.isNoticeTips) {
        } else {
            tipType = 0;
            tipShown = false;
        }
        //更新悬浮球状态
        updateRedPoint();
    }

    /**
     * 初始化悬浮球
     * @param context 传入Activity
     */
    private void initFloatView(final Activity context) {
        // The window manager is kept across calls, but the ball and hide tips views are inflated
        // anew on each show(), replacing the references removeFloatView uses.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        //给悬浮球定义 layout 文件
        floatView = LayoutInflater.from(context).inflate(
                context.getResources().getIdentifier("gameshaires_float_button",
                        "layout", context.getPackageName()), null);

        //定义控件的ID信息
        outerButton = (ImageView) floatView.findViewById(CommonUtil.getResourcesID("gameshaires_floatbutton_out","id",context));
        logoImage = (ImageView) floatView.findViewById(CommonUtil.getResourcesID("gameshaires_floatbutton_logo","id",context));
        logoLeft = (ImageView) floatView.findViewById(CommonUtil.getResourcesID("gameshaires_floatbutton_logoleft","id",context));
        logoRight = (ImageView) floatView.findViewById(CommonUtil.getResourcesID("gameshaires_floatbutton_logoright","id",context));
        redTopRight = (ImageView) floatView.findViewById(CommonUtil.getResourcesID("gameshaires_float_button_red_topright","id",context));
        redTopLeft = (ImageView) floatView.findViewById(CommonUtil.getResourcesID("gameshaires_float_button_red_topleft","id",context));
        redCenter = (ImageView) floatView.findViewById(CommonUtil.getResourcesID("gameshaires_float_button_red_center","id",context));

    Log.i("test","initFloatView: "+(redCenter == null ? "true" : "false"));
        // Add touch listeners
        floatView.setOnTouchListener(new FloatTouchListener());
        floatView.setOnClickListener(new FloatClickListener());

        // Screen size is read only here and feeds addViews, the close target and edge snapping.
        screenWidth = CommonUtil.getWpixels(context);
        screenHeight = CommonUtil.getHpixels(context);

        //初始化ui界面
        hideTipsView = LayoutInflater.from(context).inflate(
                context.getResources().getIdentifier("gameshaires_hidefloat_tipsview",
                        "layout", context.getPackageName()), null);
        // hideText's measured size defines the close target in FloatTouchListener.
        hideText = (TextView) hideTipsView.findViewById(CommonUtil.getResourcesID("gameshaires_hideView_text","id",context));
        hideCloseIcon = (ImageView) hideTipsView.findViewById(CommonUtil.getResourcesID("gameshaires_hideView_close","id",context));
        //容器 ImageView映射到Tipsview
    }

    //悬浮按钮展示的样式
    private void initMessagePopup(Context context) {
        // messageView and messagePopup are created once per instance; tipHideTimer is recreated on
        // each call.
        if (messageView == null) {
            messageView = new FloatMessageView(context);
        }

        tipHideTimer = new MessageHideTimer(2000, 1000);

        if (messagePopup == null) {
            // Orientation is fixed at first creation from posX at that moment; on the first show
            // posX is still its initial 0, so LEFT is chosen.
            if (isOnRightSide()) {
                messagePopup = new RelativePopupWindow(
                        messageView.setOrientation(FloatMessageView.Orientaion.RIGHT),
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, false);
            } else {
                messagePopup = new RelativePopupWindow(
                        messageView.setOrientation(FloatMessageView.Orientaion.LEFT),
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, false);
            }
            messagePopup.setFocusable(false);
            messagePopup.setOutsideTouchable(false);
        }
    }

    /**
     * new Handler() binds to the looper of the thread that builds FloatManager, so every case runs
     * there. Cases 0 and 1 show the message popup and 2 and 3 the menu popup anchored to the ball;
     * 2 and 3 first set an animation style by name.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    messagePopup.showOnAnchor(floatView, 0,
                            1, false);
                    messagePopup.update();
                    break;
                case 1:
                    messagePopup.showOnAnchor(floatView, 0,
                            2, false);
                    messagePopup.update();
                    break;
                case 2:
                    menuPopup.setAnimationStyle(CommonUtil.getResourcesID("gameshaires_right_popwin_anim_style", "style", activity));
                    menuPopup.showOnAnchor(floatView, 0,
                            1, false);
                    menuPopup.update();
                    break;
                case 3:
                    menuPopup.setAnimationStyle(CommonUtil.getResourcesID("gameshaires_left_popwin_anim_style", "style", activity));
                    menuPopup.showOnAnchor(floatView, 0,
                            2, false);
                    menuPopup.update();
                    break;
                case 4:
                    setHiddenMode(true);
                    break;
            }
        }
    };

    // 监听悬浮窗离开屏幕一段时间后，触发悬浮窗切换成隐藏模式的倒计时器
    class CollapseTimer extends CountDownTimer {
        public CollapseTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Posts message 4 with a 100 ms delay, so the switch to hidden mode runs through
         * messageHandler.
         */
        @Override
        public void onFinish() {
            // 全部隐藏:收起消息状态
            messageHandler.sendEmptyMessageDelayed(4, 100);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    // 监听消息提示一段时间后，自动跳出拖动后重新隐藏的计时器
    class MessageHideTimer extends CountDownTimer {
        public MessageHideTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Returns when the message popup is absent or already closed; otherwise it puts fresh
            // listeners on the ball, closes the popup and restarts the collapse countdown, which
            // show() must have created.
            if (activity == null || floatView == null || activity == null
                    || messagePopup == null || !messagePopup.isShowing()) {
                return;
            }
            // 关闭消息提示，重新开始隐藏计时
            floatView.setOnTouchListener(new FloatTouchListener());
            floatView.setOnClickListener(new FloatClickListener());
            messagePopup.dismiss();
            collapseTimer.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
}
