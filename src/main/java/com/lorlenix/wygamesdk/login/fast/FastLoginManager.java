/*
 * Singleton that runs one-tap phone-number login. init configures the phone-number auth helper
 * with a token listener, a custom title layout and the auth page look. startFastLogin then
 * requests a login token and shows a spinner, and a successful token result is sent on to the
 * server login. A good server reply is saved as an account and passed to handleLoginResult, which
 * either reports the login through SdkManager or shows the real-name fragment inside the fragment
 * given to startFastLogin. init must run first, since startFastLogin sends no request while
 * authHelper is null. The callbacks share state through fields: the one-shot tokenCallback and
 * loginCallback, loginPending, authPageShown, the host fragment and the progress dialog.
 */
package com.lorlenix.wygamesdk.login.fast;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.account.AccountDao;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.EncryptUtils;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.PreferenceUtils;
import com.lorlenix.wygamesdk.utils.RequestBodyBuilder;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import java.util.List;

import okhttp3.ResponseBody;

public class FastLoginManager {

    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile FastLoginManager instance;
    private PhoneNumberAuthHelper authHelper;
    private TokenResultListener authListener;
    private int dialogMargin = 20;
    private int dialogMarginTop = 45;
    private int dialogPadding = 20;
    private int fieldHeight = 40;
    /**
     * Reflects the last token result: set true in onTokenSuccess and false in onTokenFailed.
     */
    public boolean isTokenValid = false;
    private int iconSize = 20;
    private int logBtnMarginTop = 60;
    private int logoSize = 64;
    /**
     * Only fired while LoginViewDialogFrame.autoSwitchLogin is true, and cleared after one use so
     * it reports at most once.
     */
    private IResult<String> loginCallback;
    private int numberSize = 40;
    private int privacyMargin = 100;
    private int sloganPadding = 20;
    private int textPadding = 10;
    /**
     * Receives the first token result, success or failure, and is then nulled so later results do
     * not repeat it.
     */
    private IResult<String> tokenCallback;
    private boolean loginPending = false;
    /**
     * Set when startFastLogin sends a request, and cleared once a failure message has been shown
     * for it.
     */
    private boolean authPageShown = false;
    /**
     * Host fragment from startFastLogin; showRealNameStep shows its fragment through this one's
     * FragmentManager, and finishes login directly when it is null.
     */
    private Fragment fragment;
    private ProgressDialog progressDialog;

