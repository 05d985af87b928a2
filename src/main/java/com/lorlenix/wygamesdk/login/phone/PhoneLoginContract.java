/*
 * Defines the three roles of the phone-number and SMS-code login screen. The presenter receives
 * the two user actions. The view supplies the typed number and code, shows messages and opens
 * follow-up screens. The model sends the SMS and login requests and stores the account, reporting
 * network results through RxJava Observer callbacks that carry the raw ResponseBody.
 */
package com.lorlenix.wygamesdk.login.phone;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.AccountInfo;

import okhttp3.ResponseBody;

public interface PhoneLoginContract {
    interface PhoneLoginPresenter extends BasePresenter {
        void login();
        void requestVerificationCode();
    }

    interface PhoneLoginView extends BaseView<PhoneLoginPresenter> {
        /**
         * The action string names the follow-up steps the server asked for, such as mobile or
         * mobile_must&real_name, and is passed on unchanged to the next screen.
         */
        void showAskBindPhone(AccountInfo info, String action);
        void showRealNameVerify(AccountInfo info, boolean coerce);
        void onLoginSuccess(boolean isLogin, AccountInfo info, String extraMessage);
        String getPhoneNumber();
        void showError(String message);
        void showToast(String message);
        String getVerificationCode();
        void startCountDown();
    }

    interface PhoneLoginModel {
        void requestSmsCode(String phoneNumber, Observer<ResponseBody> callback);
        void loginByPhone(String phoneNumber, String verificationCode,
                          Observer<ResponseBody> callback);
        void saveAccount(String uid, String account, String md5Password,
                        String token, String loginType, String phoneNumber);
    }
}
