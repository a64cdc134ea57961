/*
 * Binds a phone number to the account, or replaces a bound one, using SMS verification codes. The
 * current mode is stored only as titleText's text. setupViews sets "绑 定" when no number is stored
 * and "换 绑" otherwise, changePhone switches it to "绑定新手机", and both click handlers branch on that
 * string. The send-code button goes through requestVerifyCode, which starts a 60-second countdown
 * on success, while confirm calls bindPhone, changePhone or bindNewPhone depending on the title.
 * Every server reply passes through ResponseParser.checkResponseCode before its success branch
 * runs, and failures are shown as toasts.
 */
package com.priterix.sdk.confuse.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterix.sdk.confuse.api.ResponseParser;
import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.ViewImageUtil;

import java.util.regex.Pattern;

public class BindPhoneFragment extends Fragment implements View.OnTouchListener {

    private Context context;
    private ServerApi accountApi;
    private ResponseParser responseHandler;

    private ImageView backButton;
    private TextView titleText;
    private TextView guideText;
    private EditText phoneInput;
    private LinearLayout passwordLayout;
    private EditText passwordInput;
    private EditText verifyCodeInput;
    private Button sendCodeButton;
    private TextView tipsText;
    private Button confirmButton;
    private View passwordLine;

    /**
     * Replaced by a new animator on each successful code request. changePhone ends it and
     * onDestroyView cancels it.
     */
    private ValueAnimator countdownAnimator;
    /**
     * Pattern.matches must match the whole input, so only exactly 11 digits pass. For example,
     * "12345678901" passes, while the 10-digit "1234567890" and "+12345678901" fail.
     */
    private String phonePattern = "\\d{11}$";

