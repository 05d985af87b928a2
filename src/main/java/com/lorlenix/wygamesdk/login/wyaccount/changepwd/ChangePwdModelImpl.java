/*
 * Turns the two password strings into a request body and hands it, with the caller's observer, to
 * the shared Retrofit client's password-change call; the presenter passes both values already
 * encrypted.
 */
package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.utils.RequestBodyBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

public class ChangePwdModelImpl implements ChangePwdContract.ChangePwdModel {
    @Override
    public void changePwd(String oldPwd, String newPwd, Observer<ResponseBody> responseCallback) {
        RetrofitUtils.getInstance().changePwd(RequestBodyBuilder.getInstance().changePassword(oldPwd, newPwd), responseCallback);
    }
}
