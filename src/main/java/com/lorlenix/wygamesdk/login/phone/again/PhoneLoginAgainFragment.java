/*
 * Screen for logging back in with a phone number that arrives in the fragment arguments.
 * onCreateView reads the number and wires the views, and onActivityCreated shows the number and
 * opens the screen in password mode. Clicks are forwarded to the bound presenter, which handles
 * mode switches, code requests and password login. The forgotten-password icon instead swaps in a
 * recovery screen built with its own model and presenter. A Runnable can run a phone login with
 * the stored number, and the nested dialog listener removes that Runnable from the handler before
 * switching account.
 */
package com.lorlenix.wygamesdk.login.phone.again;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.login.phone.recover.RecoverPwdFragment;
import com.lorlenix.wygamesdk.login.phone.recover.RecoverPwdPresenterImpl;
import com.lorlenix.wygamesdk.login.phone.recover.RecoverPwdRemoteModel;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.view.LoggingInDialog;

public class PhoneLoginAgainFragment extends BaseFragment implements View.OnClickListener, PhoneLoginAgainContract.View {

    private TextView verificationCodeLoginTv;
    private TextView pwdLoginTv;
    private TextView phoneNumTv;
    private LinearLayout enterPwdLl;
    private LinearLayout enterVerificationCodeLl;
    private ImageView forgetPwdIv;
    private View splitLineView;
    private ImageView showStatusIv;
    private Button getVerificationCodeBtn;

    private EditText verificationCodeEt;
    private EditText pwdEt;

    private Button loginBtn;

    /**
     * Set through setPresenter or bindPresenter. It must be set before any click or the auto-login
     * task runs, because both call it without a null check.
     */
    private PhoneLoginAgainContract.Presenter presenter;

    private boolean isPwdMode = false;

    /**
     * Read from the arguments in onCreateView, and left null when there are none.
     */
    private String phoneNum;

    /**
     * Starts true, and showPwdLogin sets it to true again. Both login calls receive it as their
     * first-login flag.
     */
    private boolean isAgreed=true;

    //由handler调度的手机号登录任务
    Runnable autoLoginTask = new Runnable() {
        @Override
        public void run() {
            // Reads phoneNum and isAgreed when the task runs, not when it was posted, so any later
            // change to either field is picked up.
            presenter.loginWithPhone(phoneNum, isAgreed);
        }
    };

    /**
     * Each id is resolved by name through ResUtils at run time. The two mode tabs, the code
     * button, the login button and the forget icon all share this fragment as their click
     * listener, and onClick tells them apart by id.
     */
    private void initViews(View view){
        verificationCodeLoginTv = view.findViewById(ResUtils.getResId("verification_code_login_tv", "id"));
        pwdLoginTv = view.findViewById(ResUtils.getResId("pwd_login_tv", "id"));
        phoneNumTv = (TextView) view.findViewById(ResUtils.getResId("phone_num_tv", "id"));
        enterPwdLl = (LinearLayout) view.findViewById(ResUtils.getResId("enter_pwd_ll", "id"));
        enterVerificationCodeLl = (LinearLayout) view.findViewById(ResUtils.getResId("enter_verification_code_ll", "id"));
        forgetPwdIv = (ImageView) view.findViewById(ResUtils.getResId("forget_pwd_iv", "id"));
        splitLineView = view.findViewById(ResUtils.getResId("split_line_view", "id"));
        showStatusIv = (ImageView) view.findViewById(ResUtils.getResId("show_status_iv", "id"));
        getVerificationCodeBtn = view.findViewById(ResUtils.getResId("get_verification_code_btn", "id"));

        verificationCodeEt = (EditText) view.findViewById(ResUtils.getResId("verification_code_et", "id"));
        pwdEt = (EditText) view.findViewById(ResUtils.getResId("pwd_et", "id"));


        loginBtn = (Button) view.findViewById(ResUtils.getResId("login_btn", "id"));

        verificationCodeLoginTv.setOnClickListener(this);
        pwdLoginTv.setOnClickListener(this);
        getVerificationCodeBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        forgetPwdIv.setOnClickListener(this);





    }



