/*
 * Shows a real-name verification form with a name and an ID number and submits it to the server.
 * onAttach creates the ServerApi and ResponseParser that the confirm handler uses, and
 * onCreateView inflates the layout by resource name before calling setupViews. setupViews either
 * shows the stored data read-only or wires a chain of calls: bindId, then parseRealNameAuth, then
 * SdkManager.queryAuthState, with each outcome shown as a toast. The root view consumes every
 * touch through onTouch.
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
import android.widget.Toast;

import com.priterix.sdk.confuse.api.ResponseParser;
import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.confuse.core.SdkManager;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.ViewImageUtil;

public class AuthFragment extends Fragment implements View.OnTouchListener {

    private Context context;

    private ServerApi accountApi;
    private ResponseParser responseHandler;

    private ImageView backButton;
    private EditText nameInput;
    private EditText idCardInput;
    private Button confirmButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host Activity serves as the context for every resource lookup and ConfigManager
        // read, so onAttach must run before onCreateView, as the Fragment lifecycle ensures.
        context = activity;
        accountApi = new ServerApi(context);
        responseHandler = new ResponseParser(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(CommonUtil.getResourcesID("gameshaires_floatwindow_authfragment", "layout", context),
                container, false);
        backButton = (ImageView) view.findViewById(CommonUtil.getResourcesID("authfragment_back", "id", context));
        nameInput = (EditText) view.findViewById(CommonUtil.getResourcesID("authfragment_name", "id", context));
        idCardInput = (EditText) view.findViewById(CommonUtil.getResourcesID("authfragment_idcard", "id", context));
        confirmButton = (Button) view.findViewById(CommonUtil.getResourcesID("authfragment_confirm", "id", context));
        setupViews();
        // The fragment is its own touch listener and onTouch returns true, so touches on empty
        // parts of the form are consumed and do not reach views below it.
        view.setOnTouchListener(this);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void setupViews() {

        // A non-empty stored ID number means the data is already on file. The fields are filled
        // and made non-focusable and confirm is hidden, so nothing can be resubmitted. equals is
        // called on the result, so getUserIdNumber must not return null.
        if(!ConfigManager.getUserIdNumber(context).equals("")){
            nameInput.setText(ConfigManager.getUserRealName(context));
            idCardInput.setText(ConfigManager.getUserIdNumber(context));
            nameInput.setFocusable(false);
            idCardInput.setFocusable(false);
            confirmButton.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detach keeps the fragment in its manager with its view torn down, so the same
                // instance can be attached again.
                getFragmentManager()
                        .beginTransaction()
                        .detach(AuthFragment.this)
                        .commit();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * parameter 0 : 姓名
                 */
                accountApi.bindId(nameInput.getText().toString(), idCardInput.getText().toString(), new HttpCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        // Only a reply that parseRealNameAuth accepts moves on. Its rejection
                        // message is shown as a toast and the form stays open.
                        responseHandler.parseRealNameAuth(data, new DataResultCallback() {
                            @Override
                            public void onSuccess(Bundle data) {
                                // The toast depends on isAuth in the fresh state query, not on the
                                // bindId reply, so a bind that was accepted can still report
                                // "实名失败".
                                SdkManager.getInstance().queryAuthState(new DataResultCallback() {
                                    @Override
                                    public void onSuccess(Bundle data) {
                                        if(data.getBoolean("isAuth")){
                                            Toast.makeText(context,"实名成功",Toast.LENGTH_SHORT).show();
                                        }
                                        else{
                                            Toast.makeText(context,"实名失败",Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFail(String message) {
                                        Toast.makeText(context,"实名失败,"+message,Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // Runs right after queryAuthState is issued without waiting for
                                // its callbacks, so its toast may appear after the form has
                                // closed. getParentFragment is used here, so this fragment must be
                                // hosted as a child fragment.
                                getParentFragment().getChildFragmentManager().popBackStack();
                            }

                            @Override
                            public void onFail(String message) {
                                ViewImageUtil.showToast(context, message);
                            }
                        });
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        ViewImageUtil.showToast(context, msg);
                    }
                });

            }
        });
    }

    public static AuthFragment newInstance() {
        return new AuthFragment();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch on the root view.
        return true;
    }
}
