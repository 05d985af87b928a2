/*
 * Drives the login screen flow: on start it either auto-logs in with the last saved account or
 * asks for a first login, and after a successful server check it routes the user to phone binding,
 * real-name verification or the end of login. The view and model come in through the constructor,
 * and the presenter registers itself on the view there, so the view can call back into it.
 * onDelayedLogin sends the stored credentials through the model and receives the reply in an
 * RxJava Observer. Every failure path shows a message, hides loading and returns to the account
 * login screen for the same account. A successful reply goes to handleLoginResult, which stores
 * the token and account in GlobalConfig, saves the account, and turns the server's action list
 * into exactly one view call.
 */
package com.lorlenix.wygamesdk.login;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.login.LoginContract.LoginView;
import com.lorlenix.wygamesdk.login.LoginContract.LoginModel;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.PreferenceUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;

import java.util.List;

import okhttp3.ResponseBody;

public class LoginPresenter implements LoginContract.LoginPresenter {
    private LoginView view;
    private LoginModel model;

    /**
     * The view must be non-null, because it receives this presenter inside the constructor, before
     * start can run.
     */
    public LoginPresenter(LoginView view, LoginModel model) {
        this.view = view;
        this.model = model;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // A saved account leads to the auto-login path through delayLogin; an empty account store
        // leads to the first-login screen.
        if (!this.model.isAccountEmpty()) {
            this.view.delayLogin();
        } else {
            this.view.showFirstLogin();
        }
    }

    @Override
    public void onDelayedLogin() {
        // Relies on a saved account existing, as checked in start, since getLastAccount is not
        // null-checked here. The account is held final so the callbacks below can update its uid
        // and token, and can pass the same object back to the view on failure.
        final AccountInfo accountLastLoginSuccess = this.model.getLastAccount();
        String loginType = ResUtils.getString(ResUtils.getId("login_type_check_token", "string"));
        // The saved token is put into GlobalConfig before the request; on success
        // handleLoginResult replaces it with the token returned by the server.
        GlobalConfig.token = accountLastLoginSuccess.getToken();
        // Sends the saved account and password with the check-token login type; onNext below hands
        // each emitted body to handleResponse.
        this.model.login(accountLastLoginSuccess.getAccount(), accountLastLoginSuccess.getPwd(), loginType, new Observer() {

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            // Only status "ok" together with a user object counts as success: the returned id and
            // token are copied onto the saved account, its phone is blanked, and handleLoginResult
            // picks the next screen. A null result, a missing user or an exception all show the
            // network-failure text, hide loading and reopen account login for this account.
            public void handleResponse(ResponseBody responseBody) {
                try {
                    ResultLoginBody result = JsonUtils.fromJson(ResponseBodyUtils.readString(responseBody), ResultLoginBody.class);
                    if (result != null) {
                        if (result.getStatus().equals("ok")) {
                            if (result.getUser() != null) {
                                accountLastLoginSuccess.setUid(result.getUser().getId());
                                accountLastLoginSuccess.setToken(result.getUser().getToken());
                                accountLastLoginSuccess.setPhone("");
                                LoginPresenter.this.handleLoginResult(accountLastLoginSuccess, result);
                                return;
                            }
                            LoginPresenter.this.view.showMessage(ResUtils.getString(ResUtils.getId("login_fail_please_check_network", "string")));
                            LoginPresenter.this.view.dismissLoading();
                            LoginPresenter.this.view.showAccountLogin(accountLastLoginSuccess);
                            return;
                        }
                        // A non-ok status shows and logs the server's own errmsg instead of the
                        // network-failure text.
                        LoginPresenter.this.view.showMessage(result.getErrmsg());
                        LoginPresenter.this.view.dismissLoading();
                        LoginPresenter.this.view.showAccountLogin(accountLastLoginSuccess);
                        LogUtils.log(result.getErrmsg());
                        return;
                    }
                    LoginPresenter.this.view.showMessage(ResUtils.getString(ResUtils.getId("login_fail_please_check_network", "string")));
                    LoginPresenter.this.view.dismissLoading();
                    LoginPresenter.this.view.showAccountLogin(accountLastLoginSuccess);
                } catch (Exception e) {
                    // Any exception lands here, including a null status, because calling equals on
                    // null throws NullPointerException; the user sees the network-failure
                    // handling.
                    e.printStackTrace();
                    LoginPresenter.this.view.showMessage(ResUtils.getString(ResUtils.getId("login_fail_please_check_network", "string")));
                    LoginPresenter.this.view.dismissLoading();
                    LoginPresenter.this.view.showAccountLogin(accountLastLoginSuccess);
                }
            }

            @Override
            public void onError(Throwable th) {
                LoginPresenter.this.view.showMessage(ResUtils.getString(ResUtils.getId("login_fail_please_check_network", "string")));
                LoginPresenter.this.view.dismissLoading();
                LoginPresenter.this.view.showAccountLogin(accountLastLoginSuccess);
            }

            @Override
            public void onNext(Object o) {
                // Each emitted item is cast to ResponseBody, so an item of any other type throws
                // ClassCastException here.
                handleResponse((ResponseBody) o);
            }
        });
    }

