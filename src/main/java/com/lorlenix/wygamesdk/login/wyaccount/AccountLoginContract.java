/*
 * Defines the three roles of the account login screen. A model sends register and login requests,
 * reports the raw response body to an RxJava Observer and saves accounts locally. A presenter is
 * driven by the screen. A view exposes the typed name and password and shows the following
 * screens.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.AccountInfo;

import okhttp3.ResponseBody;

public interface AccountLoginContract {
    interface AccountLoginModel {

        void register(String account, String password, Observer<ResponseBody> responseCallback);

        void login(String account, String password, Observer<ResponseBody> responseCallback);

        void saveAccount(String uid, String account, String password, String token, String loginType, String phone);

    }

    interface AccountLoginPresenter extends BasePresenter {

        /**
         * True selects login and false selects registration; the fragment passes its isLoginView
         * state.
         */
        void loginOrRegister(boolean isLoginView);

        void submit();

    }

    interface AccountLoginView extends BaseView<AccountLoginPresenter> {

        void showToast(String msg);

        void onLoginSuccess(boolean isSuccess, AccountInfo info, String extraMessage);

        void showRealNameVerify(AccountInfo info, boolean coerce);

        void showAskBindPhone(AccountInfo info, String action);

        String getAccountName();

        String getPassword();

        void showLoggingIn();

        void hideLoggingIn();

    }

}
