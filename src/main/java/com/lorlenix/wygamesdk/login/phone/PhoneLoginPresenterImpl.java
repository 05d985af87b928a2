/*
 * Drives phone login: validates the number and code taken from the view, sends the SMS and login
 * requests through the model, and parses each JSON reply. After a successful login it builds an
 * AccountInfo and decides from the server's action list whether to ask for phone binding,
 * real-name verification, both, or nothing. It routes the view accordingly, then stores the token,
 * the account name and the encrypted password. Every failure path, including parse exceptions and
 * network errors, ends in one error message on the view. The constructor registers itself with the
 * view, so creating it is what connects the screen's buttons.
 */
package com.lorlenix.wygamesdk.login.phone;

import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.bean.result.ResultSmsCode.ResultSmsCodeBody;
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

public class PhoneLoginPresenterImpl implements PhoneLoginContract.PhoneLoginPresenter {
    private PhoneLoginContract.PhoneLoginView view;
    private PhoneLoginContract.PhoneLoginModel model;

    /**
     * Ends with view.setPresenter(this), so the view's taps reach this presenter as soon as it is
     * constructed.
     */
    public PhoneLoginPresenterImpl(PhoneLoginContract.PhoneLoginView view,
                                   PhoneLoginContract.PhoneLoginModel model){
        this.model = model;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        
    }

