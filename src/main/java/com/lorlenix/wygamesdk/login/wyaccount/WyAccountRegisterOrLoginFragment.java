/*
 * Lets the user log in with a saved or typed account and password, or register a new one. Both
 * modes share one screen and differ only in which views are visible. The isLoginView and
 * isRegisterMode flags hold the mode and decide what the back action does. The login layout loads
 * stored accounts from AccountDao into the shared GlobalConfig.savedAccounts list, which also
 * backs the dropdown popup. The submit button hands off to the attached presenter. The
 * AccountLoginContract view methods let the presenter read the trimmed fields, show progress and
 * open the bind-phone, real-name or privacy screens. A successful login reaches SdkManager only
 * once the privacy policy has been shown.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlenix.wygamesdk.account.AccountCursor;
import com.lorlenix.wygamesdk.account.AccountDao;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.phone.recover.RecoverPwdFragment;
import com.lorlenix.wygamesdk.login.phone.recover.RecoverPwdPresenterImpl;
import com.lorlenix.wygamesdk.login.phone.recover.RecoverPwdRemoteModel;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyForgetPwd.ForgetPwdFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.MarqueTextView;
import com.lorlenix.wygamesdk.utils.PreferenceUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;
import com.lorlenix.wygamesdk.view.LoggingInDialog;
import com.lorlenix.wygamesdk.view.RecyclerViewDivider;

/**
 * 带用户名和密码的登录注册界面
 */
public class WyAccountRegisterOrLoginFragment extends BaseFragment implements View.OnClickListener, AccountLoginContract.AccountLoginView {

    /**
     * True while the login layout is shown. It is read when loginRunnable runs, so it decides
     * between login and register at that moment; without an argument the register layout is used.
     */
    private boolean isLoginView = false;
    /**
     * Set only when the user switches from login to register, so that back returns to the login
     * layout instead of leaving.
     */
    private boolean isRegisterMode = false;
    /**
     * Account name from the arguments; it replaces the first saved account in the name field when
     * the login layout opens.
     */
    private String wkAccount;
    private AccountLoginContract.AccountLoginPresenter presenter;

    // Views

    private TextView titleTv, userAgreementTv, registerAccountTv, registerHintTv, noAccountTv, forgetPwdTv;
    private EditText accountEt, pwdEt;
    private Button registerOrLoginBtn;
    private ImageView dropDownIv, psdToggleIv, gameIv;
    private LinearLayout rootLl, accountLl;
    private boolean isPwdVisible = false;

    // Account dropdown
    private PopupWindow popupWindow;
    private RecyclerView recyclerView;
    /**
     * Built once by showAccountPopup and reused by toggleAccountPopup afterwards, so it keeps
     * pointing at the same GlobalConfig.savedAccounts list.
     */
    private AccountListAdapter adapter;

    private LoggingInDialog loggingInDialog;

