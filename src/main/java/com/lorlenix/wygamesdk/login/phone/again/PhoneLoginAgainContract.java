/*
 * Declares the view and presenter for logging in again with a known phone number. The presenter
 * switches between password and SMS-code modes, requests a code, and runs either login with a
 * first-login flag.
 */
package com.lorlenix.wygamesdk.login.phone.again;

import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;

public interface PhoneLoginAgainContract {

    interface View extends BaseView {
    }

    interface Presenter extends BasePresenter {

        /**
         * 切换成密码登录
         */
        void switchToPwdLogin();

        /**
         * 切换成验证码登录
         */
        void switchToCodeLogin();

        /**
         * 请求验证码
         *
         * @param phoneNum 手机号
         */
        void requestVerificationCode(String phoneNum);

        void loginWithPhone(String phoneNum, boolean isFirstLogin);

        void loginWithPassword(boolean isFirstLogin);
    }

}
