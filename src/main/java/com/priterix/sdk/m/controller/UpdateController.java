/*
 * Static helpers the update flow calls in turn: show the dialog, work out where the apk goes and
 * under which name, record how much has been downloaded, and hand the finished file to the
 * installer. They share no state beyond what saveDownloadedSize writes to SharedPrefsStore under
 * the file name.
 */
package com.priterix.sdk.m.controller;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.priterix.sdk.framework.model.config.SharedPrefsStore;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.mobile.views.UpdateDialog;

import java.io.File;

/**
 * Helpers of the update flow: the update dialog, the download place and the installer.
 */
public class UpdateController {

    public static void showUpdate(Context context, boolean forceUpdate, String desc, String url) {
        new UpdateDialog(context, forceUpdate, desc, url).show();
    }

    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the system installer on the downloaded apk. A forced update leaves no old version to
     * play, so the game ends once the installer is started.
     */
    public static void installApk(boolean forceUpdate, Context context, File file) {
        // On failure the toast shows the full path. The process is not killed then, even for a
        // forced update, so the old version keeps running.
        if (!CommonUtil.installApkByPath(context, file.getAbsolutePath())) {
            showMessage(context, "安装失败:" + file.getAbsolutePath());
        } else if (forceUpdate) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * The download folder with a trailing separator, or "" when there is no external storage.
     */
    public static String getDownloadDir(Context context) {
        String path = CommonUtil.getSDPath(context);
        return TextUtils.isEmpty(path) ? "" : path + File.separator;
    }

    /**
     * The last path segment of the url, without its query.
     */
    public static String getFileName(String url) {
        // Example: "a/b/game.apk?v=2" gives "game.apk". A url without '/' is returned whole,
        // because lastIndexOf gives -1 and the substring starts at 0.
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        return query >= 0 ? name.substring(0, query) : name;
    }

    public static void saveDownloadedSize(Context context, String fileName, long size) {
        // The file name is the preference key, so two urls ending in the same name share one
        // stored size.
        SharedPrefsStore.setLongData(context, fileName, size);
    }
}
