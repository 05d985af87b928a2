/*
 * Shows the first login screen, with visitor, account, phone, WeChat and fast login options, and
 * sends each choice to a follow-up fragment in the content_fl container. bindViews builds the
 * screen from GlobalConfig flags, texts, colours and image URLs, falling back to saved preferences
 * and bundled drawables. It also registers a broadcast receiver, which onDestroy removes. Visitor,
 * account and phone clicks go to the LoginContract presenter, which calls back into the open
 * methods to swap fragments; WeChat and fast login start here. A presenter must be set before the
 * view is created, and onResume picks up a pending WeChat login code from preferences.
 */
package com.lorlenix.wygamesdk.login.first;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.login.fast.FastLoginManager;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginFragment;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginModelImpl;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginPresenterImpl;
import com.lorlenix.wygamesdk.login.visitor.VisitorLoginModel;
import com.lorlenix.wygamesdk.login.visitor.VisitorLoginPresenterImpl;
import com.lorlenix.wygamesdk.login.visitor.VisitorRegisterFragment;
import com.lorlenix.wygamesdk.login.wyaccount.AccountLoginModelImpl;
import com.lorlenix.wygamesdk.login.wyaccount.LoginPresenter;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyForgetPwd.ForgetPwdFragment;
import com.lorlenix.wygamesdk.utils.AppInfoUtils;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ImageLoader;
import com.lorlenix.wygamesdk.utils.PreferenceUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;
import com.xxgame.jjdw.wxapi.WXEntryActivity;

public class FirstLoginFragment extends BaseFragment implements View.OnClickListener, LoginContract.LoginView {
    /**
     * Static, so it outlives this fragment; startWechatLogin creates a new one on each tap and
     * also publishes it to WyGame.iwxapi.
     */
    public static IWXAPI wxApi;

    private ImageView logoIv;

    private TextView titleTv;

    private RelativeLayout rootLayout;

    /**
     * Created and registered in bindViews and unregistered in onDestroy.
     */
    private SignReceiver signReceiver;

    private LinearLayout visitorLoginLl;

    private ImageView visitorLoginIv;

    private TextView visitorLoginTv;

    private LinearLayout mobileLoginLl;

    private ImageView mobileLoginIv;

    private TextView mobileLoginTv;

    private LinearLayout accountLoginLl;

    private ImageView accountLoginIv;

    private TextView accountLoginTv;

    private LinearLayout wxLoginLl;

    private ImageView wxLoginIv;

    private TextView wxLoginTv;

    private LinearLayout fastLoginLl;

    private ImageView fastLoginIv;

    private TextView fastLoginTv;

    private ProgressBar progressBar;

    private TextView haveAccountLoginTv;

    private TextView forgetPwdTv;

    /**
     * Set through setPresenter, which LoginPresenterImpl's constructor calls; bindViews, onClick
     * and onResume use it without a null check, so it must be set before onCreateView runs.
     */
    private LoginContract.LoginPresenter mPresenter;

    private LinearLayout contactCustomerLl;

    private boolean mIsSwitchAccount = false;
    private String signDeepLink = "xx://cn.xxbox.android/sign?type=1&user_package_name=cn.xxbox.android";

