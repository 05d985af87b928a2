/*
 * Implements the model by delegating. Registration and login each build a request body with the
 * shared RequestBodyBuilder and send it through the RetrofitUtils singleton, with results going to
 * the caller's Observer. Saving an account goes straight to AccountDao.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.account.AccountDao;
import com.lorlenix.wygamesdk.utils.RequestBodyBuilder;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

public class AccountLoginModelImpl implements AccountLoginContract.AccountLoginModel {

    @Override
    public void register(String account, String password, Observer<ResponseBody> responseCallback) {
        RetrofitUtils
                .getInstance()
                .register(RequestBodyBuilder.getInstance().register(account, password), responseCallback);
    }

    @Override
    public void login(String account, String password, Observer<ResponseBody> responseCallback) {
        // The login type comes from the login_type_wk_account string resource and is passed twice,
        // once inside the body and once as its own argument; the remaining body slots get empty
        // strings and null.
        RetrofitUtils
                .getInstance()
                .login(RequestBodyBuilder.getInstance().login("", "", account,
                        password, ResUtils.getString(ResUtils.getResId("login_type_wk_account", "string")), "", "", "", "", null),
                        ResUtils.getString(ResUtils.getResId("login_type_wk_account", "string")),
                        responseCallback);
    }

    @Override
    public void saveAccount(String uid, String account, String password, String token, String loginType, String phone) {
        AccountDao.saveAccount(uid, account, password, token, loginType, phone);
    }

}
