package com.lorlenix.wygamesdk.login.wyaccount;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.account.AccountDao;
import com.lorlenix.wygamesdk.utils.RequestBodyBuilder;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

public class AccountLoginModelImpl implements AccountLoginContract.AccountLoginModel {

    @Override
    public void login3(String account, String mPassword, Observer<ResponseBody> responseCallback) {
        RetrofitUtils
                .getInstance()
                .register(RequestBodyBuilder.getInstance().register(account, mPassword), responseCallback);
    }

    @Override
    public void register2(String account, String mPassword, Observer<ResponseBody> responseCallback) {
        RetrofitUtils
                .getInstance()
                .login(RequestBodyBuilder.getInstance().login("", "", account,
                        mPassword, ResUtils.getString(ResUtils.getResId("login_type_wk_account", "string")), "", "", "", "", null),
                        ResUtils.getString(ResUtils.getResId("login_type_wk_account", "string")),
                        responseCallback);
    }

    @Override
    public void loginWithInfo(String accountName, String loginIp, String extraInfo, String result, String userEmail, String startTime) {
        AccountDao.saveAccount(accountName, loginIp, extraInfo, result, userEmail, startTime);
    }

}