    /**
     * Posted with a delay by showLoggingIn; this is where the login or registration request
     * actually starts through the presenter.
     */
    private Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.loginOrRegister(isLoginView);
        }
    };

    private void initViews(View view) {
        titleTv = view.findViewById(ResUtils.getResId("title_tv", "id"));
        userAgreementTv = view.findViewById(ResUtils.getResId("wy_register_hint_user_agreement_tv", "id"));
        registerAccountTv = view.findViewById(ResUtils.getResId("register_account_tv", "id"));
        registerHintTv = view.findViewById(ResUtils.getResId("wy_register_hint_tv", "id"));
        noAccountTv = view.findViewById(ResUtils.getResId("no_account_tv", "id"));
        forgetPwdTv = view.findViewById(ResUtils.getResId("forget_pwd_tv", "id"));
        registerOrLoginBtn = view.findViewById(ResUtils.getResId("register_or_login_btn", "id"));
        accountEt = view.findViewById(ResUtils.getResId("wk_account_et", "id"));
        pwdEt = view.findViewById(ResUtils.getResId("pwd_et", "id"));
        MarqueTextView.hideKeyboardOnFocusLost(pwdEt);
        dropDownIv = view.findViewById(ResUtils.getResId("drop_down_iv", "id"));
        psdToggleIv = view.findViewById(ResUtils.getResId("iv_psd_un_look", "id"));
        accountLl = view.findViewById(ResUtils.getResId("account_ll", "id"));
        rootLl = view.findViewById(ResUtils.getResId("fragment_wk_account_register_or_login_ly", "id"));
        gameIv = view.findViewById(ResUtils.getResId("wk_game_iv", "id"));

        userAgreementTv.setOnClickListener(this);
        registerAccountTv.setOnClickListener(this);
        forgetPwdTv.setOnClickListener(this);
        registerOrLoginBtn.setOnClickListener(this);
        dropDownIv.setOnClickListener(this);
        psdToggleIv.setOnClickListener(this);

        ViewUtils.applyTheme(rootLl);
        ViewUtils.applyClickableTheme(registerOrLoginBtn);
        ViewUtils.applyClickableTheme(userAgreementTv);
        ViewUtils.applyClickableTheme(registerAccountTv);
        ViewUtils.applyClickableTheme(forgetPwdTv);

        ViewUtils.applyTheme(registerHintTv);
        ViewUtils.applyTheme(noAccountTv);
    }

    /**
     * Returns a new instance of this fragment
     */
    public static WyAccountRegisterOrLoginFragment newInstance() {
        return new WyAccountRegisterOrLoginFragment();
    }

    /**
     * Leaves login mode and marks register mode, so that goBack later restores the login layout.
     */
    private void switchToRegister() {
        isLoginView = false;
        isRegisterMode = true;
        showRegisterView();
    }

    private void showLoginView() {
        isLoginView = true;
        accountEt.setText("");
        pwdEt.setText("");
        // When registration is turned off in GlobalConfig, the links to the register layout are
        // hidden, and onClick ignores them as well.
        if (GlobalConfig.registerDisabled) {
            noAccountTv.setVisibility(View.GONE);
            registerAccountTv.setVisibility(View.GONE);
        } else {
            noAccountTv.setVisibility(View.VISIBLE);
            registerAccountTv.setVisibility(View.VISIBLE);
        }
        forgetPwdTv.setVisibility(View.VISIBLE);
        registerHintTv.setVisibility(View.GONE);
        userAgreementTv.setVisibility(View.GONE);
        registerOrLoginBtn.setText(ResUtils.getResId("login", "string"));
        // The shared list is emptied and refilled from every stored account, so repeated calls do
        // not duplicate entries; the adapter sees the new contents because it holds the same list.
        GlobalConfig.savedAccounts.clear();
        AccountCursor cursor = new AccountCursor(AccountDao.queryAll());
        while (cursor.moveToNext()) {
            GlobalConfig.savedAccounts.add(cursor.toAccountInfo().getAccount());
        }
        cursor.close();
        if (GlobalConfig.savedAccounts != null) {
            // With at least one saved account, the dropdown arrow is shown and the first account
            // fills the name field; with none, the field stays empty.
            if (GlobalConfig.savedAccounts.size() > 0) {
                dropDownIv.setVisibility(View.VISIBLE);
                accountEt.setText(GlobalConfig.savedAccounts.get(0));
            }
        }
    }

    private void showRegisterView() {
        accountEt.setText("");
        pwdEt.setText("");
        noAccountTv.setVisibility(View.GONE);
        registerAccountTv.setVisibility(View.GONE);
        forgetPwdTv.setVisibility(View.GONE);
        registerHintTv.setVisibility(View.VISIBLE);
        userAgreementTv.setVisibility(View.VISIBLE);
        registerOrLoginBtn.setText(ResUtils.getResId("register", "string"));
        // The arrow is hidden in this layout; showLoginView shows it again when saved accounts
        // exist.
        dropDownIv.setVisibility(View.GONE);
    }

    /**
     * Builds the recover-password screen, connects a RecoverPwdPresenterImpl to it with a
     * RecoverPwdRemoteModel, and shows it in content_fl.
     */
    private void openRecoverPwd() {
        RecoverPwdFragment recoverPwdFragment = RecoverPwdFragment.newInstance();
        RecoverPwdRemoteModel model = new RecoverPwdRemoteModel();
        new RecoverPwdPresenterImpl(recoverPwdFragment, model);
        FragmentUtils.showFragment(getFragmentManager(), recoverPwdFragment, ResUtils.getResId("content_fl", "id"));
    }

    private void openForgetPwd() {
        ForgetPwdFragment forgetPwdFragment = ForgetPwdFragment.newInstance();
        // Request code 1 lets onActivityResult recognise a result delivered for this screen.
        forgetPwdFragment.setTargetFragment(this, 1);
        FragmentUtils.showFragment(getFragmentManager(), forgetPwdFragment, ResUtils.getResId("content_fl", "id"));
    }

    private void doLogin() {
        presenter.submit();
    }

    /**
     * Creates the popup on first use; after that the same window is shown or hidden below
     * accountLl, offset by the popup_window_drop_distance dimension.
     */
    private void toggleAccountPopup() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow.showAsDropDown(accountLl, 0, (int) ResUtils.getDimension(ResUtils.getResId("popup_window_drop_distance", "dimen")));
            }
        } else {
            showAccountPopup();
        }
    }

    private void showAccountPopup() {
        // Create Adapter and implement interface
        adapter = new AccountListAdapter(GlobalConfig.savedAccounts, new AccountListAdapter.OnAccountSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // The position indexes GlobalConfig.savedAccounts, the same list the adapter
                // displays, so the chosen name is copied into the account field before the popup
                // closes.
                accountEt.setText(GlobalConfig.savedAccounts.get(position));
                dismissAccountPopup();
            }
        });
        recyclerView = new RecyclerView(ResUtils.getContext());
        recyclerView.setBackgroundResource(ResUtils.getResId("wy_shape_popup_window", "drawable"));
        recyclerView.setPadding((int) ResUtils.getDimension(ResUtils.getResId("rv_padding", "dimen")),
                (int) ResUtils.getDimension(ResUtils.getResId("rv_padding", "dimen")),
                (int) ResUtils.getDimension(ResUtils.getResId("rv_padding", "dimen")),
                (int) ResUtils.getDimension(ResUtils.getResId("rv_padding", "dimen")));
        recyclerView.setLayoutManager(new LinearLayoutManager(ResUtils.getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Rows are separated by a vertical divider of size 1 in the given ARGB colour.
        RecyclerViewDivider divider = new RecyclerViewDivider(LinearLayoutManager.VERTICAL);
        divider.setSize(1);
        int color = 0xffdddddd;
        divider.setColor(color);
        recyclerView.addItemDecoration(divider);

        // Width comes from the right_common_width dimension, and height wraps the list.
        popupWindow = new PopupWindow(recyclerView, (int) ResUtils.getDimension(ResUtils.getResId("right_common_width", "dimen")), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(accountLl, 0, (int) ResUtils.getDimension(ResUtils.getResId("popup_window_drop_distance", "dimen")));
    }

    private void dismissAccountPopup() {
        // Does nothing when the popup was never created or is already hidden, so any exit path can
        // call it.
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    private void openUserAgreement() {
        showUserAgreement();
    }

    /**
     * 显示用户协议
     */
    private void showUserAgreement() {
        UserAgreementFragment userAgreementFragment = UserAgreementFragment.newInstance();
        FragmentUtils.showFragment(getFragmentManager(), userAgreementFragment, ResUtils.getResId("content_fl", "id"));
    }

    /**
     * Traced: on the login layout, back leaves through the base class. After switching to
     * register, back clears isRegisterMode and rebuilds the login layout. A screen opened in
     * register mode leaves directly. The popup is dismissed in all three cases.
     */
    @Override
    public void goBack() {
        //判断当前状态
        if (isLoginView) {
            isLoginView = false;
            super.goBack();
        } else if (isRegisterMode) {
            isRegisterMode = false;
            showLoginView();
        } else {
            super.goBack();
        }
        dismissAccountPopup();
    }

    /**
     * Does nothing once wy_user_privacy_is_show is set; otherwise it opens UserAgreementFragment
     * in privacy mode with the account, using the argument keys that fragment reads.
     */
    public void showUserPrivacy(AccountInfo accountInfo) {
        if (PreferenceUtils.getInstance().getBoolean("wy_user_privacy_is_show", false)) {
            return;
        }
        UserAgreementFragment userAgreementFragment = UserAgreementFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtils.getString(ResUtils.getResId("key_account_info", "string")), accountInfo);
        bundle.putBoolean("isUserPrivacy", true);
        userAgreementFragment.setArguments(bundle);
        FragmentUtils.showFragment(getFragmentManager(), userAgreementFragment, ResUtils.getResId("content_fl", "id"));
    }

    /**
     * Passes the account and the action string to AskBindPhoneFragment under resource-defined
     * keys.
     */
    @Override
    public void showAskBindPhone(AccountInfo accountInfo, String action) {
        AskBindPhoneFragment askPhoneFragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtils.getString(ResUtils.getResId("key_account_info", "string")), accountInfo);
        bundle.putString(ResUtils.getString(ResUtils.getResId("wy_real_name_action", "string")), action);
        askPhoneFragment.setArguments(bundle);
        FragmentUtils.showFragment(getFragmentManager(), askPhoneFragment, ResUtils.getResId("content_fl", "id"));
    }

    /**
     * isCoerce is stored under the wy_is_coerce key for RealNameFragment.
     */
    @Override
    public void showRealNameVerify(AccountInfo accountInfo, boolean isCoerce) {
        RealNameFragment realNameFragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtils.getString(ResUtils.getResId("key_account_info", "string")), accountInfo);
        bundle.putBoolean(ResUtils.getString(ResUtils.getResId("wy_is_coerce", "string")), isCoerce);
        realNameFragment.setArguments(bundle);
        FragmentUtils.showFragment(getFragmentManager(), realNameFragment, ResUtils.getResId("content_fl", "id"));
    }

    /**
     * The presenter is used by doLogin and loginRunnable, so it must be set before the button is
     * pressed or a delayed login runs.
     */
    public void attachPresenter(AccountLoginContract.AccountLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Until the privacy policy has been shown once, the result is held back and the privacy screen
     * opens instead; that screen's back button then reports the login to SdkManager as successful
     * with an empty message.
     */
    @Override
    public void onLoginSuccess(boolean isSuccess, AccountInfo accountInfo, String extraMessage) {
        //若已显示过用户协议界面，则不再进行显示
        if (PreferenceUtils.getInstance().getBoolean("wy_user_privacy_is_show", false)) {
            SdkManager.onLoginResult(isSuccess, accountInfo, extraMessage);
        } else {
            showUserPrivacy(accountInfo);
        }
    }

    /**
     * Both getters trim surrounding whitespace, so a field of only spaces reads as an empty
     * string.
     */
    @Override
    public String getAccountName() {
        return accountEt.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return pwdEt.getText().toString().trim();
    }

    /**
     * The request does not start here: loginRunnable is posted to handler and runs after the
     * delayed_login_duration integer resource, reading isLoginView at that time.
     */
    @Override
    public void showLoggingIn() {
        showLoading();
        handler.postDelayed(loginRunnable, ResUtils.getInteger(ResUtils.getResId("delayed_login_duration", "integer")));
    }

    /**
     * loggingInDialog is checked for null before dismissing; hideLoading runs in every case.
     */
    @Override
    public void hideLoggingIn() {
        if (loggingInDialog != null) {
            if (loggingInDialog.isShowing()) {
                loggingInDialog.dismiss();
            }
        }
        hideLoading();
    }

    @Override
    public void closePopup() {
        dismissAccountPopup();
    }

    /**
     * The arguments read in onCreate pick the layout here; in login mode a non-empty wkAccount
     * replaces the first saved account that showLoginView filled in.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isLoginView) {
            showLoginView();
            if (!TextUtils.isEmpty(wkAccount)) {
                accountEt.setText(wkAccount);
            }
        } else {
            showRegisterView();
        }

    }

    /**
     * Only a RESULT_OK with request code 1 and non-null data updates isLoginView from the
     * key_is_login_view extra; other results are ignored, and the layout is not rebuilt here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (1 == requestCode && data != null) {
                isLoginView = data.getBooleanExtra(ResUtils.getString(ResUtils.getResId("key_is_login_view", "string")), false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtils.getResId("wy_register_hint_user_agreement_tv", "id")) {
            openUserAgreement();
        } else if (view.getId() == ResUtils.getResId("register_account_tv", "id")) {
            if (!GlobalConfig.registerDisabled) {
                switchToRegister();
            }
        } else if (view.getId() == ResUtils.getResId("forget_pwd_tv", "id")) {
            openRecoverPwd();
        } else if (view.getId() == ResUtils.getResId("wy_forget_pwd_contact_customer", "id")) {
            openForgetPwd();
        } else if (view.getId() == ResUtils.getResId("register_or_login_btn", "id")) {
            doLogin();
        } else if (view.getId() == ResUtils.getResId("drop_down_iv", "id")) {
            toggleAccountPopup();
        } else if (view.getId() == ResUtils.getResId("iv_psd_un_look", "id")) {
            // Switches between plain and masked password display and swaps the eye icon;
            // isPwdVisible records the state after the switch.
            if (!isPwdVisible) {
                psdToggleIv.setImageResource(ResUtils.getResId("wy_iv_psd_look", "drawable"));
                pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                psdToggleIv.setImageResource(ResUtils.getResId("wy_iv_psd_unlook", "drawable"));
                pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            isPwdVisible = !isPwdVisible;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getBoolean without a default returns false when the key is absent, so the register
            // layout is the default.
            isLoginView = getArguments().getBoolean(ResUtils.getString(ResUtils.getResId("key_is_login_view", "string")));
            wkAccount = getArguments().getString(ResUtils.getString(ResUtils.getResId("key_wk_account", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getResId("wy_fragment_wk_account_register_or_login", "layout"), parent, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //监听返回事件
        getView().setFocusableInTouchMode(true);
        // Focus lets the root view receive key events. Back is used only to close the popup, and
        // returning false lets normal back handling continue.
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.ACTION_UP == event.getAction()) {
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        dismissAccountPopup();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void setPresenter(AccountLoginContract.AccountLoginPresenter presenter) {
        attachPresenter(presenter);
    }
}
