package com.lorlenix.wygamesdk.login.first;

import com.lorlenix.wygamesdk.account.AccountCursor;
import com.lorlenix.wygamesdk.account.AccountDao;
import com.lorlenix.wygamesdk.bean.AccountInfo;

import java.util.ArrayList;
import java.util.List;

public class LoginPresenterImpl implements LoginContract.LoginPresenter {
    private LoginContract.LoginView mView;

    private LoginContract.LoginCallback mLoginCallback;

    public LoginPresenterImpl(LoginContract.LoginView loginActivity, LoginContract.LoginCallback loginCallback) {
        this.mView = loginActivity;
        loginActivity.setPresenter(this);
        this.mLoginCallback = loginCallback;
    }

    @Override // com.lorlenix.wygamesdk.base.BasePresenter
    public void start() {
    }

    @Override // com.lorlenix.wygamesdk.login.first.LoginContract.LoginPresenter
    public void onVisitorLogin() {
        this.mView.openVisitorRegisterFromHistory();
    }

    @Override // com.lorlenix.wygamesdk.login.first.LoginContract.LoginPresenter
    public void onWxCodeLogin(String str) {
        this.mView.openVisitorRegisterByWxCode(str);
    }

    @Override // com.lorlenix.wygamesdk.login.first.LoginContract.LoginPresenter
    public void onVisitorRegister(String uid, String token) {
        this.mView.openVisitorRegister(uid, token);
    }

    @Override // com.lorlenix.wygamesdk.login.first.LoginContract.LoginPresenter
    public void onPhoneLogin() {
        this.mView.openPhoneLogin();
    }

    @Override // com.lorlenix.wygamesdk.login.first.LoginContract.LoginPresenter
    public void onAccountLogin() {
        this.mView.openAccountLogin(true);
    }

    @Override // com.lorlenix.wygamesdk.login.first.LoginContract.LoginPresenter
    public List<AccountInfo> getSavedAccounts() {
        List<AccountInfo> arrayList = new ArrayList<>();
        AccountCursor accountCursor = new AccountCursor(AccountDao.queryAll());
        try {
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