    // Receives the sign-in result broadcast and continues with visitor registration
    private class SignReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String uid = intent.getStringExtra("uid");
            String token = intent.getStringExtra("token");
            intent.getStringExtra("app_pkg");
            FirstLoginFragment.this.mPresenter.onVisitorRegister(uid, token);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 0) {
                FirstLoginFragment.this.logoIv.setImageBitmap((Bitmap) msg.obj);
            } else if (what == 1) {
                FirstLoginFragment.this.accountLoginIv.setImageBitmap((Bitmap) msg.obj);
            } else if (what == 2) {
                FirstLoginFragment.this.visitorLoginIv.setImageBitmap((Bitmap) msg.obj);
            }
        }
    };

    /**
     * Every view is looked up by resource name through ResUtils, so the layout must define each
     * id; findViewById returns null for a missing one, and the listener and visibility calls below
     * would then fail. This fragment is the click listener for the five option icons and two text
     * views, the same ids onClick tests.
     */
    private void bindViews(View view) {
        this.visitorLoginLl = (LinearLayout) view.findViewById(ResUtils.getIdentifier("visitor_login_ll", "id"));
        this.visitorLoginIv = (ImageView) view.findViewById(ResUtils.getIdentifier("visitor_login_iv", "id"));
        this.visitorLoginTv = (TextView) view.findViewById(ResUtils.getIdentifier("wk_guest_login_Tv", "id"));
        this.accountLoginLl = (LinearLayout) view.findViewById(ResUtils.getIdentifier("wk_account_rigiest_ll", "id"));
        this.accountLoginIv = (ImageView) view.findViewById(ResUtils.getIdentifier("wk_account_login_iv", "id"));
        this.accountLoginTv = (TextView) view.findViewById(ResUtils.getIdentifier("wk_account_register_Tv", "id"));
        this.mobileLoginLl = (LinearLayout) view.findViewById(ResUtils.getIdentifier("wy_mobile_login_ll", "id"));
        this.mobileLoginIv = (ImageView) view.findViewById(ResUtils.getIdentifier("wy_mobile_login_iv", "id"));
        this.mobileLoginTv = (TextView) view.findViewById(ResUtils.getIdentifier("wy_mobile_login_Tv", "id"));
        this.wxLoginLl = (LinearLayout) view.findViewById(ResUtils.getIdentifier("wy_wx_login_ll", "id"));
        this.wxLoginIv = (ImageView) view.findViewById(ResUtils.getIdentifier("wy_wx_login_iv", "id"));
        this.wxLoginTv = (TextView) view.findViewById(ResUtils.getIdentifier("wy_wx_login_Tv", "id"));
        this.fastLoginLl = (LinearLayout) view.findViewById(ResUtils.getIdentifier("wy_fast_login_ll", "id"));
        this.fastLoginIv = (ImageView) view.findViewById(ResUtils.getIdentifier("wy_fast_login_iv", "id"));
        this.fastLoginTv = (TextView) view.findViewById(ResUtils.getIdentifier("wy_fast_login_tv", "id"));
        this.haveAccountLoginTv = (TextView) view.findViewById(ResUtils.getIdentifier("have_account_login_tv", "id"));
        this.progressBar = (ProgressBar) view.findViewById(ResUtils.getIdentifier("pb", "id"));
        this.contactCustomerLl = (LinearLayout) view.findViewById(ResUtils.getIdentifier("wy_contact_customer_ll", "id"));
        this.rootLayout = (RelativeLayout) view.findViewById(ResUtils.getIdentifier("fragment_fist_login_ly", "id"));
        this.logoIv = (ImageView) view.findViewById(ResUtils.getIdentifier("wk_game_iv", "id"));
        this.titleTv = (TextView) view.findViewById(ResUtils.getIdentifier("title_tv", "id"));
        this.forgetPwdTv = (TextView) view.findViewById(ResUtils.getIdentifier("wy_forget_pwd_contact_customer", "id"));
        this.visitorLoginIv.setOnClickListener(this);
        this.accountLoginIv.setOnClickListener(this);
        this.mobileLoginIv.setOnClickListener(this);
        this.wxLoginIv.setOnClickListener(this);
        this.fastLoginIv.setOnClickListener(this);
        this.haveAccountLoginTv.setOnClickListener(this);
        this.forgetPwdTv.setOnClickListener(this);
        this.titleTv.setText(AppInfoUtils.getAppName());
        // An image URL from config or preferences replaces the app-name title with the logo; with
        // none, the themed title is shown instead.
        String wyLogoImUrl = resolveConfig("wyLogoImUrl", GlobalConfig.logoImageUrl);
        if (!TextUtils.isEmpty(wyLogoImUrl)) {
            this.logoIv.setVisibility(View.VISIBLE);
            this.titleTv.setVisibility(View.GONE);
            ImageLoader.load(wyLogoImUrl, this.logoIv);
        } else {
            this.logoIv.setVisibility(View.GONE);
            this.titleTv.setVisibility(View.VISIBLE);
            ViewUtils.applyTheme(this.titleTv);
        }
        // Each login option follows the same pattern. When its GlobalConfig flag is off, it is
        // hidden. Otherwise the icon comes from a resolved URL, or else from a bundled drawable
        // themed by ViewUtils. The label comes from config, or else is empty. The label colour
        // comes from config, or else from the theme; a config colour must be a string
        // Color.parseColor accepts, such as #RRGGBB.
        if (GlobalConfig.accountLoginEnabled) {
            if (this.accountLoginLl.getVisibility() != View.VISIBLE) {
                this.accountLoginLl.setVisibility(View.VISIBLE);
            }
            String wyRegisterLoginImUrl = resolveConfig("wyRegisterLoginImUrl", GlobalConfig.accountLoginImageUrl);
            if (!TextUtils.isEmpty(wyRegisterLoginImUrl)) {
                ImageLoader.load(wyRegisterLoginImUrl, this.accountLoginIv);
            } else {
                this.accountLoginIv.setImageResource(ResUtils.getIdentifier("wy_iv_wk_account_regiest_large", "drawable"));
                ViewUtils.applyTheme(this.accountLoginIv);
            }
            if (!TextUtils.isEmpty(GlobalConfig.accountLoginText)) {
                this.accountLoginTv.setText(GlobalConfig.accountLoginText);
            } else {
                this.accountLoginTv.setText("");
            }
            if (!TextUtils.isEmpty(GlobalConfig.accountLoginTextColor)) {
                this.accountLoginTv.setTextColor(Color.parseColor(GlobalConfig.accountLoginTextColor));
            } else {
                ViewUtils.applyTheme(this.accountLoginTv);
            }
        } else {
            this.accountLoginLl.setVisibility(View.GONE);
        }
        if (GlobalConfig.guestLoginEnabled) {
            if (this.visitorLoginLl.getVisibility() != View.VISIBLE) {
                this.visitorLoginLl.setVisibility(View.VISIBLE);
            }
            String wyGuestLoginImUrl = resolveConfig("wyGuestLoginImUrl", GlobalConfig.guestLoginImageUrl);
            if (!TextUtils.isEmpty(wyGuestLoginImUrl)) {
                ImageLoader.load(wyGuestLoginImUrl, this.visitorLoginIv);
            } else {
                this.visitorLoginIv.setImageResource(ResUtils.getIdentifier("wy_iv_visitor_login_large", "drawable"));
                ViewUtils.applyTheme(this.visitorLoginIv);
            }
            if (!TextUtils.isEmpty(GlobalConfig.guestLoginText)) {
                this.visitorLoginTv.setText(GlobalConfig.guestLoginText);
            } else {
                this.visitorLoginTv.setText("");
            }
            if (!TextUtils.isEmpty(GlobalConfig.guestLoginTextColor)) {
                this.visitorLoginTv.setTextColor(Color.parseColor(GlobalConfig.guestLoginTextColor));
            } else {
                ViewUtils.applyTheme(this.visitorLoginTv);
            }
        } else {
            this.visitorLoginLl.setVisibility(View.GONE);
        }
        if (GlobalConfig.mobileLoginEnabled) {
            if (this.mobileLoginLl.getVisibility() != View.VISIBLE) {
                this.mobileLoginLl.setVisibility(View.VISIBLE);
            }
            String wyMobileLoginImUrl = resolveConfig("wyMobileLoginImUrl", GlobalConfig.mobileLoginImageUrl);
            if (!TextUtils.isEmpty(wyMobileLoginImUrl)) {
                ImageLoader.load(wyMobileLoginImUrl, this.mobileLoginIv);
            } else {
                this.mobileLoginIv.setImageResource(ResUtils.getIdentifier("wy_iv_phone_login_recommend_large", "drawable"));
                ViewUtils.applyTheme(this.mobileLoginIv);
            }
            if (!TextUtils.isEmpty(GlobalConfig.mobileLoginText)) {
                this.mobileLoginTv.setText(GlobalConfig.mobileLoginText);
            } else {
                this.mobileLoginTv.setText("");
            }
            if (!TextUtils.isEmpty(GlobalConfig.mobileLoginTextColor)) {
                this.mobileLoginTv.setTextColor(Color.parseColor(GlobalConfig.mobileLoginTextColor));
            } else {
                ViewUtils.applyTheme(this.mobileLoginTv);
            }
        } else {
            this.mobileLoginLl.setVisibility(View.GONE);
        }
        if (GlobalConfig.wxLoginEnabled) {
            if (this.wxLoginLl.getVisibility() != View.VISIBLE) {
                this.wxLoginLl.setVisibility(View.VISIBLE);
            }
            String wyWxLoginImUrl = resolveConfig("wyWxLoginImUrl", GlobalConfig.wxLoginImageUrl);
            if (!TextUtils.isEmpty(wyWxLoginImUrl)) {
                ImageLoader.load(wyWxLoginImUrl, this.wxLoginIv);
            } else {
                this.wxLoginIv.setImageResource(ResUtils.getIdentifier("wy_iv_wx_login_large", "drawable"));
                ViewUtils.applyTheme(this.wxLoginIv);
            }
            if (!TextUtils.isEmpty(GlobalConfig.wxLoginText)) {
                this.wxLoginTv.setText(GlobalConfig.wxLoginText);
            } else {
                this.wxLoginTv.setText("");
            }
            if (!TextUtils.isEmpty(GlobalConfig.wxLoginTextColor)) {
                this.wxLoginTv.setTextColor(Color.parseColor(GlobalConfig.wxLoginTextColor));
            } else {
                ViewUtils.applyTheme(this.wxLoginTv);
            }
        } else {
            this.wxLoginLl.setVisibility(View.GONE);
        }
        // Fast login needs both the config flag and a valid token in FastLoginManager; if either
        // is false the option stays hidden.
        if (GlobalConfig.fastLoginEnabled && FastLoginManager.getInstance().isTokenValid) {
            this.fastLoginLl.setVisibility(View.VISIBLE);
            String wyFastLoginImUrl = resolveConfig("wyFastLoginImUrl", GlobalConfig.fastLoginImageUrl);
            if (!TextUtils.isEmpty(wyFastLoginImUrl)) {
                ImageLoader.load(wyFastLoginImUrl, this.fastLoginIv);
            } else {
                this.fastLoginIv.setImageResource(ResUtils.getIdentifier("wy_iv_one_click_login", "drawable"));
                ViewUtils.applyTheme(this.fastLoginIv);
            }
            if (!TextUtils.isEmpty(GlobalConfig.fastLoginText)) {
                this.fastLoginTv.setText(GlobalConfig.fastLoginText);
            } else {
                this.fastLoginTv.setText("");
            }
            if (!TextUtils.isEmpty(GlobalConfig.fastLoginTextColor)) {
                this.fastLoginTv.setTextColor(Color.parseColor(GlobalConfig.fastLoginTextColor));
            } else {
                ViewUtils.applyTheme(this.fastLoginTv);
            }
        } else {
            this.fastLoginLl.setVisibility(View.GONE);
        }
        ViewUtils.applyBackground(this.rootLayout);
        ViewUtils.applyTheme(this.haveAccountLoginTv);
        ViewUtils.applyTheme(this.forgetPwdTv);
        // Registered on the host activity rather than the fragment, so onDestroy must unregister
        // it from the activity as well.
        this.signReceiver = new SignReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("xx.cn.xxbox.android.sign");
        // only apps signed as this one hold the permission: another app can't hand in a uid and token
        getActivity().registerReceiver(this.signReceiver, intentFilter, getActivity().getPackageName() + ".permission.SIGN", null);
        // Auto visitor login hides the whole chooser and goes straight to the saved-visitor path.
        // Clearing the flag stops a later view creation from doing it again.
        if (GlobalConfig.guestLoginEnabled && GlobalConfig.autoVisitorLogin) {
            this.rootLayout.setVisibility(View.GONE);
            this.mPresenter.onVisitorLogin();
            GlobalConfig.autoVisitorLogin = false;
        }
    }

    /**
     * Despite the parameter name, a non-empty config value wins, and the preference under key is
     * only a fallback. Example: if config is empty and the preference holds a URL, that URL is
     * returned; if both are empty, the result is an empty string, never null.
     */
    private String resolveConfig(String key, String defaultValue) {
        if (TextUtils.isEmpty(defaultValue)) {
            if (!TextUtils.isEmpty(PreferenceUtils.getInstance().getString(key))) {
                return PreferenceUtils.getInstance().getString(key);
            }
            return "";
        }
        return defaultValue;
    }

    /**
     * Sets no arguments, so onActivityCreated leaves the have-account text as the layout defines
     * it.
     */
    public static FirstLoginFragment newInstance() {
        return new FirstLoginFragment();
    }

    /**
     * The new fragment replaces this one in content_fl, with this fragment as its target under
     * request code 1.
     */
    private void openForgetPwd() {
        ForgetPwdFragment newInstance = ForgetPwdFragment.newInstance();
        newInstance.setTargetFragment(this, 1);
        FragmentUtils.replaceFragment(getFragmentManager(), newInstance, ResUtils.getIdentifier("content_fl", "id"));
    }

    /**
     * Both failures share the toast at the end: an empty app id shows the parameter-error string,
     * and a missing WeChat app shows the not-installed string. On success the method returns
     * before the toast; sendReq gives no code back here, and onResume later looks for a stored
     * one.
     */
    private void startWechatLogin() {
        String wxAppId = resolveConfig("wxAppId", GlobalConfig.wxAppId);
        String messageKey;
        if (!TextUtils.isEmpty(wxAppId)) {
            // A fresh API object is registered with the app id before use and stored both in the
            // static field and in WyGame.iwxapi.
            wxApi = WXAPIFactory.createWXAPI(ResUtils.getContext(), wxAppId, false);
            wxApi.registerApp(wxAppId);
            WyGame.iwxapi = wxApi;
            if (wxApi.isWXAppInstalled()) {
                WXEntryActivity.wxAuthPending = true;
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                wxApi.sendReq(req);
                return;
            }
            messageKey = "wy_no_install_wx";
        } else {
            messageKey = "wy_wx_login_parameter_error";
        }
        ToastUtils.showToast(ResUtils.getString(ResUtils.getIdentifier(messageKey, "string")));
    }

    public void setLoginPresenter(LoginContract.LoginPresenter loginPresenter) {
        this.mPresenter = loginPresenter;
    }

    /**
     * Reached from SignReceiver through the presenter. Builds a visitor AccountInfo from the uid
     * and token, with the other text fields empty and the current time in milliseconds. It stores
     * the token in GlobalConfig and passes the account to VisitorRegisterFragment. Unlike the
     * other open methods, it adds the new fragment instead of replacing this one.
     */
    @Override
    public void openVisitorRegister(String uid, String token) {
        VisitorRegisterFragment newInstance = VisitorRegisterFragment.newInstance();
        String loginType = ResUtils.getString(ResUtils.getIdentifier("login_type_visitor", "string"));
        AccountInfo accountInfo = new AccountInfo(uid, "", "", token, loginType, "", System.currentTimeMillis());
        GlobalConfig.token = accountInfo.getToken();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtils.getString(ResUtils.getIdentifier("key_account_info", "string")), accountInfo);
        newInstance.setArguments(bundle);
        // The presenter is built only for what its constructor does with the fragment and is not
        // kept here.
        new VisitorLoginPresenterImpl(newInstance, new VisitorLoginModel());
        FragmentUtils.addFragment(getFragmentManager(), newInstance, ResUtils.getIdentifier("content_fl", "id"));
    }

    /**
     * isLogin is stored under the key named by the key_is_login_view string; LoginPresenterImpl
     * always passes true.
     */
    @Override
    public void openAccountLogin(boolean isLogin) {
        WyAccountRegisterOrLoginFragment newInstance = WyAccountRegisterOrLoginFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ResUtils.getString(ResUtils.getIdentifier("key_is_login_view", "string")), isLogin);
        newInstance.setArguments(bundle);
        new LoginPresenter(newInstance, new AccountLoginModelImpl());
        FragmentUtils.replaceFragment(getFragmentManager(), newInstance, ResUtils.getIdentifier("content_fl", "id"));
    }

    /**
     * The WeChat code goes under the literal key wx_login_code; unlike the other visitor paths, no
     * token or account is set here.
     */
    @Override
    public void openVisitorRegisterByWxCode(String code) {
        VisitorRegisterFragment newInstance = VisitorRegisterFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("wx_login_code", code);
        newInstance.setArguments(bundle);
        new VisitorLoginPresenterImpl(newInstance, new VisitorLoginModel());
        FragmentUtils.replaceFragment(getFragmentManager(), newInstance, ResUtils.getIdentifier("content_fl", "id"));
    }

    /**
     * Uses the last saved account whose login type equals the visitor type string, in cursor
     * order. For saved accounts visitor A, phone B, visitor C, account C is used. With no visitor
     * account, the fragment opens without arguments and GlobalConfig.token is left unchanged.
     */
    @Override
    public void openVisitorRegisterFromHistory() {
        VisitorRegisterFragment newInstance = VisitorRegisterFragment.newInstance();
        AccountInfo accountInfo = null;
        // getSavedAccounts is evaluated once, before the loop, and reads the whole account store
        // on the calling thread.
        for (AccountInfo savedAccount : this.mPresenter.getSavedAccounts()) {
            if (savedAccount.getLoginType().equals(ResUtils.getString(ResUtils.getIdentifier("login_type_visitor", "string")))) {
                accountInfo = savedAccount;
            }
        }
        if (accountInfo != null && accountInfo.getLoginType().equals(ResUtils.getString(ResUtils.getIdentifier("login_type_visitor", "string")))) {
            GlobalConfig.token = accountInfo.getToken();
            Bundle bundle = new Bundle();
            bundle.putParcelable(ResUtils.getString(ResUtils.getIdentifier("key_account_info", "string")), accountInfo);
            newInstance.setArguments(bundle);
        }
        new VisitorLoginPresenterImpl(newInstance, new VisitorLoginModel());
        FragmentUtils.replaceFragment(getFragmentManager(), newInstance, ResUtils.getIdentifier("content_fl", "id"));
    }

    @Override
    public void openPhoneLogin() {
        PhoneLoginFragment newInstance = PhoneLoginFragment.newInstance();
        new PhoneLoginPresenterImpl(newInstance, new PhoneLoginModelImpl());
        FragmentUtils.replaceFragment(getFragmentManager(), newInstance, ResUtils.getIdentifier("content_fl", "id"));
    }

    /**
     * The have-account text becomes visible only when the arguments carry isSwitchAccount true; a
     * missing key reads as false. Tapping that text calls goBack.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            boolean isSwitchAccount = arguments.getBoolean("isSwitchAccount");
            this.mIsSwitchAccount = isSwitchAccount;
            if (isSwitchAccount && this.haveAccountLoginTv != null) {
                this.haveAccountLoginTv.setVisibility(View.VISIBLE);
                this.mIsSwitchAccount = false;
            }
        }
    }

    /**
     * Ids are resolved by name on every click and compared in order; a view matching none of them
     * is ignored. Visitor, account and phone go through the presenter, while WeChat, fast login,
     * back and forgot-password are handled here.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtils.getIdentifier("visitor_login_iv", "id")) {
            this.mPresenter.onVisitorLogin();
        } else if (view.getId() == ResUtils.getIdentifier("wk_account_login_iv", "id")) {
            this.mPresenter.onAccountLogin();
        } else if (view.getId() == ResUtils.getIdentifier("wy_mobile_login_iv", "id")) {
            this.mPresenter.onPhoneLogin();
        } else if (view.getId() == ResUtils.getIdentifier("wy_wx_login_iv", "id")) {
            startWechatLogin();
        } else if (view.getId() == ResUtils.getIdentifier("wy_fast_login_iv", "id")) {
            // FastLoginManager receives the host activity and this fragment as its LoginView.
            FastLoginManager.getInstance().startFastLogin(getActivity(), this);
        } else if (view.getId() == ResUtils.getIdentifier("have_account_login_tv", "id")) {
            goBack();
        } else if (view.getId() == ResUtils.getIdentifier("wy_forget_pwd_contact_customer", "id")) {
            openForgetPwd();
        }
    }

    /**
     * setOnTouchListener(this) compiles only because a supertype makes this fragment an
     * OnTouchListener. bindViews runs here, so the presenter must already be set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getIdentifier("wy_fragment_first_login", "layout"), container, false);
        view.setOnTouchListener(this);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(this.signReceiver);
    }

    /**
     * Focus is taken in touch mode so that the key listener set below receives key events on this
     * view.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Swallow the release of the back key
                return KeyEvent.ACTION_UP == keyEvent.getAction() && KeyEvent.KEYCODE_BACK == keyCode;
            }
        });
        // A non-empty code goes to the presenter, which opens VisitorRegisterFragment with it. The
        // code is then cleared so that a later resume does not reuse it.
        String wxCode = PreferenceUtils.getInstance().getString(WXEntryActivity.wxLoginCodeKey, "");
        if (!TextUtils.isEmpty(wxCode)) {
            this.mPresenter.onWxCodeLogin(wxCode);
            PreferenceUtils.getInstance().putString(WXEntryActivity.wxLoginCodeKey, "");
        }
    }

    /**
     * Called by LoginPresenterImpl's constructor; it only stores the presenter.
     */
    @Override
    public void setPresenter(LoginContract.LoginPresenter presenter) {
        setLoginPresenter(presenter);
    }
}
