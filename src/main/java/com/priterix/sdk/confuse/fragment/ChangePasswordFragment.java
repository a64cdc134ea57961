/*
 * Lets the user change a password from three input fields, a confirm button and a back image.
 * onAttach builds the ServerApi and ResponseParser from the host activity, and onCreateView finds
 * the views and then binds their listeners. A confirm click runs several steps in order: it checks
 * the fields locally, sends the request, and checks the server's response code a second time. On
 * success it shows a toast, then after 2 seconds finishes the host activity and fires
 * SdkManager.logoutCallback. The root view consumes every touch it receives.
 */
package com.priterix.sdk.confuse.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.priterix.sdk.confuse.api.ResponseParser;
import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.confuse.manager.SdkManager;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.ViewImageUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The class is its own OnTouchListener so the inflated root view can consume touches through
 * onTouch.
 */
public class ChangePasswordFragment extends Fragment implements View.OnTouchListener{
    private Context context;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private Button confirmButton;
    private ImageView backImage;

    private ServerApi serviceApi;
    private ResponseParser serviceParser;

    /**
     * These hold the values read on the last confirm click and are overwritten on each click; they
     * start as empty strings.
     */
    private String oldPassword ="";
    private String newPassword = "";
    private String confirmPassword = "";
    /**
     * The activity is kept so the timer callback can call runOnUiThread and finish on it.
     */
    private Activity activity;

    /**
     * The API and parser objects are built here from the activity, so they exist before any
     * listener set up in onCreateView can use them.
     */
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.context = activity;
        this.serviceApi = new ServerApi(context);
        this.serviceParser = new ResponseParser(context);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Layout and view ids are looked up by name at run time through CommonUtil.getResourcesID,
        // with the resource type given as "layout" or "id".
        View view = inflater.inflate(CommonUtil.getResourcesID("gameshaires_floatwindow_changepasswordfragment", "layout", context),
                container, false);

        oldPasswordInput = (EditText) view.findViewById(CommonUtil.getResourcesID("passwordfragment_oldpassword", "id", context));
        newPasswordInput = (EditText) view.findViewById(CommonUtil.getResourcesID("passwordfragment_newpassword", "id", context));
        confirmPasswordInput = (EditText) view.findViewById(CommonUtil.getResourcesID("passwordfragment_confirmpassword", "id", context));
        confirmButton = (Button) view.findViewById(CommonUtil.getResourcesID("passwordfragment_confirm", "id", context));

        backImage = (ImageView) view.findViewById(CommonUtil.getResourcesID("changepasswordfragment_back", "id", context));

        // bindListeners dereferences every view field, so it must run after all the findViewById
        // calls above.
        bindListeners();

        // Because onTouch always returns true, the root view consumes every touch it receives.
        view.setOnTouchListener(this);
        return view;
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onStart() {
        super.onStart();
    }

    private void bindListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Going back pops the parent fragment's child back stack, so this fragment must be
                // shown nested inside another fragment.
                getParentFragment().getChildFragmentManager().popBackStack(); //返回
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                oldPassword = oldPasswordInput.getText().toString();
                newPassword = newPasswordInput.getText().toString();
                confirmPassword = confirmPasswordInput.getText().toString();
                // No trimming is done, so a field with only spaces passes this check; any field
                // that is exactly empty shows a toast and stops the click.
                if (oldPassword.equals("") || newPassword.equals("") || confirmPassword.equals("")) { // 简单校验
                    ViewImageUtil.showToast(context, "输入栏不能为空");
                    return;
                }
                // The request is sent only when both new entries match exactly. For example,
                // "abc1" against "abc2" goes to the mismatch toast in the else branch.
                if (newPassword.equals(confirmPassword)) { // 两次密码一致
                    serviceApi.changePassword(oldPassword, newPassword, new HttpCallBack() {
                        @Override public void onFail(int errorCode, String errorMsg) {
                            ViewImageUtil.showToast(context, errorMsg);
                        }

                        // An HTTP success only means a reply arrived; checkResponseCode then
                        // decides, from the reply body, whether the change worked.
                        @Override public void onSuccess(String response) { // 二次解析响应
                            serviceParser.checkResponseCode(response, new HttpCallBack() {
                                @Override public void onFail(int errorCode, String errorMsg) {
                                    ViewImageUtil.showToast(context, errorMsg);
                                }

                                @Override public void onSuccess(String response) {
                                    ViewImageUtil.showToast(context, "修改密码成功");
                                    // The Timer runs its task on its own thread, and cancelling it
                                    // inside run ends that thread after this single delayed task.
                                    final Timer timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override public void run() {
                                            timer.cancel();
                                            // finish and the logout callback are posted to the UI
                                            // thread because the timer thread must not touch the
                                            // activity's UI.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override public void run() {
                                                    activity.finish();

                                                    // The static logout callback fires only when it is
                                                    // set, and it is given an empty Bundle.
                                                    if (SdkManager.logoutCallback != null) {
                                                        SdkManager.logoutCallback.onSuccess(new Bundle());
                                                    }
                                                }
                                            });

                                        }
                                    }, 2000);
                                }
                            });
                        }
                    });
                } else {
                    ViewImageUtil.showToast(context, "新密码与新密码确认不相同");
                }
            }
        });
    }

    public ChangePasswordFragment() { }
    /**
     * Each call returns a fresh fragment with no arguments.
     */
    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    /**
     * Returning true marks every touch on the root view as handled.
     */
    @Override public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
