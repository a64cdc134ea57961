/*
 * Shows an update dialog that downloads a new package from a URL, reports progress in the dialog
 * and in an ongoing status-bar notification, and hands the finished file to UpdateController for
 * installation. The start button switches between startUpdate and pause according to the
 * downloading flag. The hide button starts a download if none is running, then dismisses the
 * dialog or, for a forced update, sends the user to the home screen. startUpdate checks the
 * network type and asks for confirmation when not on Wi-Fi; download then registers callbacks with
 * OpenDownloadUtils that post numbered messages to handler, and the notification fields only exist
 * once message 3 has run initNotification.
 */
package com.priterix.sdk.mobile.views;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.priterix.open.main.OpenDownloadUtils;
import com.priterix.sdk.confuse.dialog.AlertDialogBuilder;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.ViewImageUtil;
import com.priterix.sdk.m.controller.UpdateController;
import com.priterix.sdk.msdk.model.MConfigManager;
import com.priterix.sdk.m.views.common.LoadingLineWithText;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Views are looked up in onCreate, so download, pause and the handler all rely on onCreate having
 * run before they are used.
 */
public class UpdateDialog extends Dialog {
    private Context context;
    private boolean forceUpdate;
    private String url;
    private String notice;
    /**
     * Screen size is captured once in the constructor and only used to size the dialog in
     * landscape.
     */
    private int screenWidth;
    private int screenHeight;
    private LinearLayout dialogLayout;
    //进度条文字
    private TextView noticeText,sizeText,speedText;
    //进度条
    private LoadingLineWithText progressBar;
    //通知栏
    private NotificationManager notificationManager;
    /**
     * notification and remoteViews stay null until initNotification runs; the handler and pause
     * test notificationManager for null as the guard for all three.
     */
    private Notification notification;
    private RemoteViews remoteViews;
    /**
     * Static, so it is shared by every instance; it starts at 1000 and initNotification replaces
     * it with an id derived from the game config, which is also the key passed to
     * MConfigManager.setUpdateStartState.
     */
    public static int notificationId = 1000;
    private Button startButton,hideButton;
    private View loadingView;


    //标记下载状态
    private boolean downloading = false;
   //进度
   private int progress;
    //网络状态
    private String networkType = "";

    /**
     * Only stores the arguments and measures the screen; no views exist until onCreate.
     */
    public UpdateDialog(Context context, boolean forceUpdate, String notice, String url) {
        super(context);
        this.context = context;
        this.forceUpdate = forceUpdate;
        this.url = url;
        this.notice = notice;
        //获取屏幕的宽和高
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme, layout and view ids are looked up by resource name through CommonUtil rather than
        // through generated constants.
        getContext().setTheme(CommonUtil.getResourcesID("gameshaires_dialog_theme_main", "style", context));
        setContentView(CommonUtil.getResourcesID("gameshaires_update_dialog_content", "layout", context));
        dialogLayout = (LinearLayout) findViewById(CommonUtil.getResourcesID("update_ll","id",context));
        noticeText = (TextView) findViewById(CommonUtil.getResourcesID("update_notice","id",context));
        sizeText = (TextView)findViewById(CommonUtil.getResourcesID("update_size","id",context));
        speedText = (TextView)findViewById(CommonUtil.getResourcesID("update_speed","id",context));
        startButton = (Button) findViewById(CommonUtil.getResourcesID("update_start","id",context));
        hideButton = (Button)findViewById(CommonUtil.getResourcesID("update_hide","id",context));
        progressBar = (LoadingLineWithText) findViewById(CommonUtil.getResourcesID("update_progress","id",context));
        loadingView = findViewById(CommonUtil.getResourcesID("update_loadingview","id",context));


        // In landscape the dialog takes half the screen width and 80% of its height, e.g.
        // 1920x1080 gives 960x864.
        if(CommonUtil.isScreenLandscape(context)){
            dialogLayout.setBackgroundResource(CommonUtil.getResourcesID("gameshaires_updatedialog_background_land","drawable",context));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(screenWidth * 0.5), (int)(screenHeight * 0.8));
            dialogLayout.setLayoutParams(params);

            // New FrameLayout params are copied from the current ones so only the gravity changes,
            // moving the notice text to the bottom.
            FrameLayout.LayoutParams noticeTextparams = new FrameLayout.LayoutParams(noticeText.getLayoutParams());
            noticeTextparams.gravity = Gravity.BOTTOM;
            noticeText.setLayoutParams(noticeTextparams);

        }

