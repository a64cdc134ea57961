/*
 * Builds the float window's settings page: it shows the user ID and phone state, and each row
 * opens a child screen or, for the switch row, a confirmation dialog. The auth, change-password,
 * bind-phone and game-recharge screens are each added once under their own tag into one container
 * and the "setBackStack" back stack, and are reattached by tag afterwards. Confirming the switch
 * hands the stored application context and switch callback to the core SdkManager and finishes the
 * host activity. Like the notice page, it publishes its open child fragment to
 * BaseFloatWindowActivity.openChildFragment.
 */
package com.priterix.sdk.confuse.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priterix.sdk.confuse.manager.SdkManager;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.s.app.floatwindow.BaseFloatWindowActivity;

public class SettingFragment extends Fragment {

    /**
     * Both this and activity are set to the same host activity in onAttach; activity is kept for
     * finish() after an account switch.
     */
    private Context context;
    private Activity activity;
    /**
     * The last child fragment attached, which is made the shared open child again whenever this
     * page is shown.
     */
    private Fragment childFragment;
    private RelativeLayout authRow;
    private RelativeLayout passwordRow;
    private RelativeLayout phoneRow;
    private RelativeLayout gameRechargeRow;
    private TextView userIdText;
    private TextView phoneText;
    private RelativeLayout switchRow;
    /**
     * Kept so the cancel button can dismiss the dialog; each click on the switch row replaces it
     * with a new dialog.
     */
    private AlertDialog switchDialog;
    /**
     * These tags identify each child screen in the child fragment manager, so a second click
     * reattaches the existing instance instead of adding another.
     */
    private String authFragmentTag = "authfragment";
    private String passwordFragmentTag = "changepasswordfragment";
    private String bindPhoneFragmentTag = "bindphonefragment";
    private String gameRechargeFragmentTag = "gamerechargefragment";

