/*
 * Declares the roles of the first login screen: the view opens follow-up screens, and the
 * presenter turns user choices into those calls and lists saved accounts. LoginCallback declares
 * no methods.
 */
package com.lorlenix.wygamesdk.login.first;

import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.AccountInfo;

import java.util.List;

public interface LoginContract {
    public static interface LoginCallback {
    }

    public interface LoginPresenter extends BasePresenter {
        void onVisitorLogin();

        void onWxCodeLogin(String code);

        void onVisitorRegister(String uid, String token);

        void onPhoneLogin();

        void onAccountLogin();

        /**
         * Returns every stored account, read fresh on each call.
         */
        List<AccountInfo> getSavedAccounts();
    }

    public static interface LoginView extends BaseView<LoginPresenter> {
        void openVisitorRegister(String uid, String token);

        void openAccountLogin(boolean islogin);

        void openVisitorRegisterByWxCode(String code);

        void openVisitorRegisterFromHistory();

        void openPhoneLogin();
    }
}
