/*
 * Drives guest, WeChat and account-registration logins. Each entry point shows the busy state and
 * calls the model with a LoginObserver that parses the JSON reply. On success the observer saves
 * the account, sets GlobalConfig.token and GlobalConfig.account, hides the busy state and calls
 * handleLoginActions. handleLoginActions reads the server's action list to choose phone binding,
 * real-name verification or a finished login. Every failure path hides the busy state and shows a
 * toast instead.
 */
package com.lorlenix.wygamesdk.login.visitor;

import android.text.TextUtils;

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

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

public class VisitorLoginPresenterImpl implements VisitorLoginContract.VisitorPresenter {
    private VisitorLoginContract.VisitorView view;
    private VisitorLoginContract.VisitorModel model;

    public VisitorLoginPresenterImpl(VisitorLoginContract.VisitorView view, VisitorLoginContract.VisitorModel model) {
        this.view = view;
        this.model = model;
        // The view's presenter calls go through the reference set here, so this object must exist
        // before the view triggers a login.
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void visitorLogin() {
        view.showLoggingIn();
        // Account and password are empty, so the observer takes both the name and the password
        // from the server reply.
        model.visitorLogin(new LoginObserver(ResUtils.getString(ResUtils.getResId("login_type_visitor", "string")), "", "", "visitor"));
    }

    @Override
    public void wxLogin(String code) {
        view.showLoggingIn();
        model.wxLogin(code, new LoginObserver(ResUtils.getString(ResUtils.getResId("wy_login_type_wx", "string")), "", "", "weixin"));
    }

    @Override
    public void register() {
        String account = view.getAccountName();
        String password = view.getPassword();
        // Checks run in order and stop at the first failure, before the busy state is shown, so a
        // rejected form leaves the buttons enabled.
        if (!ResUtils.isValidAccount(account)) {
            view.showToast(ResUtils.getString(ResUtils.getResId("please_enter_correct_account", "string")));
            return;
        } else if (TextUtils.isEmpty(password)) {
            view.showToast(ResUtils.getString(ResUtils.getResId("please_enter_the_pwd", "string")));
            return;
        } else if (password.length() < ResUtils.getInteger(ResUtils.getResId("pwd_min_length", "integer"))) {
            view.showToast(ResUtils.getString(ResUtils.getResId("pwd_length", "string")));
            return;
        }
        view.showLoggingIn();
        // The encrypted password is sent, and it is also handed to the observer, so the encrypted
        // form is what gets saved instead of any password in the reply.
        String encrypted = EncryptUtils.encrypt(password);
        model.register(account, encrypted, new LoginObserver(ResUtils.getString(ResUtils.getResId("login_type_wk_account", "string")), account, encrypted, "WyAccount"));
    }

    // Reads a login (or register) answer; account/password are what the user typed, empty for guest and WeChat
    private class LoginObserver implements Observer<ResponseBody> {
        private final String loginType, account, password, registerName;

        LoginObserver(String loginType, String account, String password, String registerName) {
            this.loginType = loginType;
            this.account = account;
            this.password = password;
            this.registerName = registerName;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(ResponseBody body) {
            try {
                ResultLoginBody result = JsonUtils.fromJson(ResponseBodyUtils.readString(body), ResultLoginBody.class);
                // A parsed reply with a status other than ok fails with the server's own message;
                // a reply that parsed to null falls to the generic message below.
                if (result != null && !"ok".equals(result.getStatus())) {
                    LogUtils.e(result.getErrmsg());
                    fail(result.getErrmsg());
                    return;
                }
                if (result == null || result.getUser() == null) {
                    fail(ResUtils.getString(ResUtils.getResId("login_fail_please_check_network", "string")));
                    return;
                }
                // The fusion register event fires only for replies flagged as newly created, using
                // the name given by the entry point.
                if ("1".equals(result.getUser().getCreated())) {
                    FusionUtil.getInstance().fusionRegister(registerName);
                }
                String uid = result.getUser().getId();
                String token = result.getUser().getToken();
                // The server name wins over the typed account, and the typed password wins over
                // the server's. Example: a guest reply with name g123 and password p saves g123
                // and p, while a register reply with an empty name saves the typed account and the
                // encrypted password.
                String name = TextUtils.isEmpty(result.getUser().getName()) ? account : result.getUser().getName();
                String pwd = TextUtils.isEmpty(password) ? result.getUser().getPassword() : password;
                // Both globals are set before handleLoginActions opens the next screen.
                GlobalConfig.token = token;
                GlobalConfig.account = name;
                model.saveAccount(uid, name, pwd, token, loginType, "");
                view.hideLoggingIn();
                handleLoginActions(new AccountInfo(uid, name, pwd, token, loginType, "", System.currentTimeMillis()), result);
            } catch (Exception e) {
                e.printStackTrace();
                fail(ResUtils.getString(ResUtils.getResId("login_fail_please_check_network", "string")));
            }
        }

        @Override
        public void onError(Throwable e) {
            fail(ResUtils.getString(ResUtils.getResId("login_fail_please_check_network", "string")));
        }

        @Override
        public void onComplete() {
        }

        /**
         * All failures come through here, so the progress bar is hidden and the buttons are
         * re-enabled before the toast.
         */
        private void fail(String msg) {
            view.hideLoggingIn();
            view.showToast(msg);
        }
    }

    /**
     * Folds the action list into three values; if an action type repeats, the last one wins.
     * Example: mobile with force 1 plus real_name with force 0 gives mobile_must and real_name,
     * and the view receives mobile_must&real_name.
     */
    private void handleLoginActions(AccountInfo info, ResultLoginBody result) {
        String mobile = "";
        String realName = "";
        boolean isSubscribe = false;
        if (result.getActions() != null) {
            for (ResulLoginActions action : result.getActions()) {
                if ("subscribe".equals(action.getType())) {
                    isSubscribe = true;
                } else if ("mobile".equals(action.getType())) {
                    mobile = "1".equals(action.getForce()) ? "mobile_must" : "mobile";
                } else if ("real_name".equals(action.getType())) {
                    realName = "1".equals(action.getForce()) ? "real_name_must" : "real_name";
                }
            }
        }
        // Written on every successful login, so a subscribe flag from an earlier login does not
        // carry over.
        GlobalConfig.isSubscribe = isSubscribe;
        // an optional phone binding is not offered again within a day after "no remind again"
        if (mobile.equals("mobile")
                && PreferenceUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getResId("key_no_remind_again", "string")), false)
                && System.currentTimeMillis() - PreferenceUtils.getInstance().getLong("key_no_remind_again_time") < 86400000L) {
            // Only the optional binding is dropped; mobile_must always reaches the view.
            mobile = "";
        }
        // Phone binding comes first and carries any real-name requirement in its action string.
        // Real-name verification alone runs only when no phone step remains.
        if (!mobile.equals("")) {
            view.showAskBindPhone(info, realName.equals("") ? mobile : mobile + "&" + realName);
        } else if (!realName.equals("")) {
            view.showRealNameVerify(info, realName.equals("real_name_must"));
        } else {
            view.onLoginSuccess(true, info, "");
        }
    }
}
