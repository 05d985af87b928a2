/*
 * Pairs an empty view role with a presenter that requests or resends a verification code for a
 * phone number and performs login.
 */
package com.lorlenix.wygamesdk.login.phone.register;

import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;

public interface PhoneRegisterContract {

    interface PhoneRegisterView extends BaseView {

    }

    interface  PhoneRegisterPresenter extends BasePresenter {
        void requestCode(String phoneNum);

        void resendCode(String phoneNum);

        void login();
    }
}
