/*
 * Reads the running app's label, icon and version through PackageManager, checks for and launches
 * other packages by name, and starts an apk install with an ACTION_VIEW intent. Every method is
 * static and keeps no state. Each call takes the caller's Context and asks PackageManager again,
 * so nothing is cached between calls. A failed lookup that throws NameNotFoundException becomes
 * null, "" or false instead of an exception.
 */
package com.priterix.open.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import com.priterix.open.content.FileProvider;

import java.io.File;

/**
 * App facts and actions through the PackageManager.
 */
public class AppUtils {

    /**
     * Immutable value holder filled once by getAppInfo. Its constructor is package-private, so
     * code outside this package can only read it.
     */
    public static class AppInfo {
        private final String name;
        private final Drawable icon;
        private final String versionName;
        private final long versionCode;

        AppInfo(String name, Drawable icon, String versionName, long versionCode) {
            this.name = name;
            this.icon = icon;
            this.versionName = versionName;
            this.versionCode = versionCode;
        }

        public String getName() {
            return name;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getVersionName() {
            return versionName;
        }

        public long getVersionCode() {
            return versionCode;
        }
    }

    /**
     * The current app's info, or null if the package manager cannot tell it.
     */
    public static AppInfo getAppInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Flags 0 asks for the basic package record only, without extra sections such as
            // activities or permissions.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // PackageInfo.applicationInfo can be null, so the Context's own ApplicationInfo stands
            // in for it.
            ApplicationInfo ai = pi.applicationInfo != null ? pi.applicationInfo : context.getApplicationInfo();
            // getLongVersionCode exists only from API 28 and packs versionCodeMajor into the high
            // 32 bits. Older releases have only the int versionCode, which widens to long.
            long versionCode = Build.VERSION.SDK_INT >= 28 ? pi.getLongVersionCode() : pi.versionCode;
            // loadLabel returns a CharSequence, so String.valueOf turns it into a String for the
            // holder.
            return new AppInfo(String.valueOf(ai.loadLabel(pm)), ai.loadIcon(pm), pi.versionName, versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Unlike getAppInfo, a failed lookup gives "" here. The result can still be null when the
     * package declares no versionName.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Opens the installer for an apk file; an http(s) address is handed to the browser instead.
     * From API 24 the file goes through the app's FileProvider (authority package + ".fileprovider").
     */
    public static void installApp(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the call work from a non-Activity Context, such as an application or
        // service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A remote address gets no MIME type, so the system picks a handler for the URL itself.
        // Nothing is downloaded here.
        if (apkPath.startsWith("http://") || apkPath.startsWith("https://")) {
            intent.setData(Uri.parse(apkPath));
        } else {
            File file = new File(apkPath);
            // A missing local file ends the call silently, and the caller gets no signal.
            if (!file.exists()) {
                return;
            }
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            // The apk MIME type is what routes the intent to the package installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * Returns true when PackageManager can resolve the name. Any NameNotFoundException gives
     * false.
     */
    public static boolean isInstallApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        // Null when the package is absent or has no launcher activity, and then nothing is
        // started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
