/*
 * Defines the three roles of the guest and WeChat login screen. The model sends login and register
 * requests and stores accounts. The presenter checks input and turns server replies into view
 * calls. The view supplies the typed credentials and shows progress, toasts and follow-up screens.
 */
package com.lorlenix.wygamesdk.login.visitor;

import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.AccountInfo;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

public interface VisitorLoginContract {
    interface VisitorModel {
        void visitorLogin(Observer<ResponseBody> callback);

        void wxLogin(String code, Observer<ResponseBody> callback);

        void register(String account, String password, Observer<ResponseBody> callback);

        void saveAccount(String uid, String account, String password, String token, String loginType, String phone);
    }

    interface VisitorPresenter extends BasePresenter {
        void visitorLogin();

        void wxLogin(String code);

        void register();
    }

    interface VisitorView extends BaseView<VisitorPresenter> {
        String getAccountName();

        String getPassword();

        void showLoggingIn();

        void hideLoggingIn();

        void showToast(String msg);

        void showAskBindPhone(AccountInfo info, String action);

        /**
         * The presenter passes coerce as true when the server marks real-name verification as
         * forced.
         */
        void showRealNameVerify(AccountInfo info, boolean coerce);

        void onLoginSuccess(boolean isLogin, AccountInfo info, String extraMessage);
    }
}
