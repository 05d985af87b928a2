/*
 * Builds a request body for each login or register request and hands it to the shared Retrofit
 * client, passing the caller's observer through so the presenter receives the raw response.
 * Account storage is delegated to AccountDao.
 */
package com.lorlenix.wygamesdk.login.visitor;

import com.lorlenix.wygamesdk.account.AccountDao;
import com.lorlenix.wygamesdk.utils.RequestBodyBuilder;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

public class VisitorLoginModel implements VisitorLoginContract.VisitorModel {

    @Override
    public void visitorLogin(Observer<ResponseBody> callback) {
        // The type string comes from resources and is used twice: as a body field and as a
        // separate argument to login.
        String type = ResUtils.getString(ResUtils.getResId("login_type_visitor", "string"));
        RetrofitUtils.getInstance().login(RequestBodyBuilder.getInstance().login("", "", "", "", type, "", "", "", "", null), type, callback);
    }

    @Override
    public void wxLogin(String code, Observer<ResponseBody> callback) {
        String type = ResUtils.getString(ResUtils.getResId("wy_login_type_wx", "string"));
        // Same body as guest login, except for the type and the WeChat code in the sixth field.
        RetrofitUtils.getInstance().login(RequestBodyBuilder.getInstance().login("", "", "", "", type, code, "", "", "", null), type, callback);
    }

    @Override
    public void register(String account, String password, Observer<ResponseBody> callback) {
        RetrofitUtils.getInstance().register(RequestBodyBuilder.getInstance().register(account, password), callback);
    }

    @Override
    public void saveAccount(String uid, String account, String password, String token, String loginType, String phone) {
        // Phone arrives as an empty string from every login the presenter handles.
        AccountDao.saveAccount(uid, account, password, token, loginType, phone);
    }
}