    private String pendingPhone = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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
        View view = inflater.inflate(CommonUtil.getResourcesID("gameshaires_floatwindow_bindphonefragment", "layout", context),
                container, false);
        backButton = (ImageView) view.findViewById(CommonUtil.getResourcesID("bindphonefragment_back", "id",context));
        titleText = (TextView) view.findViewById(CommonUtil.getResourcesID("bindphonefragment_title", "id",context));
        guideText = (TextView) view.findViewById(CommonUtil.getResourcesID("bindphonefragment_guide", "id",context));
        phoneInput = (EditText) view.findViewById(CommonUtil.getResourcesID("bindphonefragment_phone", "id",context));
        passwordLayout = (LinearLayout) view.findViewById(CommonUtil.getResourcesID("bindphonefragment_passwordLayout", "id",context));
        passwordInput = (EditText) view.findViewById(CommonUtil.getResourcesID("bindphonefragment_password", "id",context));
        verifyCodeInput = (EditText) view.findViewById(CommonUtil.getResourcesID("bindphonefragment_verifycode", "id",context));
        sendCodeButton = (Button) view.findViewById(CommonUtil.getResourcesID("bindphonefragment_verifycodeButton", "id",context));
        tipsText = (TextView) view.findViewById(CommonUtil.getResourcesID("bindphonefragment_tips", "id",context));
        confirmButton = (Button) view.findViewById(CommonUtil.getResourcesID("bindphonefragment_confirm", "id",context));
        passwordLine = view.findViewById(CommonUtil.getResourcesID("bindphonefragment_passwordline", "id",context));
        setupViews();
        // The fragment consumes touches on its own root view, as onTouch always returns true.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops further update callbacks, so the countdown no longer sets text on the
        // button of a view that has been destroyed.
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
        }
    }

    public static BindPhoneFragment newInstance() {
        return new BindPhoneFragment();
    }

    /**
     * Final step of change mode, run when the title reads "绑定新手机". It sends the new number and its
     * code through accountApi.unbindPhone. After checkResponseCode accepts the reply, it stores
     * the number and removes this fragment from the parent's child manager.
     */
    private void bindNewPhone(){
        this.accountApi.unbindPhone(this.phoneInput.getText().toString(),this.verifyCodeInput.getText().toString(),new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                responseHandler.checkResponseCode(data, new HttpCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        // phoneInput is read when the callback runs, so the number saved is
                        // whatever the field holds at that moment.
                        ConfigManager.setUserDataPhoneNumber(context, phoneInput.getText().toString());
                        ViewImageUtil.showToast(context, "换绑成功");
                        // This branch closes the screen by removing the fragment in a transaction,
                        // while bindPhone closes it by popping the back stack.
                        getParentFragment().getChildFragmentManager()
                                .beginTransaction()
                                .remove(BindPhoneFragment.this)
                                .commit();
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        ViewImageUtil.showToast(context, msg);
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String msg) {
                ViewImageUtil.showToast(context,msg);
            }
        });
    }

    /**
     * Used in "绑 定" mode: sends phone, password and code via bindPhone.
     */
    private void bindPhone(){
        this.accountApi.bindPhone(this.phoneInput.getText().toString(),
                this.passwordInput.getText().toString(),
                this.verifyCodeInput.getText().toString(),
                new HttpCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        responseHandler.checkResponseCode(data, new HttpCallBack() {
                            @Override
                            public void onSuccess(String data) {
                                ConfigManager.setUserDataPhoneNumber(context, phoneInput.getText().toString());
                                ViewImageUtil.showToast(context, "绑定成功");
                                ((TextView)getParentFragment().getView().findViewById(CommonUtil.getResourcesID("setfragment_phone","id",context))).setText("手机换绑");
                                getParentFragment().getChildFragmentManager().popBackStack();
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                ViewImageUtil.showToast(context, msg);
                            }
                        });
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        ViewImageUtil.showToast(context, msg);
                    }
                });
    }

    /**
     * Used in "换 绑" mode: verifies the current number via confirmBindPhone. On success it switches the
     * screen to "绑定新手机" and clears the inputs.
     */
    private void changePhone(){
        this.accountApi.confirmBindPhone(this.phoneInput.getText().toString(),
                this.verifyCodeInput.getText().toString(),
                new HttpCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        responseHandler.checkResponseCode(data, new HttpCallBack() {
                            @Override
                            public void onSuccess(String data) {
                                // Changing the title is what moves the next confirm click to
                                // bindNewPhone and the next code request to mode "bind". The
                                // password row stays hidden from change mode.
                                titleText.setText("绑定新手机");
                                guideText.setText("验证身份---确认绑定---绑定完成");
                                phoneInput.setText("");
                                verifyCodeInput.setText("");
                                // end() jumps the countdown to 0, and the final update briefly
                                // sets "重新发送". The two lines below then reset the button for the
                                // new number.
                                if (countdownAnimator != null) {
                                    countdownAnimator.end();
                                }
                                sendCodeButton.setText("发送验证码");
                                sendCodeButton.setClickable(true);
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                ViewImageUtil.showToast(context, msg);
                            }
                        });
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        ViewImageUtil.showToast(context, msg);
                    }
                });
    }

    private void setupViews() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the back button detaches through the parent's child manager, while
                // AuthFragment uses getFragmentManager.
                getParentFragment().getChildFragmentManager()
                        .beginTransaction()
                        .detach(BindPhoneFragment.this)
                        .commit();
            }
        });

        // Calls equals on the stored number, so a non-null value is expected. An empty number
        // selects bind mode; otherwise change mode, where the password row is hidden because
        // bindPhone is not used.
        if(ConfigManager.getUserDataPhoneNumber(context).equals("")){
            this.titleText.setText("绑 定");
            this.guideText.setText("验证身份---确认绑定---绑定完成");
        }
        else{
            this.titleText.setText("换 绑");
            this.guideText.setText("验证身份---确认解绑---解绑完成");
            this.passwordLayout.setVisibility(View.GONE);
            this.passwordLine.setVisibility(View.GONE);
        }

        this.sendCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String phone = phoneInput.getText().toString();

                // An invalid number only shows a tip and sends no request.
                if(Pattern.matches(phonePattern,phone)){

                    // In change mode a code is only sent to the number already stored, and any
                    // other valid number shows a mismatch tip. After changePhone the title is
                    // "绑定新手机", so this check is skipped.
                    if(titleText.getText().toString().equals("换 绑") && !phoneInput.getText().toString().equals(ConfigManager.getUserDataPhoneNumber(context))){
                        tipsText.setText("输入的手机号码与当前绑定的手机号码不一致");
                        tipsText.setVisibility(View.VISIBLE);
                    }
                    else{
                        // "bind_confirm" verifies the current number in change mode. "bind" covers
                        // both first-time binding and the new-number step.
                        String requestMode = "";
                        if(titleText.getText().toString().equals("换 绑")){
                            requestMode = "bind_confirm";
                        }
                        else{
                            requestMode = "bind";
                        }
                        requestVerifyCode(phone,requestMode);
                    }
                }
                else{
                    tipsText.setVisibility(View.VISIBLE);
                    tipsText.setText("请输入正确的手机号码");
                }

            }
        });

        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tip is hidden before each attempt. A title that matches none of the three
                // strings makes the click do nothing.
                tipsText.setVisibility(View.GONE);
                if(titleText.getText().toString().equals("绑 定")){
                    bindPhone();
                }
                else if(titleText.getText().toString().equals("换 绑")){
                    changePhone();
                }
                else if(titleText.getText().toString().equals("绑定新手机")){
                    bindNewPhone();
                }
            }
        });

    }

    /**
     * Sends phone and requestMode through sendMobileCode. The final false argument is passed as
     * given. Only a reply that checkResponseCode accepts disables the button and starts the
     * countdown.
     */
    private void requestVerifyCode(String phone, String requestMode){
        this.accountApi.sendMobileCode(phone, requestMode, new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                responseHandler.checkResponseCode(data, new HttpCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        sendCodeButton.setClickable(false);
                        // Counts from 60 to 0 over 60000 ms with a linear interpolator, so the
                        // number drops about once a second. For example, the button reads 30 after
                        // 30 s, and at 0 it reads "重新发送" and can be clicked again.
                        countdownAnimator = ValueAnimator.ofInt(60,0);
                        countdownAnimator.setDuration(60000);
                        countdownAnimator.setInterpolator(new LinearInterpolator());
                        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                // Update callbacks arrive on every animation frame, so the same
                                // number may be set several times. Only the final 0 restores
                                // clickability.
                                int num = (Integer)valueAnimator.getAnimatedValue();
                                sendCodeButton.setText(String.valueOf(num));
                                if(num == 0){
                                    sendCodeButton.setText("重新发送");
                                    sendCodeButton.setClickable(true);
                                }
                            }
                        });
                        countdownAnimator.start();
                        tipsText.setVisibility(View.VISIBLE);
                        tipsText.setText("验证码已经发送，请注意查收");
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        ViewImageUtil.showToast(context, msg);
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String msg) {
                ViewImageUtil.showToast(context, msg);
            }
        },false);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Consumes every touch on the root view.
        return true;
    }
}
