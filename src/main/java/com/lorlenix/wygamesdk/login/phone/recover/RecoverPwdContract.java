/*
 * Declares the model, view and presenter roles for password recovery by phone. The presenter pulls
 * input from the view, calls the model with an Observer, and pushes results back to the view as
 * toasts, a countdown or the recovered account.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;

import okhttp3.ResponseBody;

public interface RecoverPwdContract {

    /**
     * Model calls hand the raw ResponseBody to the callback; parsing and error mapping belong to
     * the presenter.
     */
    interface RecoverPwdModel {

        // 获取验证码
        void requestVerificationCode(String phoneNum, Observer<ResponseBody> callback);

        // 提交重置
        void resetPassword(String phone, String code, String
                encryptPwd, Observer<ResponseBody> callback);
    }

    /**
     * Extends BaseView typed with RecoverPwdPresenter, so the view is bound to this contract's
     * presenter.
     */
    interface RecoverPwdView extends BaseView<RecoverPwdPresenter> {

        void showToast(String text);

        /**
         * 显示账号信息
         *
         * @param account  账号
         * @param password 明文密码
         */
        void showAccountInfo(String account, String password);

        // 开始倒计时
        void startCountDown();

        // 获得输入的验证码
        String getVerificationCode();

        // 获取输入的手机号码
        String getPhoneNumber();

        // 获取输入新的密码
        String getNewPassword();
    }

    interface RecoverPwdPresenter extends BasePresenter {

        // 请求验证码
        void requestVerificationCode();

        // 提交重置
        void submitReset();
    }
}
