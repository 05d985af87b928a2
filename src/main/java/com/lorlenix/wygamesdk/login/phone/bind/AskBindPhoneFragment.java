/*
 * Prompt that offers to bind a phone number before login continues. onCreate reads the account and
 * a real-name action string from the arguments. initViews goes straight to the bind screen when
 * that action contains "mobile_must". Continuing without binding routes by the action either to a
 * real-name screen or to finishing login, and finishing login first shows the user agreement when
 * the privacy flag in preferences is unset. A "don't remind again" choice is saved when the
 * fragment is destroyed, and the back key is swallowed while the prompt is shown.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.PreferenceUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

public class AskBindPhoneFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout bindPhoneRl;

    private ImageView noRemindAgainIv;
    private TextView bindPhoneBtn;
    private TextView continueLoginBtn;
    private LinearLayout noRemindAgainLl;


    /**
     * Read in onCreate. initViews calls contains on it, so the arguments must carry it.
     */
    private String realNameAction;

    /**
     * Flipped by the no-remind row, reset to false in onActivityCreated, and written to
     * preferences in onDestroy.
     */
    private boolean noRemindAgain = false;
    private AccountInfo accountInfo;

    private void initViews(View view) {
        bindPhoneRl = view.findViewById(ResUtils.getResId("wy_bind_phone_rl", "id"));

        noRemindAgainIv = (ImageView) view.findViewById(ResUtils.getResId("no_remind_again_iv", "id"));
        bindPhoneBtn = (TextView) view.findViewById(ResUtils.getResId("bind_phone_btn", "id"));
        continueLoginBtn = (TextView) view.findViewById(ResUtils.getResId("continue_login_btn", "id"));
        noRemindAgainLl = (LinearLayout) view.findViewById(ResUtils.getResId("no_remind_again_ll", "id"));


        bindPhoneBtn.setOnClickListener(this);
        continueLoginBtn.setOnClickListener(this);
        noRemindAgainLl.setOnClickListener(this);

        // initViews runs from onCreateView, after onCreate has read the action. For example,
        // "mobile_must&real_name" contains the substring and jumps to the bind screen, while
        // "mobile&real_name" does not.
        if (realNameAction.contains("mobile_must")){
            jumpToBindPhone();
        }

        ViewUtils.applyContainerStyle(bindPhoneRl);
        ViewUtils.applyButtonStyle(continueLoginBtn);
        ViewUtils.applyButtonStyle(bindPhoneBtn);
    }


    /**
     * Forwards the account and the action under the same resource keys that
     * BindPhoneFragment.onCreate reads. A presenter is built from the new fragment and a fresh
     * model, and the bind screen then replaces content_fl.
     */
    private void jumpToBindPhone() {
        BindPhoneFragment bindPhoneFragment = BindPhoneFragment.newInstance();

        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtils.getString(ResUtils.getResId("key_account_info", "string")), accountInfo);
        bundle.putString(ResUtils.getString(ResUtils.getResId("wy_real_name_action", "string")), realNameAction);
        bindPhoneFragment.setArguments(bundle);

        BindPhoneModel bindPhoneModel = new BindPhoneModel();
        BindPhonePresenter bindPhonePresenter = new BindPhonePresenter(bindPhoneFragment, bindPhoneModel);
        FragmentUtils.showFragment(getFragmentManager(), bindPhoneFragment, ResUtils.getResId("content_fl", "id"));
    }

    /**
     * "mobile&real_name" opens an optional real-name screen and "mobile&real_name_must" opens a
     * forced one. Each returns early, so login is not finished here in those cases.
     */
    private void continueLogin() {
        if (realNameAction != null && !realNameAction.equals("")) {
            switch (realNameAction) {
                case "mobile&real_name":
                    showRealName(accountInfo, false);
                    return;
                case "mobile&real_name_must":
                    showRealName(accountInfo, true);

                    return;
                default:
                    break;
            }
        }

        // Any other action, including null or an empty string, finishes login as a first login
        // with an empty nickname.
        proceedWithAccount(true, accountInfo, "");
        return;
    }


    /**
     * Keeps the flag and the checkbox icon in step: unselected when false, selected when true.
     */
    private void toggleNoRemindAgain() {
        if (noRemindAgain) {
            noRemindAgain = false;
            noRemindAgainIv.setImageResource(ResUtils.getResId("wy_iv_unselected", "drawable"));

        } else {
            noRemindAgain = true;
            noRemindAgainIv.setImageResource(ResUtils.getResId("wy_iv_selected", "drawable"));
        }


    }

    /**
     * Does nothing once the privacy flag is true. The agreement screen receives the account plus
     * isUserPrivacy set to true.
     */
    public void showUserAgreement(AccountInfo accountInfo1) {
        if (!PreferenceUtils.getInstance().getBoolean("wy_user_privacy_is_show", false)) {
            UserAgreementFragment userAgreementFragment = UserAgreementFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putParcelable(ResUtils.getString(ResUtils.getResId("key_account_info", "string")), accountInfo1);
            bundle.putBoolean("isUserPrivacy", true);
            userAgreementFragment.setArguments(bundle);

            FragmentUtils.showFragment(getFragmentManager(), userAgreementFragment, ResUtils.getResId("content_fl", "id"));
        }
    }

    /**
     * isCoerce is stored under the wy_is_coerce key. It is true only for the "_must" real-name
     * actions.
     */
    public void showRealName(AccountInfo accountInfo1, boolean isCoerce) {
        RealNameFragment realNameFragment = new RealNameFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtils.getString(ResUtils.getResId("key_account_info", "string")), accountInfo1);
        bundle.putBoolean(ResUtils.getString(ResUtils.getResId("wy_is_coerce", "string")), isCoerce);
        realNameFragment.setArguments(bundle);

        FragmentUtils.showFragment(getFragmentManager(), realNameFragment, ResUtils.getResId("content_fl", "id"));
    }


    /**
     * Reports the login result to SdkManager only when the privacy flag is already set. Otherwise
     * it shows the agreement and does not report here.
     */
    public void proceedWithAccount(boolean isFirstLogin, AccountInfo accountInfo1, String selectNickname) {
        if (!PreferenceUtils.getInstance().getBoolean("wy_user_privacy_is_show", false)) {
            showUserAgreement(accountInfo1);
        } else {
            SdkManager.onLoginResult(isFirstLogin, accountInfo1, selectNickname);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each time the activity is created, the choice restarts as unchecked, whatever was saved
        // before.
        noRemindAgain = false;
        noRemindAgainIv.setImageResource(ResUtils.getResId("wy_iv_unselected", "drawable"));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtils.getResId("bind_phone_btn", "id")) {
            jumpToBindPhone();
        } else if (view.getId() == ResUtils.getResId("continue_login_btn", "id")) {
            continueLogin();
        } else if (view.getId() == ResUtils.getResId("no_remind_again_ll", "id")) {
            toggleNoRemindAgain();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            accountInfo = getArguments().getParcelable(ResUtils.getString(ResUtils.getResId("key_account_info", "string")));
            realNameAction = getArguments().getString(ResUtils.getString(ResUtils.getResId("wy_real_name_action", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getResId("wy_fragment_ask_bind_phone", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The flag is saved under a key read from a string resource. The time in milliseconds is
        // saved under a literal key, and only when the flag is true, so unchecking leaves any
        // earlier time in place.
        PreferenceUtils.getInstance().putBoolean(ResUtils.getString(ResUtils.getResId("key_no_remind_again", "string")), noRemindAgain);
        if (noRemindAgain) {
            PreferenceUtils.getInstance().put("key_no_remind_again_time", Long.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * The root view must be focusable in touch mode and hold focus to receive key events through
     * its OnKeyListener.
     */
    @Override
    public void onResume() {
        super.onResume();
        //禁用返回键
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only the ACTION_UP of BACK. The BACK down event and every other key
                // return false and pass through.
                if (KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }


}
