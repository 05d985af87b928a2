/*
 * Drives account login and registration for the account screen. submit checks the typed name and
 * password and switches the view into its logging-in state. loginOrRegister encrypts the password,
 * sends it through the model and parses the JSON reply. On an "ok" reply with a user,
 * applyLoginActions turns the server's action list into the next screen (phone binding, real-name
 * verification or plain success), and saveLoginState stores the token and account in GlobalConfig
 * and through the model. Each failure path shows a toast and hides the logging-in state.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.utils.EncryptUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.PreferenceUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;

import java.util.List;

import okhttp3.ResponseBody;

public class LoginPresenter implements AccountLoginContract.AccountLoginPresenter {

    /**
     * Screen this presenter reads input from and reports results to; set once in the constructor.
     */
    private AccountLoginContract.AccountLoginView view;
    private AccountLoginContract.AccountLoginModel model;

    /**
     * Hands itself to the view through setPresenter before the constructor returns.
     */
    public LoginPresenter(AccountLoginContract.AccountLoginView view, AccountLoginContract.AccountLoginModel model) {
        this.view = view;
        this.model = model;
        view.setPresenter(this);
    }

    /**
     * Presenter初始化
     */
    @Override
    public void start() {

    }

    /**
     * Collapses the server's action list into one key and routes to the matching screen. The last
     * "mobile" action and the last "real_name" action win, and a force value of "1" adds the _must
     * suffix. Example: a mobile action with force "0" and a real_name action with force "1" give
     * "mobile&real_name_must". GlobalConfig.isSubscribe becomes true when the list holds a
     * "subscribe" action and false otherwise, including for a null or empty list.
     */
    private void applyLoginActions(final AccountInfo info, ResultLoginBody resultLogin) {
        List<ResulLoginActions> list = resultLogin.getActions();
        String loginActions = "";
        boolean canSubscribe = false;
        if (list != null && list.size() > 0) {
            String mobile = "";
            String realName = "";
            for (ResulLoginActions action : list) {
                // 判断是否可以进行订阅
                if (action.getType().equals("subscribe")) {
                    canSubscribe = true;
                }
                //判断是否需要绑定手机号
                if (action.getType().equals("mobile")) {
                    if (action.getForce().equals("1")) {
                        mobile = "mobile_must";
                    } else {
                        mobile = "mobile";
                    }
                }

                //判断是否实名认证
                if (action.getType().equals("real_name")) {
                    if (action.getForce().equals("1")) {
                        realName = "real_name_must";
                    } else {
                        realName = "real_name";
                    }
                }
            }

            // Joins both parts with & only when both are set; with a single part, the
            // concatenation equals that part because the other one is empty.
            if (!mobile.equals("") && !realName.equals("")) {
                loginActions = mobile + "&" + realName;
            } else if (!mobile.equals("") || !realName.equals("")) {
                loginActions = mobile + realName;
            }
        }
        // Assigned on every call, so a true value from an earlier login does not carry over to a
        // reply without a subscribe action.
        GlobalConfig.isSubscribe = canSubscribe;
        // A nonempty key means at least one prompt is due; the view leaves the logging-in state
        // before any prompt or success callback.
        if (!loginActions.equals("")) {
            view.hideLoggingIn();

            switch (loginActions) {
                case "mobile":
                    // Optional phone binding is skipped when the user chose not to be reminded and
                    // the stored time is less than 86400000 ms (24 hours) old. For example, a time
                    // stored 3 hours ago leads straight to success, while one stored 25 hours ago
                    // shows the prompt again.
                    if (PreferenceUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getResId("key_no_remind_again", "string")), false)) {
                        long realnameRemindTime = PreferenceUtils.getInstance().getLong("key_no_remind_again_time");
                        //选择不再提醒后一天内不再提示
                        if (System.currentTimeMillis() - realnameRemindTime < 86400000L) {
                            view.onLoginSuccess(true, info, "");
                        } else {
                            this.view.showAskBindPhone(info, "mobile");
                        }
                    } else {
                        this.view.showAskBindPhone(info, "mobile");
                    }
                    return;
                // Forced binding ignores the no-remind preference.
                case "mobile_must":
                    this.view.showAskBindPhone(info, "mobile_must");
                    return;
                case "real_name":
                    this.view.showRealNameVerify(info, false);
                    return;
                case "real_name_must":
                    this.view.showRealNameVerify(info, true);
                    return;
                // With forced binding, the phone prompt receives the combined key, and no
                // real-name screen is opened here.
                case "mobile_must&real_name":
                    this.view.showAskBindPhone(info, "mobile_must&real_name");
                    return;
                case "mobile_must&real_name_must":
                    this.view.showAskBindPhone(info, "mobile_must&real_name_must");
                    return;
                // With optional binding and a recent no-remind choice, the phone prompt is skipped
                // and real-name verification opens directly: non-forced here and forced in the
                // next case.
                case "mobile&real_name":
                    if (PreferenceUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getResId("key_no_remind_again", "string")), false)) {
                        long realnameRemindTime = PreferenceUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - realnameRemindTime < 86400000L) {
                            this.view.showRealNameVerify(info, false);
                        } else {
                            this.view.showAskBindPhone(info, "mobile&real_name");
                        }
                    } else {
                        this.view.showAskBindPhone(info, "mobile&real_name");
                    }
                    return;
                case "mobile&real_name_must":
                    if (PreferenceUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getResId("key_no_remind_again", "string")), false)) {
                        long realnameRemindTime = PreferenceUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - realnameRemindTime < 86400000L) {
                            this.view.showRealNameVerify(info, true);
                        } else {
                            this.view.showAskBindPhone(info, "mobile&real_name_must");
                        }
                    } else {
                        this.view.showAskBindPhone(info, "mobile&real_name_must");
                    }
                    return;
                default:
                    view.onLoginSuccess(true, info, "");
                    return;
            }
        }

        // An empty key means there were no actions, or only subscribe or unknown types, so login
        // completes at once.
        view.hideLoggingIn();
        view.onLoginSuccess(true, info, "");
    }

    /**
     * Publishes the token and account name to the static GlobalConfig, then has the model persist
     * the account under the login-type string resource. The password here is the encrypted value
     * passed down from loginOrRegister.
     */
    private void saveLoginState(String accountId, String accountName, String password, String token, String phone) {
        GlobalConfig.token = token;
        GlobalConfig.account = accountName;

        model.saveAccount(accountId, accountName, password, token, ResUtils.getString(ResUtils.getResId("login_type_wk_account", "string")), phone);
    }

    /**
     * Only checks input and switches the view into its logging-in state; it sends no request. The
     * checks run in order: account format, then empty password, then the minimum length from the
     * pwd_min_length integer resource. The first failure shows its toast and returns.
     */
    @Override
    public void submit() {
        String account = view.getAccountName();
        String password = view.getPassword();

        if (!ResUtils.isValidAccount(account)) {
            view.showToast(ResUtils.getString(ResUtils.getResId("please_enter_correct_account", "string")));
            return;
        } else if (TextUtils.isEmpty(password)) {
            view.showToast(ResUtils.getString(ResUtils.getResId("please_enter_the_pwd", "string")));
            return;
        }
        if (password.length() < ResUtils.getInteger(ResUtils.getResId("pwd_min_length", "integer"))) {
            view.showToast(ResUtils.getString(ResUtils.getResId("pwd_length", "string")));
            return;
        }

        view.showLoggingIn();
    }

    /**
     * Reads the fields again, encrypts the password and sends it to model.login or model.register,
     * depending on isLoginView. Both callbacks parse the reply through the same ResultLoginBody
     * flow. They differ only in their error strings and in the fusion call, which only the
     * register path makes.
     */
    @Override
    public void loginOrRegister(boolean isLoginView) {
        String account = view.getAccountName();
        // Encrypted once here; this value, not the typed text, goes to the server, into
        // AccountInfo and to saveLoginState.
        String password = EncryptUtils.encrypt(view.getPassword());

        if (isLoginView) {
            model.login(account, password, new Observer<ResponseBody>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResponseBody body) {
                    // Any exception while reading or parsing lands in the catch below and shows
                    // the network toast; this includes a missing status or action type, which
                    // fails its equals call.
                    try {
                        String jsonStr = ResponseBodyUtils.readString(body);

                        ResultLoginBody resultLogin = JsonUtils.fromJson(jsonStr, ResultLoginBody.class);
                        if (resultLogin != null) {
                            // A non-ok status shows the server's errmsg as the toast text.
                            if (resultLogin.getStatus().equals("ok")) {
                                if (resultLogin.getUser() != null) {
                                    AccountInfo info = new
                                            AccountInfo(resultLogin.getUser().getId(), account, password, resultLogin.getUser().getToken(), ResUtils.getString(ResUtils.getResId("login_type_wk_account", "string")), "", System.currentTimeMillis());
                                    // The next screen is chosen before the token is saved, so view
                                    // callbacks fired inside applyLoginActions run before
                                    // GlobalConfig.token and account are updated.
                                    applyLoginActions(info, resultLogin);

                                    saveLoginState(resultLogin.getUser().getId(), account, password, resultLogin.getUser().getToken(), "");
                                } else {
                                    view.showToast(ResUtils.getString(ResUtils.getResId("login_fail_please_check_network", "string")));
                                    view.hideLoggingIn();
                                }
                            } else {
                                LogUtils.e(resultLogin.getErrmsg());
                                view.showToast(resultLogin.getErrmsg());
                                view.hideLoggingIn();
                            }
                        } else {
                            view.showToast(ResUtils.getString(ResUtils.getResId("login_fail_please_check_network", "string")));
                            view.hideLoggingIn();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        view.showToast(ResUtils.getString(ResUtils.getResId("login_fail_please_check_network", "string")));
                        view.hideLoggingIn();
                    }
                }

                // A transport failure from the model's request shows the same toast as an
                // unreadable reply.
                @Override
                public void onError(Throwable e) {
                    view.showToast(ResUtils.getString(ResUtils.getResId("login_fail_please_check_network", "string")));
                    view.hideLoggingIn();
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            model.register(account, password, new Observer<ResponseBody>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResponseBody body) {
                    try {
                        String jsonStr = ResponseBodyUtils.readString(body);

                        ResultLoginBody resultLogin = JsonUtils.fromJson(jsonStr, ResultLoginBody.class);
                        if (resultLogin != null) {
                            if (resultLogin.getStatus().equals("ok")) {
                                if (resultLogin.getUser() != null) {
                                    // The fusion register event is sent only when the reply's
                                    // created flag is "1"; otherwise registration continues
                                    // exactly like a login.
                                    if (resultLogin.getUser().getCreated().equals("1")) {
                                        FusionUtil.getInstance().fusionRegister("WyAccount");
                                    }
                                    AccountInfo info = new
                                            AccountInfo(resultLogin.getUser().getId(), account, password, resultLogin.getUser().getToken(), ResUtils.getString(ResUtils.getResId("login_type_wk_account", "string")), "", System.currentTimeMillis());
                                    applyLoginActions(info, resultLogin);

                                    saveLoginState(resultLogin.getUser().getId(), account, password, resultLogin.getUser().getToken(), "");
                                } else {
                                    // Parsing problems use register_exception, while onError below
                                    // uses register_fail.
                                    view.showToast(ResUtils.getString(ResUtils.getResId("register_exception", "string")));
                                    view.hideLoggingIn();
                                }
                            } else {
                                view.showToast(resultLogin.getErrmsg());
                                view.hideLoggingIn();
                                LogUtils.e(resultLogin.getErrmsg());
                            }
                        } else {
                            view.showToast(ResUtils.getString(ResUtils.getResId("register_exception", "string")));
                            view.hideLoggingIn();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        view.showToast(ResUtils.getString(ResUtils.getResId("register_exception", "string")));
                        view.hideLoggingIn();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    view.showToast(ResUtils.getString(ResUtils.getResId("register_fail", "string")));
                    view.hideLoggingIn();
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }
}