        if(!TextUtils.isEmpty(notice)) {
            // Each space in the notice becomes a line break, e.g. "1.Fix 2.New" shows on two
            // lines; the field itself is overwritten with the result.
            Pattern pattern = Pattern.compile(" ");
            Matcher matcher = pattern.matcher(notice);
            notice = matcher.replaceAll("\n");
            noticeText.setText(notice);
        }

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before pausing; when idle, startUpdate only sets it once
                // download actually begins, after the network check and any confirmation.
                if(downloading){
                    downloading = false;
                    startButton.setText(getLocalString("gameshaires_update_start"));
                    pause(url);
                }else{
                    startUpdate(url);
                }
            }
        });

        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏前开始下载（已在下载时不再重复）
                if(!downloading){
                    startUpdate(url);
                }
                // A forced update cannot simply be closed, so the dialog stays and the user is
                // sent to the home screen instead.
                if(forceUpdate){
                    goHome();
                }else{
                    dismiss();
                }
            }
        });

        // Touching outside never closes the dialog, and for a forced update the back key cannot
        // cancel it either.
        setCanceledOnTouchOutside(false);
        if (forceUpdate) {
            setCancelable(false);
        }
    }

    //Log打印日志
    private void log(String message){
        Log.i("gameshaires_","UpdateDialog->"+message);
    }

    /**
     * Created without a Looper argument, so it runs on the thread that built the dialog; what
     * codes are 0 done, 1 progress, 2 failure and 3 started, all posted from the download
     * callbacks.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String messageString;
            switch (msg.what){
                case 0://下载完成
                    File file = (File) msg.obj;
                    // A missing or zero-length file is treated as a failure; only a non-empty file
                    // is installed and closes the dialog.
                    if(file  != null && file.length() > 0){
                        UpdateController.showMessage(context,getLocalString("gameshaires_update_complete") + file.getAbsoluteFile().toString());
                        UpdateController.installApk(forceUpdate,context,file);
                        dismiss();
                    }else{
                        UpdateController.showMessage(context,getLocalString("gameshaires_update_fail"));
                    }
                    break;
                case 1://下载中
                    messageString = (String) msg.obj;
                    //byteDownLoad+_+byteTotal+_+bytePerSecond+_fromKB;
                    if(!TextUtils.isEmpty(messageString)){
                        // The text comes from onLoading as downloaded_total_speed_percent, e.g.
                        // "524288_2097152_131072_25.0" shows "512KB/2MB", "128KB/s" and progress
                        // 25; any other field count is ignored.
                        String[] temps = messageString.split("_");
                        if(temps != null && temps.length == 4){
                            //downloadSize
                            String downLoadSize;
                            //totalSize
                            String totalSize;
                            //downLoadSpeed
                            String downLoadSpeed;
                            downLoadSize = formatSize(Long.parseLong(temps[0]));
                            totalSize = formatSize(Long.parseLong(temps[1]));
                            downLoadSpeed = formatSize(Long.parseLong(temps[2]))+"/s";
                            // The float percent is truncated toward zero, so 99.9 shows as 99.
                            progress = (int) Float.parseFloat(temps[3]);
                            sizeText.setText(downLoadSize + "/" + totalSize);
                            speedText.setText("" + downLoadSpeed);
                            progressBar.setValue(progress);
                                //更改通知栏
                                if(notificationManager != null){
                                    int updateTextId = CommonUtil.getResourcesID("update_text","id",context);
                                    int updateProgressId = CommonUtil.getResourcesID("update_progress", "id", context);
                                    // At 100 the finished text is shown; when "0B/s" ends with the
                                    // speed string, e.g. a speed of "0B/s", the paused text is
                                    // shown; otherwise network type, sizes and speed are joined
                                    // with spaces.
                                    String infoString = progress==100?"已完成":"0B/s".endsWith(downLoadSpeed)?"已暂停":networkType+"   "+downLoadSize+"/"+totalSize+"   "+downLoadSpeed;
                                    remoteViews.setTextViewText(updateTextId, infoString);
                                    remoteViews.setProgressBar(updateProgressId, 100, progress, false);
                                    notification.contentView = remoteViews;
                                    notificationManager.notify(notificationId, notification);
                                }
                        }
                    }
                    break;
                case 2://下载失败
                    String error = (String) msg.obj;
                    UpdateController.showMessage(context,getLocalString("gameshaires_update_fail") +":"+error);
                    //取消通知栏
                    if(notificationManager != null){
                        // Cancels under the current notificationId, which is the one
                        // initNotification used when it posted.
                        notificationManager.cancel(notificationId);
                    }
                    break;
                case 3://下载开始
                    //启动通知栏进度框
                    initNotification();
                    //标记记录为开始下载
                    MConfigManager.setUpdateStartState(context,notificationId+"",true);
                    break;
            }
        }
    };


    /**
     * 下载新版本
     * @param url
     */
    public void download(final String url){
        // The loading view, flag and button label change before the storage directory is checked.
        loadingView.setVisibility(View.VISIBLE);
        downloading = true;
        startButton.setText(getLocalString("gameshaires_update_stop"));
        log("准备下载："+url);
       String pathDir  = UpdateController.getDownloadDir(context);
       String storePath = "";
        if(!TextUtils.isEmpty(pathDir)){
            //存储路径
            final String  fileName = UpdateController.getFileName(url);
            // storePath is only used in the log line; OpenDownloadUtils receives just the file
            // name and URL.
            storePath = pathDir+fileName;
            log("存储位置："+storePath);
            //调用文件下载列表
            OpenDownloadUtils.getInstance().download(fileName, url, new OpenDownloadUtils.OpenDownLoadCallBack() {
                @Override
                public void onStart() {
                    log("下载开始:"+url);
                    // Posting message 3 makes the handler create the notification and record the
                    // start state on its own thread.
                    handler.obtainMessage(3).sendToTarget();
                }

                @Override
                public void onLoading(long byteDownLoad, long byteTotal, long bytePerSecond, float percent) {
                    log("下载中:"+byteDownLoad+"/"+byteTotal+"  百分比："+percent+"速度："+bytePerSecond);
                    // Progress reports where the downloaded count exceeds the total are dropped
                    // and never reach the dialog.
                    if(byteDownLoad <= byteTotal){
                    //byteDownLoad+_+byteTotal+_+bytePerSecond+_fromKB;
                    String infoMessage = byteDownLoad+"_"+byteTotal+"_"+bytePerSecond+"_"+percent;
                    handler.obtainMessage(1,infoMessage).sendToTarget();
                    }
                }

                @Override
                public void onSuccess(File file) {
                    log("下载成功:"+file.getAbsolutePath());
                    // The downloaded size is saved under the file name before the completion
                    // message is posted.
                    UpdateController.saveDownloadedSize(context,fileName,file.length());
                    handler.obtainMessage(0,file).sendToTarget();
                }

                @Override
                public void onFail(String error) {
                    log("下载失败："+error);
                    handler.obtainMessage(2,error).sendToTarget();
                    //标记记录为结束下载
                    downloading = false;
                    startButton.setText(getLocalString("gameshaires_update_start"));
                }
            });
        }else{
            UpdateController.showMessage(context,getLocalString("gameshaires_update_fail"));
        }
    }

    //暂停
    public void pause(String url){
        log("暂停下载");
        // The notification is only updated when it was created; it shows the paused text with the
        // last progress value from the handler.
        if(notificationManager != null){
            int updateTextId = CommonUtil.getResourcesID("update_text","id",context);
            int updateProgressId = CommonUtil.getResourcesID("update_progress", "id", context);
            remoteViews.setTextViewText(updateTextId, "已暂停");
            remoteViews.setProgressBar(updateProgressId,100,progress,false);
            notification.contentView = remoteViews;
            notificationManager.notify(notificationId,notification);
        }
        OpenDownloadUtils.getInstance().pause(url);
    }


    //启动通知栏
    void initNotification() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        //设置状态栏中的小图片
        notification.icon = android.R.drawable.stat_sys_download;
        //设置为持续进行的通知
        notification.flags=Notification.FLAG_ONGOING_EVENT;
        //设置Notification左上角的提示文字
        notification.tickerText = "游戏更新";
        //消息弹出的时间，一般为系统提供
        notification.when = System.currentTimeMillis();
        //设置Notification默认效果：闪灯
        notification.defaults = Notification.DEFAULT_LIGHTS;
        int notifyId = CommonUtil.getResourcesID("gameshaires_update_notification","layout",context);
        int notifyIconId = CommonUtil.getResourcesID("update_icon","id",context);
        int notifyNameId = CommonUtil.getResourcesID("update_name","id",context);
        remoteViews = new RemoteViews(context.getPackageName(), notifyId);
        // The app icon is cast to BitmapDrawable so its bitmap can be placed in the RemoteViews.
        remoteViews.setImageViewBitmap(notifyIconId, ((BitmapDrawable) CommonUtil.getAppIcon(context)).getBitmap());
        remoteViews.setTextViewText(notifyNameId, CommonUtil.getAppName(context));
        notification.contentView = remoteViews;
        //在下拉状态栏中点击通知项时启动应用
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Tapping the notification starts the app's own launch activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pendingIntent;
        String idStringBase16 = ConfigManager.getGameId(context)+ConfigManager.getGamePid(context)+ConfigManager.getGameMid(context);
        log("通知栏任务ID："+idStringBase16);
        // Letters and zeros are stripped and at most eight digits kept so the value fits in an
        // int, e.g. "10a" + "205" + "3" gives "10a2053", then "102053", then "1253".
        String idStringBase10 = idStringBase16.replaceAll("[a-zA-Z]","").replaceAll("0","");
        if(idStringBase10.length() > 8){
            idStringBase10 = idStringBase10.substring(0,8);
        }
        // This value replaces the static default and is used by every later notify and cancel
        // call.
        notificationId = Integer.parseInt(idStringBase10);
        log("启动通知栏进度框:"+notificationId);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Builds a home-screen intent; FLAG_ACTIVITY_NEW_TASK lets it be started from a context that
     * is not an activity.
     */
    private void goHome() {
        Intent localIntent = new Intent(Intent.ACTION_MAIN);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(localIntent);
    }

    /**
     * 开始更新
     * @param url
     */
    public void startUpdate(final String url){
         // The network type is kept in the field so progress notifications can show it.
         networkType = CommonUtil.getNetWorkTypeName(context);
        //当前没有网络
        if("NO_NETWORK".equals(networkType) || "UNKNOWN".equals(networkType)){
            ViewImageUtil.showToast(context,"当前无网络");
            return;
        }else{
            //当前使用的是WIFI
            if ("WIFI".equals(networkType)) {
                // Wi-Fi downloads at once; any other type asks first, and choosing cancel leaves
                // the downloading flag false.
                download(url);
            }else{
                //当前使用不是wifi
                final AlertDialogBuilder alertShow = new AlertDialogBuilder(context);
                alertShow.setTitle("下载提示").setMessage("您当前出于移动网络，继续下载游戏吗?").setPositiveButton("继续",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertShow.dismiss();
                        download(url);
                    }
                }).setNegativeButton("取消",new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        alertShow.dismiss();
					}
				});
                alertShow.setCancelable(false);
                alertShow.show();

            }

        }
    }

    /**
     * 格式化大小
     * @param size（多少字节）
     */
    public String formatSize(long size){
        // Thresholds are powers of 1024 and division truncates, e.g. 1572864 bytes gives "1MB" and
        // 1023 gives "1023B".
        String sizeString = "";
        if(size >= 1073741824){
           sizeString = size / 1073741824+"GB";
        }else if(size >= 1048576){
           sizeString = (int)size / 1048576+"MB";
        }else if(size >= 1024){
           sizeString = (int)size / 1024+"KB";
        }else{
           sizeString = (int)size + "B";
        }
        return sizeString;
    }

    /**
     * Looks the string up by resource name, returning an empty string when there is no context.
     */
    private String getLocalString(String localString){
        if(context != null){
            return CommonUtil.getStringByName(localString,context);
        }
        return "";
    }
}
