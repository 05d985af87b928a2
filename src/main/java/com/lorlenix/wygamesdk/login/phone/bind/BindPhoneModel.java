/*
 * Sends the bind-phone network requests through RetrofitUtils, using request bodies built by
 * RequestBodyBuilder. Each result is delivered to the caller's Observer.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.utils.RequestBodyBuilder;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

public class BindPhoneModel implements BindPhoneContract.Model {
    @Override
    public void sendVerificationCode(String phoneNum, Observer<ResponseBody> callback) {
        // The SMS request is tagged with the purpose string from the verification_code_bind_phone
        // resource.
        RetrofitUtils.getInstance().getVerificationCode(RequestBodyBuilder.getInstance().sendSmsCode(phoneNum, ResUtils.getString(ResUtils.getResId("verification_code_bind_phone", "string"))), callback);
    }

    @Override
    public void bindPhone(String uid, String phoneNum, String verificationCode, Observer<ResponseBody> callback) {
        RetrofitUtils.getInstance().bindPhone(RequestBodyBuilder.getInstance().bindPhone(uid, phoneNum, verificationCode), callback);
    }
}