    @Override
    public void openWithAccount(String realNameForce) {
        // realNameForce must be non-null; only the exact string "1" makes real-name verification
        // forced.
        this.view.showRealName(this.model.getLastAccount(), realNameForce.equals("1"));
    }

    @Override
    public void openSwitchAccount() {
        this.view.showAccountLogin(this.model.getLastAccount());
    }

    @Override
    public void openChangePwd() {
        this.view.showChangePwd();
    }

    @Override
    public void openBindPhone() {
        this.view.showBindPhone();
    }

    /**
     * Each action of type "mobile" or "real_name" sets its part of a key, with "_must" appended
     * when force is "1", and a later action of the same type overwrites an earlier one. The two
     * parts are joined with "&", mobile first, and a "subscribe" action sets
     * GlobalConfig.isSubscribe. Example: mobile with force "0" plus real_name with force "1" gives
     * "mobile&real_name_must", which maps to case 5.
     */
    private void handleLoginResult(AccountInfo accountInfo, ResultLoginBody resultLoginBody) {
        boolean subscribed;
        // Loading is dismissed before any branch, so every outcome below starts with the spinner
        // gone.
        this.view.dismissLoading();
        String realAction = "";
        String mobileAction = "";
        boolean isSubscribe = false;
        GlobalConfig.token = accountInfo.getToken();
        GlobalConfig.account = accountInfo.getAccount();
        this.model.saveAccount(accountInfo);
        List<ResulLoginActions> actionsList = resultLoginBody.getActions();
        // Null or empty actions mean no follow-up step and no subscription, so the method ends at
        // loginFinish.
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
                        mobileAction = "mobile_must";
                    } else {
                        mobileAction = "mobile";
                    }
                } else if (bean.getType().equals("real_name")) {
                    if (bean.getForce().equals("1")) {
                        realAction = "real_name_must";
                    } else {
                        realAction = "real_name";
                    }
                }
            }
            if (!mobileAction.equals("") && !realAction.equals("")) {
                realAction = mobileAction + "&" + realAction;
            } else if (mobileAction.equals("") && realAction.equals("")) {
                realAction = "";
            } else {
                realAction = mobileAction + realAction;
            }
            subscribed = isSubscribe;
        }
        GlobalConfig.isSubscribe = subscribed;
        if (!realAction.equals("")) {
            // 65535 marks a key that matches no case; it fails every check below and reaches
            // loginFinish.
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
            // Codes 1, 6 and 7 always show phone binding, and 2 and 3 show real name as optional
            // and forced. Codes 0, 4 and 5 show phone binding unless no-remind was chosen less
            // than 24 hours (86400000 ms) ago. In that case 0 finishes login, 4 shows optional
            // real name and 5 shows forced real name.
            if (c != 0) {
                if (c != 1) {
                    if (c != 2) {
                        if (c != 3) {
                            if (c != 4) {
                                if (c != 5) {
                                    if (c != 6 && c != 7) {
                                        this.view.loginFinish(true, accountInfo, "");
                                        return;
                                    }
                                    this.view.showBindPhone(accountInfo, realAction);
                                    return;
                                } else if (!PreferenceUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getId("key_no_remind_again", "string")), false) || System.currentTimeMillis() - PreferenceUtils.getInstance().getLong("key_no_remind_again_time").longValue() >= 86400000) {
                                    this.view.showBindPhone(accountInfo, realAction);
                                    return;
                                } else {
                                    this.view.showRealName(accountInfo, true);
                                    return;
                                }
                            } else if (!PreferenceUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getId("key_no_remind_again", "string")), false) || System.currentTimeMillis() - PreferenceUtils.getInstance().getLong("key_no_remind_again_time").longValue() >= 86400000) {
                                this.view.showBindPhone(accountInfo, realAction);
                                return;
                            } else {
                                this.view.showRealName(accountInfo, false);
                                return;
                            }
                        } else {
                            this.view.showRealName(accountInfo, true);
                            return;
                        }
                    } else {
                        this.view.showRealName(accountInfo, false);
                        return;
                    }
                } else {
                    this.view.showBindPhone(accountInfo, realAction);
                    return;
                }
            } else if (!PreferenceUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getId("key_no_remind_again", "string")), false) || System.currentTimeMillis() - PreferenceUtils.getInstance().getLong("key_no_remind_again_time").longValue() >= 86400000) {
                this.view.showBindPhone(accountInfo, realAction);
                return;
            } else {
                this.view.loginFinish(true, accountInfo, "");
                return;
            }
        }
        // Reached only when the actions produced an empty key.
        this.view.loginFinish(true, accountInfo, "");
    }
}