    /**
     * The unsynchronized first check keeps the usual path lock-free; the second check inside the
     * lock stops two threads from each creating an instance.
     */
    public static FastLoginManager getInstance() {
        if (instance == null) {
            synchronized (FastLoginManager.class) {
                if (instance == null) {
                    instance = new FastLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the one-shot token callback and builds the listener that startFastLogin reuses
     * whenever it re-fetches the helper.
     */
    public void init(IResult<String> tokenCallback) {
        this.tokenCallback = tokenCallback;
        this.authListener = new TokenResultListener() {

            // Reports success once to tokenCallback, marks the token valid, hides the spinner and
            // sets SdkManager.fastLoginDone. When the returned code matches, it preloads the auth
            // page with a 5000 ms timeout, detaches this listener and sends the token to the
            // server.
            @Override
            public void onTokenSuccess(String ret) {
                if (FastLoginManager.this.tokenCallback != null) {
                    FastLoginManager.this.tokenCallback.onSuccess("");
                    FastLoginManager.this.tokenCallback = null;
                }
                FastLoginManager.this.isTokenValid = true;
                FastLoginManager.this.dismissLoading();
                SdkManager.fastLoginDone = true;
                try {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    "".equals(tokenRet.getCode());
                    if ("".equals(tokenRet.getCode())) {
                        FastLoginManager.this.accelerateLogin(5000);
                    }
                    if ("".equals(tokenRet.getCode())) {
                        // Detaching the listener before the server call means later helper events
                        // no longer reach this handler while the login request runs.
                        FastLoginManager.this.authHelper.setAuthListener(null);
                        FastLoginManager.this.loginPending = false;
                        FastLoginManager.this.loginWithToken(tokenRet.getToken());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (FastLoginManager.this.loginCallback != null && LoginViewDialogFrame.autoSwitchLogin) {
                    FastLoginManager.this.loginCallback.onSuccess("");
                    FastLoginManager.this.loginCallback = null;
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                if (FastLoginManager.this.tokenCallback != null) {
                    FastLoginManager.this.tokenCallback.onFail("");
                    FastLoginManager.this.tokenCallback = null;
                }
                FastLoginManager.this.isTokenValid = false;
                FastLoginManager.this.dismissLoading();
                if (FastLoginManager.this.loginCallback != null && LoginViewDialogFrame.autoSwitchLogin) {
                    FastLoginManager.this.loginCallback.onFail("");
                    FastLoginManager.this.loginCallback = null;
                }
                if (!ret.contains("")) {
                    SdkManager.fastLoginDone = false;
                    for (String part : ret.split("\",")) {
                        if (part.contains("msg") && FastLoginManager.this.authPageShown) {
                            ToastUtils.showLong(part + "" + ResUtils.getString(ResUtils.getId("wy_fast_login_fail_hide", "string")));
                            FastLoginManager.this.authPageShown = false;
                        }
                    }
                }
                FastLoginManager.this.loginPending = false;
                FastLoginManager.this.quitLoginPage();
            }
        };
        // The helper is obtained with this listener so token results reach it. Existing XML and
        // view registrations are removed before the title layout is added, so calling init again
        // does not stack layouts.
        this.authHelper = PhoneNumberAuthHelper.getInstance(ResUtils.getContext(), this.authListener);
        this.authHelper.getReporter().setLoggerEnable(true);
        this.authHelper.setAuthSDKInfo(GlobalConfig.authSdkInfo);
        this.authHelper.checkEnvAvailable(2);
        this.authHelper.removeAuthRegisterXmlConfig();
        this.authHelper.removeAuthRegisterViewConfig();
        this.authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder().setLayout(ResUtils.getId("wy_include_title", "layout"), new AbstractPnsViewDelegate() {

            @Override
            public void onViewCreated(View view) {
                // The back button in the custom title closes the auth page directly on the helper.
                findViewById(ResUtils.getId("back_iv", "")).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FastLoginManager.this.authHelper.quitLoginPage();
                    }
                });
            }
        }).build());
        // Dialog-style auth page whose only app privacy link is the user agreement, with an empty
        // URL when none is configured. The nav bar, checkbox, logo and switch-account are hidden,
        // and orientation follows the sensor.
        this.authHelper.setAuthUIConfig(new AuthUIConfig.Builder().setAppPrivacyOne(ResUtils.getString(ResUtils.getId("wy_user_agreement", "string")), GlobalConfig.userAgreementUrl != null ? GlobalConfig.userAgreementUrl : "").setAppPrivacyColor(Color.GRAY, Color.RED).setNavHidden(true).setCheckboxHidden(true).setLogoHidden(true).setSloganHidden(false).setSwitchAccHidden(true).setNumberFieldOffsetX(0).setNumberLayoutGravity(Gravity.CENTER).setNumberSize(24).setNumFieldOffsetY(0).setPrivacyOffsetY(130).setPrivacyBefore(ResUtils.getString(ResUtils.getId("wy_fast_login_hit", "string"))).setPageBackgroundPath("dialog_page_background").setLogBtnOffsetY(60).setNavText(ResUtils.getString(ResUtils.getId("wy_fast_login_btn_tv", "string"))).setNavTextSize(15).setSloganOffsetY(33).setSloganTextSize(12).setLogBtnMarginLeftAndRight(0).setLogBtnWidth(290).setLogBtnLayoutGravity(Gravity.CENTER).setLogBtnHeight(51).setLogBtnBackgroundPath("").setDialogWidth(350).setDialogHeight(240).setDialogBottom(false).setAuthPageActIn("in_activity", "out_activity").setAuthPageActOut("in_activity", "out_activity").setVendorPrivacyPrefix("").setVendorPrivacySuffix("").setProtocolGravity(Gravity.CENTER_VERTICAL).setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR).create());
    }

    /**
     * Records the host fragment and the pending flag first, then requests a token with a 5000 ms
     * timeout and shows a cancelable spinner; the result arrives later in the listener built by
     * init. Before init, only fragment and loginPending are set and no request is sent.
     */
    public void startFastLogin(Activity activity, Fragment fragment) {
        this.fragment = fragment;
        this.loginPending = true;
        if (this.authHelper != null) {
            this.authPageShown = true;
            this.authHelper = PhoneNumberAuthHelper.getInstance(ResUtils.getContext(), this.authListener);
            this.authHelper.getLoginToken(ResUtils.getContext(), 5000);
            showLoading(activity, ResUtils.getString(ResUtils.getId("wy_fast_login_loading_hide", "string")));
        }
    }

    /**
     * Preloads the auth page within the given timeout; success only logs the vendor and failure is
     * ignored. Does nothing before init.
     */
    public void accelerateLogin(int timeout) {
        PhoneNumberAuthHelper phoneNumberAuthHelper = this.authHelper;
        if (phoneNumberAuthHelper != null) {
            phoneNumberAuthHelper.accelerateLoginPage(timeout, new PreLoginResultListener() {

                @Override
                public void onTokenFailed(String vendor, String ret) {
                }

                @Override
                public void onTokenSuccess(String vendor) {
                    LogUtils.log("" + vendor);
                }
            });
        }
    }

    private void quitLoginPage() {
        PhoneNumberAuthHelper phoneNumberAuthHelper = this.authHelper;
        if (phoneNumberAuthHelper != null) {
            phoneNumberAuthHelper.quitLoginPage();
        }
    }

    /**
     * Closes the auth page when init has run, then reports the success flag, account and message
     * to SdkManager.onLoginResult.
     */
    private void finishLogin(boolean success, AccountInfo accountInfo, String msg) {
        PhoneNumberAuthHelper phoneNumberAuthHelper = this.authHelper;
        if (phoneNumberAuthHelper != null) {
            phoneNumberAuthHelper.quitLoginPage();
        }
        SdkManager.onLoginResult(success, accountInfo, msg);
    }

    /**
     * Replaces the tracked dialog with a new cancelable spinner on the given context, and
     * dismissLoading acts on this newest one. startFastLogin passes an Activity, which
     * ProgressDialog needs in order to show its window.
     */
    public void showLoading(Context context, String message) {
        if (this.progressDialog != null) {
            this.progressDialog = null;
        }
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage(message);
        this.progressDialog.setCancelable(true);
        this.progressDialog.show();
    }

    /**
     * Does nothing when no dialog has been created; the field is kept after dismiss, so a later
     * call dismisses the same dialog again.
     */
    public void dismissLoading() {
        ProgressDialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void checkEnvironment() {
        PhoneNumberAuthHelper phoneNumberAuthHelper = this.authHelper;
        if (phoneNumberAuthHelper != null) {
            phoneNumberAuthHelper.checkEnvAvailable(2);
        }
    }

    /**
     * Sends the one-tap token with the fast login type and blank credential fields. A null body,
     * an exception or a transport error shows a toast and reports failure, and a non-ok status
     * reports the server's errmsg without a toast. An ok reply with a user saves the account and
     * continues, and an ok reply without one reports failure.
     */
    protected void loginWithToken(String token) {
        RetrofitUtils.getInstance().login(RequestBodyBuilder.getInstance().login("", "", "", "", ResUtils.getString(ResUtils.getId("wy_login_type_fast", "string")), "", "", "", token, null), ResUtils.getString(ResUtils.getId("wy_login_type_fast", "string")), new Observer() {

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            public void handleResponse(ResponseBody responseBody) {
                try {
                    ResultLoginBody result = JsonUtils.fromJson(ResponseBodyUtils.readString(responseBody), ResultLoginBody.class);
                    if (result == null) {
                        FastLoginManager.this.showToast(ResUtils.getString(ResUtils.getId("login_fail", "string")));
                        FastLoginManager.this.finishLogin(false, null, ResUtils.getString(ResUtils.getId("login_fail", "string")));
                    } else if (result.getStatus().equals("ok")) {
                        if (result.getUser() != null) {
                            // A user marked as newly created (created equals "1") is also recorded
                            // as a registration before login continues; a null created value
                            // throws and is handled by the catch below.
                            if (result.getUser().getCreated().equals("1")) {
                                FusionUtil.getInstance().fusionRegister("oneclick");
                            }
                            // The in-memory account takes uid, name, password and token straight
                            // from the response, plus the fast login type and the current time in
                            // milliseconds.
                            FastLoginManager.this.saveAccountAndLogin(new AccountInfo(result.getUser().getId(), result.getUser().getName(), result.getUser().getPassword(), result.getUser().getToken(), ResUtils.getString(ResUtils.getId("wy_login_type_fast", "string")), "", System.currentTimeMillis()), result);
                            return;
                        }
                        FastLoginManager.this.finishLogin(false, null, ResUtils.getString(ResUtils.getId("login_fail", "string")));
                    } else {
                        LogUtils.log(result.getErrmsg());
                        FastLoginManager.this.finishLogin(false, null, result.getErrmsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FastLoginManager.this.showToast(ResUtils.getString(ResUtils.getId("login_fail", "string")));
                    FastLoginManager.this.finishLogin(false, null, ResUtils.getString(ResUtils.getId("login_fail", "string")));
                }
            }

            @Override
            public void onError(Throwable th) {
                FastLoginManager.this.showToast(ResUtils.getString(ResUtils.getId("login_fail", "string")));
                FastLoginManager.this.finishLogin(false, null, ResUtils.getString(ResUtils.getId("login_fail", "string")));
            }

            @Override
            public void onNext(Object o) {
                handleResponse((ResponseBody) o);
            }
        });
    }

    private void showToast(String msg) {
        ToastUtils.show(msg);
    }

    private void saveAccount(String uid, String account, String password, String token, String loginType, String phone) {
        AccountDao.saveAccount(uid, account, password, token, loginType, phone);
    }

    /**
     * Sets the global token and stores the account with its password run through
     * EncryptUtils.encrypt and login type "6". It then routes by the reply's actions, passing on
     * the unencrypted AccountInfo built by the caller.
     */
    private void saveAccountAndLogin(AccountInfo accountInfo, ResultLoginBody resultLoginBody) {
        GlobalConfig.token = resultLoginBody.getUser().getToken();
        String name = resultLoginBody.getUser().getName();
        String encrypt = EncryptUtils.encrypt(resultLoginBody.getUser().getPassword());
        saveAccount(resultLoginBody.getUser().getId(), name, encrypt, resultLoginBody.getUser().getToken(), "6", "");
        handleLoginResult(accountInfo, resultLoginBody);
    }

    /**
     * Folds the actions into a key that picks one of the numbered cases below, in the same way as
     * the presenter's handler. A "subscribe" action sets GlobalConfig.isSubscribe. Unlike the
     * presenter, this handler neither dismisses loading nor sets GlobalConfig.token.
     */
    public void handleLoginResult(AccountInfo accountInfo, ResultLoginBody resultLoginBody) {
        boolean subscribed;
        String realAction = "";
        String mobileAction = "";
        boolean isSubscribe = false;
        List<ResulLoginActions> actionsList = resultLoginBody.getActions();
        // Null or empty actions turn subscription off and end in finishLogin.
        if (actionsList == null || actionsList.size() <= 0) {
            realAction = "";
            subscribed = false;
        } else {
            for (ResulLoginActions bean : actionsList) {
                if (bean.getType().equals("subscribe")) {
                    isSubscribe = true;
                }
                if (bean.getType().equals("mobile")) {
                    if (bean.getForce().equals("1")) {
                        mobileAction = "";
                    } else {
                        mobileAction = "";
                    }
                } else if (bean.getType().equals("real_name")) {
                    if (bean.getForce().equals("1")) {
                        realAction = "";
                    } else {
                        realAction = "";
                    }
                }
            }
            if (!mobileAction.equals("") && !realAction.equals("")) {
                realAction = mobileAction + "" + realAction;
            } else if (mobileAction.equals("") && realAction.equals("")) {
                realAction = "";
            } else {
                realAction = mobileAction + realAction;
            }
            subscribed = isSubscribe;
        }
        GlobalConfig.isSubscribe = subscribed;
        if (!realAction.equals("")) {
            // 65535 stands for a key that matches no case and leads to finishLogin below.
            char c = 65535;
            switch (realAction) {
                case "mobile_must&real_name":
                    c = 6;
                    break;
                case "mobile_must":
                    c = 1;
                    break;
                case "mobile":
                    c = 0;
                    break;
                case "real_name":
                    c = 2;
                    break;
                case "mobile&real_name_must":
                    c = 5;
                    break;
                case "mobile_must&real_name_must":
                    c = 7;
                    break;
                case "mobile&real_name":
                    c = 4;
                    break;
                case "real_name_must":
                    c = 3;
                    break;
                default:
                    break;
            }
            // Codes 0, 1, 6 and 7 show no screen here, and 2 and 3 show real name as optional and
            // forced. Codes 4 and 5 show it only when no-remind was set less than 24 hours ago,
            // and an unmatched key finishes login.
            if (c == 0) {
                if (PreferenceUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getId("key_no_remind_again", "string")), false)) {
                    PreferenceUtils.getInstance().getLong("key_no_remind_again_time").longValue();
                    System.currentTimeMillis();
                }
            } else if (c != 1) {
                if (c != 2) {
                    if (c != 3) {
                        if (c != 4) {
                            if (c != 5) {
                                if (c != 6 && c != 7) {
                                    finishLogin(true, accountInfo, "");
                                }
                            } else if (PreferenceUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getId("key_no_remind_again", "string")), false) && System.currentTimeMillis() - PreferenceUtils.getInstance().getLong("key_no_remind_again_time").longValue() < 86400000) {
                                showRealNameStep(accountInfo, true);
                            }
                        } else if (PreferenceUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getId("key_no_remind_again", "string")), false) && System.currentTimeMillis() - PreferenceUtils.getInstance().getLong("key_no_remind_again_time").longValue() < 86400000) {
                            showRealNameStep(accountInfo, false);
                        }
                    } else {
                        showRealNameStep(accountInfo, true);
                    }
                } else {
                    showRealNameStep(accountInfo, false);
                }
            }
            // Runs after every non-empty key, so the auth page also closes once a real-name
            // fragment has been shown; for an unmatched key finishLogin has already closed it.
            quitLoginPage();
        } else {
            finishLogin(true, accountInfo, "");
        }
    }

    /**
     * Passes the account and the forced flag to RealNameFragment under keys read from string
     * resources, and shows it in the content container of the host fragment's manager. Without a
     * host fragment from startFastLogin, the step is skipped and login is reported as successful.
     */
    public void showRealNameStep(AccountInfo accountInfo, boolean isCoerce) {
        RealNameFragment realNameFragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtils.getString(ResUtils.getId("key_account_info", "string")), accountInfo);
        bundle.putBoolean(ResUtils.getString(ResUtils.getId("wy_is_coerce", "string")), isCoerce);
        realNameFragment.setArguments(bundle);
        Fragment currentFragment = this.fragment;
        if (currentFragment != null) {
            FragmentUtils.showFragment(currentFragment.getFragmentManager(), realNameFragment, ResUtils.getId("content_fl", ""));
        } else {
            finishLogin(true, accountInfo, "");
        }
    }
}
