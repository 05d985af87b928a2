/*
 * Acts as the view for the visitor login presenter. onCreate reads an optional AccountInfo and
 * WeChat code from the fragment arguments. Once the activity exists, onActivityCreated starts a
 * WeChat login when a code is present, or a guest login when an account was passed. Otherwise the
 * screen waits for the register or guest button. Follow-up steps open phone binding, real-name or
 * user-agreement fragments in the content_fl container. A finished login reaches SdkManager only
 * after the user privacy flag has been set.
 */
package com.lorlenix.wygamesdk.login.visitor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.utils.AppInfoUtils;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.PreferenceUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

// Guest login: logs straight in with a saved guest account or a WeChat code, else offers registering or playing as guest
public class VisitorRegisterFragment extends BaseFragment implements View.OnClickListener, VisitorLoginContract.VisitorView {
    private VisitorLoginContract.VisitorPresenter presenter;
    /**
     * Filled from the arguments in onCreate and read in onActivityCreated to pick the automatic
     * login.
     */
    private AccountInfo accountInfo;
    private String wxCode;

    private LinearLayout rootLayout, registerLayout;
    private TextView titleTv;
    private EditText accountEt, pwdEt;
    private Button registerBtn, visitorLoginBtn;
    private ProgressBar progressBar;

    public static VisitorRegisterFragment newInstance() {
        return new VisitorRegisterFragment();
    }

    private void initViews(View view) {
        rootLayout = (LinearLayout) view.findViewById(ResUtils.getResId("fragment_visitor_register_ly", "id"));
        registerLayout = (LinearLayout) view.findViewById(ResUtils.getResId("wy_visitor_register_ll", "id"));
        titleTv = (TextView) view.findViewById(ResUtils.getResId("title_tv", "id"));
        accountEt = (EditText) view.findViewById(ResUtils.getResId("wy_visitor_account_et", "id"));
        pwdEt = (EditText) view.findViewById(ResUtils.getResId("wy_visitor_pwd_et", "id"));
        registerBtn = (Button) view.findViewById(ResUtils.getResId("wy_visitor_register_btn", "id"));
        visitorLoginBtn = (Button) view.findViewById(ResUtils.getResId("wy_visitor_login_btn", "id"));
        progressBar = (ProgressBar) view.findViewById(ResUtils.getResId("wy_visitor_pb", "id"));

        registerBtn.setOnClickListener(this);
        visitorLoginBtn.setOnClickListener(this);
        titleTv.setText(AppInfoUtils.getAppName());
        // With registration disabled the whole register form is hidden, leaving only the guest
        // button.
        if (GlobalConfig.registerDisabled) {
            registerLayout.setVisibility(View.GONE);
        }
        ViewUtils.applyBackground(rootLayout);
        ViewUtils.applyTextColor(titleTv);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key names are resource strings, so the sender must use the same resources; an
            // absent key leaves the field null and no automatic login starts.
            accountInfo = bundle.getParcelable(ResUtils.getString(ResUtils.getResId("key_account_info", "string")));
            wxCode = bundle.getString("wx_login_code");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getResId("wy_fragment_visitor_register", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the buttons and progress bar exist when the presenter calls
        // showLoggingIn. A WeChat code takes precedence over a passed account. The account is only
        // shown in the field, because guest login sends no credentials.
        if (!TextUtils.isEmpty(wxCode)) {
            presenter.wxLogin(wxCode);
        } else if (accountInfo != null) {
            accountEt.setText(accountInfo.getAccount());
            presenter.visitorLogin();
        }
    }

    @Override
    public void onClick(View view) {
        // Ids are looked up by resource name; clicks on any other view do nothing.
        if (view.getId() == ResUtils.getResId("wy_visitor_register_btn", "id")) {
            presenter.register();
        } else if (view.getId() == ResUtils.getResId("wy_visitor_login_btn", "id")) {
            presenter.visitorLogin();
        }
    }

    @Override
    public void setPresenter(VisitorLoginContract.VisitorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getAccountName() {
        // Both values are trimmed, so surrounding spaces never reach validation or the server.
        return accountEt.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return pwdEt.getText().toString().trim();
    }

    @Override
    public void showLoggingIn() {
        // Disabling both buttons stops a second request from starting while one is running;
        // hideLoggingIn reverses exactly these three changes.
        progressBar.setVisibility(View.VISIBLE);
        registerBtn.setEnabled(false);
        visitorLoginBtn.setEnabled(false);
    }

    @Override
    public void hideLoggingIn() {
        progressBar.setVisibility(View.GONE);
        registerBtn.setEnabled(true);
        visitorLoginBtn.setEnabled(true);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void showAskBindPhone(AccountInfo info, String action) {
        AskBindPhoneFragment fragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtils.getString(ResUtils.getResId("key_account_info", "string")), info);
        // The presenter builds action as mobile or mobile_must, optionally followed by & and
        // real_name or real_name_must.
        bundle.putString(ResUtils.getString(ResUtils.getResId("wy_real_name_action", "string")), action);
        fragment.setArguments(bundle);
        FragmentUtils.showFragment(getFragmentManager(), fragment, ResUtils.getResId("content_fl", "id"));
    }

    @Override
    public void showRealNameVerify(AccountInfo info, boolean coerce) {
        RealNameFragment fragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtils.getString(ResUtils.getResId("key_account_info", "string")), info);
        // coerce tells the real-name screen whether verification is forced.
        bundle.putBoolean(ResUtils.getString(ResUtils.getResId("wy_is_coerce", "string")), coerce);
        fragment.setArguments(bundle);
        FragmentUtils.showFragment(getFragmentManager(), fragment, ResUtils.getResId("content_fl", "id"));
    }

    @Override
    public void onLoginSuccess(boolean isLogin, AccountInfo info, String extraMessage) {
        // Once the privacy flag is set, the result goes straight to the SDK callback. Otherwise
        // the user agreement screen opens with the account and isUserPrivacy set to true. In that
        // case isLogin and extraMessage are not passed on.
        if (PreferenceUtils.getInstance().getBoolean("wy_user_privacy_is_show", false)) {
            SdkManager.onLoginResult(isLogin, info, extraMessage);
            return;
        }
        UserAgreementFragment fragment = UserAgreementFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtils.getString(ResUtils.getResId("key_account_info", "string")), info);
        bundle.putBoolean("isUserPrivacy", true);
        fragment.setArguments(bundle);
        FragmentUtils.showFragment(getFragmentManager(), fragment, ResUtils.getResId("content_fl", "id"));
    }
}
