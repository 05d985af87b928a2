/*
 * Drives the first login screen by forwarding each user choice straight to the matching view
 * method, with no checks of its own. The visitor choice opens the saved-account path, and the
 * account choice always asks for the login view. It also lists stored accounts from AccountDao.
 */
package com.lorlenix.wygamesdk.login.first;

import com.lorlenix.wygamesdk.account.AccountCursor;
import com.lorlenix.wygamesdk.account.AccountDao;
import com.lorlenix.wygamesdk.bean.AccountInfo;

import java.util.ArrayList;
import java.util.List;

public class LoginPresenterImpl implements LoginContract.LoginPresenter {
    private LoginContract.LoginView mView;

    private LoginContract.LoginCallback mLoginCallback;

    public LoginPresenterImpl(LoginContract.LoginView view, LoginContract.LoginCallback loginCallback) {
        this.mView = view;
        // Registers itself on the view during construction, so it must be constructed before the
        // view is created.
        view.setPresenter(this);
        this.mLoginCallback = loginCallback;
    }

    @Override
    public void start() {
    }

    @Override
    public void onVisitorLogin() {
        this.mView.openVisitorRegisterFromHistory();
    }

    @Override
    public void onWxCodeLogin(String code) {
        this.mView.openVisitorRegisterByWxCode(code);
    }

    @Override
    public void onVisitorRegister(String uid, String token) {
        this.mView.openVisitorRegister(uid, token);
    }

    @Override
    public void onPhoneLogin() {
        this.mView.openPhoneLogin();
    }

    @Override
    public void onAccountLogin() {
        this.mView.openAccountLogin(true);
    }

    @Override
    public List<AccountInfo> getSavedAccounts() {
        List<AccountInfo> arrayList = new ArrayList<>();
        AccountCursor accountCursor = new AccountCursor(AccountDao.queryAll());
        try {
            // All rows are read into the list before returning, and the finally block closes the
            // cursor even if a read throws.
            accountCursor.moveToFirst();
            while (!accountCursor.isAfterLast()) {
                arrayList.add(accountCursor.toAccountInfo());
                accountCursor.moveToNext();
            }
            return arrayList;
        } finally {
            accountCursor.close();
        }
    }
}