    @Override
    public void login() {
        // Checks run in order: empty number, then the format check through ResUtils.isPhoneNumber,
        // then empty code. The first failure shows a message and no request is sent.
        final String phoneNumber = view.getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)){
            view.showToast(ResUtils.getString(ResUtils.getResId("phone_number_can_not_be_empty", "string")));
            return;
        }else if (!ResUtils.isPhoneNumber(phoneNumber)){
            view.showToast(ResUtils.getString(ResUtils.getResId("please_enter_the_correct_phone_number", "string")));
            return;
        }
        final String vCode = view.getVerificationCode();
        if (TextUtils.isEmpty(vCode)){
            view.showError(ResUtils.getString(ResUtils.getResId("please_enter_verification_code", "string")));
            return;
        }
        model.loginByPhone(phoneNumber, vCode, new Observer<ResponseBody>() {
            // Reads the body as a string and parses it into ResultLoginBody. A null parse result,
            // a missing user or any exception all end in the same network failure message.
            public void handleResponse(ResponseBody response) {
                try {
                    ResultLoginBody resultLoginBody = JsonUtils.fromJson(
                            ResponseBodyUtils.readString(response),
                            ResultLoginBody.class);
                    if (resultLoginBody != null){

                        // Any status other than ok shows the server's errmsg text as it is.
                        if (!resultLoginBody.getStatus().equals("ok")){
                            LogUtils.log(resultLoginBody.getErrmsg());
                            view.showError(resultLoginBody.getErrmsg());
                            return;
                        }

                        if (resultLoginBody.getUser() != null){


                            // A created flag of 1 reports the account to FusionUtil as a new
                            // mobile registration before the rest of the login runs.
                            if (resultLoginBody.getUser().getCreated().equals("1")){
                                FusionUtil.getInstance().fusionRegister("mobile");
                            }
                            // The login type is the phone-code type, and the timestamp is the
                            // current time in milliseconds.
                            AccountInfo info = new AccountInfo(resultLoginBody.getUser().getId(),
                                    resultLoginBody.getUser().getName(),
                                    resultLoginBody.getUser().getPassword(),
                                    resultLoginBody.getUser().getToken(),
                                    ResUtils.getString(
                                            ResUtils.getResId("login_type_phone_verification_code", "string")),
                                    "",
                                    System.currentTimeMillis());

                            // The next screen is chosen before saveLoginState runs, so routing
                            // happens before the token and account are stored.
                            handleLoginActions(info, resultLoginBody);

                            saveLoginState(resultLoginBody.getUser().getId(),
                                    resultLoginBody.getUser().getName(),
                                    resultLoginBody.getUser().getPassword(),
                                    resultLoginBody.getUser().getToken(),
                                    phoneNumber);

                        }else {
                            view.showError(ResUtils.getString(
                                    ResUtils.getResId("login_fail_please_check_network", "string")));
                        }
                    }else {
                        view.showError(ResUtils.getString(
                                ResUtils.getResId("login_fail_please_check_network", "string")));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    view.showError(ResUtils.getString(
                            ResUtils.getResId("login_fail_please_check_network", "string")));
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody response) {
                handleResponse(response);
            }

            @Override
            public void onError(Throwable e) {
                view.showError(ResUtils.getString(
                        ResUtils.getResId("login_fail_please_check_network", "string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Turns the server's action list into one action key and routes the view with it. Each mobile
     * entry becomes mobile or mobile_must, depending on whether force equals 1, and each real_name
     * entry becomes real_name or real_name_must. A later entry of the same type overwrites an
     * earlier one. Example: the actions [real_name force 0, mobile force 1] give
     * mobile_must&real_name.
     */
    private void handleLoginActions(AccountInfo info, ResultLoginBody bodyInfo){
        List<ResulLoginActions> actions = bodyInfo.getActions();
        String action = "";
        // Set by any subscribe entry and written to GlobalConfig.isSubscribe even when the list is
        // null or empty, so it resets to false on each login without one.
        boolean isSubscribe = false;
        if (actions != null && actions.size() > 0){
            String mobileAction = "";
            String realNameAction = "";
            for (ResulLoginActions resulLoginActions : actions) {
                if (resulLoginActions.getType().equals("subscribe")){
                    isSubscribe = true;
                }
                if (resulLoginActions.getType().equals("mobile")){
                    if (resulLoginActions.getForce().equals("1")){
                        mobileAction = "mobile_must";
                    }else {
                        mobileAction = "mobile";
                    }
                }else if (resulLoginActions.getType().equals("real_name")){
                    if (resulLoginActions.getForce().equals("1")){
                        realNameAction = "real_name_must";
                    }else {
                        realNameAction = "real_name";
                    }
                }
            }
            if (!mobileAction.equals("") && !realNameAction.equals("")){
                action = mobileAction + "&" + realNameAction;
            }else if (!mobileAction.equals("") || !realNameAction.equals("")){
                // Plain concatenation works here because the other part is the empty string.
                action = mobileAction + realNameAction;
            }
        }
        GlobalConfig.isSubscribe = isSubscribe;
        if (!action.equals("")){
            // an optional phone binding is not offered again within a day after "no remind again"
            switch (action){
                // With key_no_remind_again set, a stored time 3 hours old gives 10,800,000 ms,
                // which is below 86,400,000, so onLoginSuccess runs instead of the bind prompt.
                case "mobile":
                    if (PreferenceUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getResId("key_no_remind_again", "string")), false)){
                        long remindTime = PreferenceUtils.getInstance().getLong("key_no_remind_again_time");
                        long intervalTime = System.currentTimeMillis() - remindTime;
                        if (intervalTime >= 1000 * 60 * 60 * 24){
                            view.showAskBindPhone(info, "mobile");
                        }else {
                            view.onLoginSuccess(true, info, "");
                        }
                    }else {
                        view.showAskBindPhone(info, "mobile");
                    }
                    break;
                // Forced binding ignores the no-remind preference.
                case "mobile_must":
                    view.showAskBindPhone(info, "mobile_must");
                    break;
                case "real_name_must":
                    view.showRealNameVerify(info, true);
                    break;
                case "real_name":
                    view.showRealNameVerify(info, false);
                    break;
                // Whenever binding is forced, the combined action goes to the bind screen, which
                // receives the full action string.
                case "mobile_must&real_name_must":
                    view.showAskBindPhone(info, "mobile_must&real_name_must");
                    break;
                case "mobile_must&real_name":
                    view.showAskBindPhone(info, "mobile_must&real_name");
                    break;
                // Uses the same one-day rule as the plain mobile case, but when the prompt is
                // skipped, forced real-name verification still follows with isCoerce true.
                case "mobile&real_name_must":
                    if (PreferenceUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getResId("key_no_remind_again", "string")), false)){
                        long remindTime = PreferenceUtils.getInstance().getLong("key_no_remind_again_time");
                        long intervalTime = System.currentTimeMillis() - remindTime;
                        if (intervalTime >= 1000 * 60 * 60 * 24){
                            view.showAskBindPhone(info, "mobile&real_name_must");
                        }else {
                            view.showRealNameVerify(info, true);
                        }
                    }else {
                        view.showAskBindPhone(info, "mobile&real_name_must");
                    }
                    break;
                // As above, but a skipped prompt leads to optional real-name verification with
                // isCoerce false.
                case "mobile&real_name":
                    if (PreferenceUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getResId("key_no_remind_again", "string")), false)){
                        long remindTime = PreferenceUtils.getInstance().getLong("key_no_remind_again_time");
                        long intervalTime = System.currentTimeMillis() - remindTime;
                        if (intervalTime >= 1000 * 60 * 60 * 24){
                            view.showAskBindPhone(info, "mobile&real_name");
                        }else {
                            view.showRealNameVerify(info, false);
                        }
                    }else {
                        view.showAskBindPhone(info, "mobile&real_name");
                    }
                     break;
                // Any other key completes the login without a follow-up screen.
                default:
                    view.onLoginSuccess(true, info, "");
                    break;
            }
        }else {
            view.onLoginSuccess(true, info, "");
        }
    }

    /**
     * Sets the global token and account name, then hands the account to the model with the
     * password passed through EncryptUtils.encrypt and the phone-code login type.
     */
    private void saveLoginState(String id, String name, String password, String token, String phoneNumber){
        GlobalConfig.token = token;
        GlobalConfig.account = name;
        model.saveAccount(id, name, EncryptUtils.encrypt(password), token,
                ResUtils.getString(ResUtils.getResId("login_type_phone_verification_code", "string")),
                phoneNumber);
    }

    @Override
    public void requestVerificationCode() {
        // Only the format check runs here; the number goes to the model only if
        // ResUtils.isPhoneNumber accepts it.
        final String phoneNumber = view.getPhoneNumber();
        if (!ResUtils.isPhoneNumber(phoneNumber)){
            view.showError(ResUtils.getString(ResUtils.getResId("please_enter_the_correct_phone_number", "string")));
            return;
        }
        model.requestSmsCode(phoneNumber, new Observer<ResponseBody>() {
            public void handleResponse(ResponseBody response) {
                try {
                    ResultSmsCodeBody resultSmsCodeBody = JsonUtils.fromJson(
                            ResponseBodyUtils.readString(response),
                            ResultSmsCodeBody.class);
                    if (resultSmsCodeBody != null){

                        if (!resultSmsCodeBody.getStatus().equals("ok")){
                            LogUtils.log(resultSmsCodeBody.getErrmsg());
                            view.showError(resultSmsCodeBody.getErrmsg());
                            return;
                        }
                        // The countdown starts only after the server answers ok, so a rejected or
                        // failed request leaves the button usable.
                        view.startCountDown();
                        // The success notice goes through showError, which the fragment shows as
                        // the same toast.
                        view.showError(ResUtils.getString(ResUtils.getResId("verification_code_sent", "string")));
                    }else {
                        // A null parse result, a thrown exception and a transport error all show
                        // the verification_code_send_error message.
                        view.showError(ResUtils.getString(ResUtils.getResId("verification_code_send_error", "string")));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    view.showError(ResUtils.getString(ResUtils.getResId("verification_code_send_error", "string")));
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody response) {
                handleResponse(response);
            }

            @Override
            public void onError(Throwable e) {
                view.showError(ResUtils.getString(ResUtils.getResId("verification_code_send_error", "string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