    public SettingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.activity = activity;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        // Records each attached child and makes it the shared open child fragment.
        this.childFragment = childFragment;
        BaseFloatWindowActivity.openChildFragment = childFragment;
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        android.view.View contentView =  layoutInflater.inflate(CommonUtil.getResourcesID("gameshaires_floatwindow_settingfragment", "layout", context), viewGroup, false);
        authRow = (RelativeLayout) contentView.findViewById(CommonUtil.getResourcesID("setfragment_authRL", "id", context));
        passwordRow = (RelativeLayout) contentView.findViewById(CommonUtil.getResourcesID("setfragment_passwordRL", "id", context));
        phoneRow = (RelativeLayout) contentView.findViewById(CommonUtil.getResourcesID("setfragment_phoneRL", "id", context));
        gameRechargeRow = (RelativeLayout) contentView.findViewById(CommonUtil.getResourcesID("setfragment_gamerechargeRL", "id", context));
        switchRow = (RelativeLayout) contentView.findViewById(CommonUtil.getResourcesID("setfragment_switchRl", "id", context));
        userIdText = (TextView) contentView.findViewById(CommonUtil.getResourcesID("setfragment_userid", "id", context));
        phoneText = (TextView) contentView.findViewById(CommonUtil.getResourcesID("setfragment_phone", "id", context));
        setupListeners();
        return contentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the page is shown again, its remembered child becomes the shared open child
        // fragment again.
        if(!hidden){
            if(this.childFragment!=null) {
                BaseFloatWindowActivity.openChildFragment = this.childFragment;
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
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
    public void onStop() {
        super.onStop();
    }


    /**
     * Fills the user texts from ConfigManager and wires every row; it must run after the views are
     * found, because it dereferences each of them.
     */
    private void setupListeners(){
        // An empty stored phone number replaces the phone label with a bind-phone prompt;
        // otherwise the layout's own text stays and the number itself is not shown.
        if(ConfigManager.getUserDataPhoneNumber(context).equals("")){
            phoneText.setText("手机绑定");
        }
        userIdText.setText(ConfigManager.getUserId(context));
        // The dialog is cancelable, so a back press also closes it without switching.
        switchRow.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                switchDialog = dialogBuilder
                        .setCancelable(true)
                        .setTitle("切换账号")
                        .setMessage("确认切换账号吗？")
                        .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                            // The negative button carries the confirm label and performs the
                            // switch. Both SdkManager.switchCallback and appContext must be set;
                            // otherwise a short toast is shown and
                            // nothing is switched.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //切换账号
                                if(SdkManager.switchCallback==null) {
                                    Toast.makeText( context, CommonUtil.getStringByName("gameshaires_tips_switch_no_callback", context), Toast.LENGTH_SHORT ).show();
                                    return;
                                }
                                if(SdkManager.appContext==null){
                                    Toast.makeText( context, CommonUtil.getStringByName("gameshaires_tips_need_context", context), Toast.LENGTH_SHORT ).show();
                                    return ;
                                }

                                // The switch goes through the core SdkManager singleton, while the
                                // callback and context come from the static fields of the
                                // manager-package SdkManager checked above.
                                com.priterix.sdk.confuse.core.SdkManager.getInstance().userSwitch( SdkManager.appContext, SdkManager.switchCallback );
                                // Finishing the host activity closes the float window page once
                                // the switch has been requested.
                                activity.finish();
                            }
                        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The cancel label sits on the positive button, which only closes
                                // the dialog.
                                dismissSwitchDialog();
                            }
                        }).create();
                switchDialog.show();
            }
        });

        // Each remaining row opens its child screen through the matching open method below.
        authRow.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                openAuthFragment();
            }
        });

        passwordRow.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                openChangePasswordFragment();
            }
        });

        phoneRow.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                openBindPhoneFragment();
            }
        });

        gameRechargeRow.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                openGameRechargeFragment();
            }
        });
    }

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    /**
     * Looks up the auth screen by tag: the first time it is created, added to
     * setfragment_framelayout and pushed on "setBackStack", and later it is only attached again.
     */
    private void openAuthFragment(){
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment target = getChildFragmentManager().findFragmentByTag(authFragmentTag);
        if(target==null){
            target = AuthFragment.newInstance();
            transaction.addToBackStack("setBackStack").add(CommonUtil.getResourcesID("setfragment_framelayout", "id", context), target, authFragmentTag);
        }else{
            transaction.attach(target);
        }
        transaction.commit();
    }

    /**
     * The same add-once, reattach-later pattern for the bind-phone screen, sharing the container
     * and the back-stack name.
     */
    private void openBindPhoneFragment(){
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment target = getChildFragmentManager().findFragmentByTag(bindPhoneFragmentTag);
        if(target==null){
            target = BindPhoneFragment.newInstance();
            transaction.addToBackStack("setBackStack").add(CommonUtil.getResourcesID("setfragment_framelayout", "id", context), target, bindPhoneFragmentTag);
        }else{
            transaction.attach(target);
        }
        transaction.commit();
    }

    /**
     * The same pattern for the change-password screen.
     */
    private void openChangePasswordFragment(){
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment target = getChildFragmentManager().findFragmentByTag(passwordFragmentTag);
        if(target==null){
            target = ChangePasswordFragment.newInstance();
            transaction.addToBackStack("setBackStack").add(CommonUtil.getResourcesID("setfragment_framelayout", "id", context), target, passwordFragmentTag);
        }else{
            transaction.attach(target);
        }
        transaction.commit();
    }
    /**
     * The same pattern for the game-recharge screen, which is a RechargeFragment.
     */
    private void openGameRechargeFragment(){
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment target = getChildFragmentManager().findFragmentByTag(gameRechargeFragmentTag);
        if(target==null){
            target = RechargeFragment.newInstance();
            transaction.addToBackStack("setBackStack").add(CommonUtil.getResourcesID("setfragment_framelayout", "id", context), target, gameRechargeFragmentTag);
        }else{
            transaction.attach(target);
        }
        transaction.commit();
    }

    /**
     * Guards against a call made before the switch row has built a dialog.
     */
    private void dismissSwitchDialog(){
        if(this.switchDialog!=null)
            this.switchDialog.dismiss();
    }
}
