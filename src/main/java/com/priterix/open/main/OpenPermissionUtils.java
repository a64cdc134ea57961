/*
 * requestPermission checks first and answers at once when nothing is missing. When the context is
 * not an Activity, it answers at once with onFail of the missing ones. Otherwise it adds a
 * PermissionFragment that holds the callback and the full list. The fragment requests in onCreate;
 * on the result it clears its callback, removes itself and rechecks. Below API 23 nothing counts
 * as denied.
 */
package com.priterix.open.main;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions on an Activity. Each request gives exactly one callback: onSuccess with all
 * the permissions when every one is granted, otherwise onFail with the denied ones. The result is
 * caught by a headless Fragment added to the Activity, so the Activity need not forward it.
 */
public class OpenPermissionUtils {
    private static final String TAG = "OpenPermissionFragment";

    public interface OpenPermissionCallback {
        void onSuccess(List<String> permissionList);

        void onFail(List<String> permissionList);
    }

    public static void requestPermission(Context context, OpenPermissionCallback callback, String... permissions) {
        List<String> denied = getDenied(context, permissions);
        if (denied.isEmpty()) {
            // Gives a new list of every requested permission; an empty request also lands here.
            callback.onSuccess(new ArrayList<String>(Arrays.asList(permissions)));
            return;
        }
        if (!(context instanceof Activity)) {
            callback.onFail(denied);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.callback = callback;
        fragment.permissions = permissions;
        FragmentManager manager = ((Activity) context).getFragmentManager();
        // The add is committed asynchronously, so the request starts when the transaction runs.
        // Allowing state loss lets the add go through even after the Activity has saved its state.
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /**
     * Keeps the input order, and a permission listed twice is reported twice when denied.
     */
    private static List<String> getDenied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<String>();
        if (Build.VERSION.SDK_INT < 23) {
            return denied;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Asks for the permissions once it is attached, answers the callback with the result and then
     * removes itself.
     */
    public static class PermissionFragment extends Fragment {
        private static final int REQUEST_CODE = 1;
        OpenPermissionCallback callback;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system without a request: nothing to answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Retaining keeps this instance and its callback across configuration changes such as
            // rotation, so the result still reaches the callback.
            setRetainInstance(true);
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            OpenPermissionCallback cb = callback;
            // Cleared before use, so a second delivery hits the null check above and is ignored.
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // The outcome comes from a fresh check of this.permissions, not from grantResults; the
            // parameter of the same name is not used.
            List<String> denied = getDenied(getActivity(), this.permissions);
            if (denied.isEmpty()) {
                cb.onSuccess(new ArrayList<String>(Arrays.asList(this.permissions)));
            } else {
                cb.onFail(denied);
            }
        }
    }
}