    /**
     * Passes the phone number under the same resource key that this fragment uses to read its own
     * number. The recovery screen then replaces whatever is in content_fl.
     */
    private void showRecoverPwdFragment() {
        Bundle bundle = new Bundle();
        bundle.putString(ResUtils.getString(ResUtils.getResId("key_phone_num", "string")), phoneNum);
        RecoverPwdFragment recoverPwdFragment = RecoverPwdFragment.newInstance();
        recoverPwdFragment.setArguments(bundle);
        RecoverPwdRemoteModel recoverPwdModel = new RecoverPwdRemoteModel();
        RecoverPwdPresenterImpl recoverPwdPresenter = new RecoverPwdPresenterImpl(recoverPwdFragment, recoverPwdModel);

        FragmentUtils.showFragment(getFragmentManager(), recoverPwdFragment, ResUtils.getResId("content_fl", "id"));
    }

    public void bindPresenter(PhoneLoginAgainContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Highlights the password tab, shows the password input and the forget icon, and hides the
     * code input and the split line. onActivityCreated calls it, so the screen always opens in
     * password mode.
     */
    public void showPwdLogin() {

        isAgreed=true;
        verificationCodeLoginTv.setTextColor(ResUtils.getColor(ResUtils.getResId("grey_text_color", "color")));
        pwdLoginTv.setTextColor(ResUtils.getColor(ResUtils.getResId("green_text_color", "color")));
        showStatusIv.setBackgroundResource(ResUtils.getResId("wy_iv_pwd_login", "drawable"));
        enterPwdLl.setVisibility(View.VISIBLE);
        enterVerificationCodeLl.setVisibility(View.GONE);
        forgetPwdIv.setVisibility(View.VISIBLE);
        splitLineView.setVisibility(View.GONE);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The label text and the number are concatenated directly, with no separator added.
        phoneNumTv.setText(ResUtils.getString(ResUtils.getResId("the_account_number_to_be_logged_in", "string")) + phoneNum);
        showPwdLogin();
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name on every click. A click from any view not listed here does
        // nothing.
        if (view.getId() == ResUtils.getResId("verification_code_login_tv", "id")) {

            presenter.switchToCodeLogin();
        } else if (view.getId() == ResUtils.getResId("pwd_login_tv", "id")) {

            presenter.switchToPwdLogin();
        } else if (view.getId() == ResUtils.getResId("get_verification_code_btn", "id")) {
            //获取验证码
            presenter.requestVerificationCode(phoneNum);
        } else if (view.getId() == ResUtils.getResId("login_btn", "id")) {
            //登录
            presenter.loginWithPassword(isAgreed);
        } else if (view.getId() == ResUtils.getResId("forget_pwd_iv", "id")) {
            //忘记密码
            showRecoverPwdFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read here, so phoneNum is set before initViews and onActivityCreated
        // use it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            phoneNum = bundle.getString(ResUtils.getString(ResUtils.getResId("key_phone_num", "string")));
        }
        View view = inflater.inflate(ResUtils.getResId("wy_fragment_phone_login_again", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void setPresenter(Object presenter) {
        // Casts to the contract presenter, so a presenter of any other type throws
        // ClassCastException.
        bindPresenter((PhoneLoginAgainContract.Presenter) presenter);
    }

    /**
     * Reacts to the switch-account action on the logging-in dialog. It removes the pending
     * auto-login first so the phone login cannot fire after the switch. The fragment field must be
     * assigned before onClick runs.
     */
    static class SwitchAccountListener implements LoggingInDialog.OnSwitchAccountListener {

        PhoneLoginAgainFragment fragment;

        @Override
        public void onClick(LoggingInDialog dialog) {
            fragment.handler.removeCallbacks(fragment.autoLoginTask);
            fragment.switchAccount();
        }
    }
}
