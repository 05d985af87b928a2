package com.lorlenix.wygamesdk.login.phone.bind;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;

import okhttp3.ResponseBody;

public interface BindPhoneContract {

    /**
     * The presenter reads the phone number and code from the view when it needs them. That is why
     * requestSmsCode takes no arguments.
     */
    interface View extends BaseView<Presenter> {

        String getPhone();

        String getVerificationCode();

        void showToast(String tips);

        void onBindSuccess();

        void startCountDown();
    }

    interface Presenter extends BasePresenter {
        void requestSmsCode();

        /**
         * uid is the account the phone gets bound to. The phone number and code are read from the
         * view.
         */
        void submitBind(String uid);
    }

    interface Model {

        /**
         * 发送验证码
         * @param phoneNum 手机号
         * @param callback 回调
         */
        void sendVerificationCode(String phoneNum, Observer<ResponseBody> callback);

        /**
         * 绑定手机号
         * @param uid 游戏sdk账号的id
         * @param phoneNum 手机号
         * @param verificationCode 验证码
         * @param callback 回调
         */
        void bindPhone(String uid, String phoneNum, String verificationCode, Observer<ResponseBody> callback);
    }
}
