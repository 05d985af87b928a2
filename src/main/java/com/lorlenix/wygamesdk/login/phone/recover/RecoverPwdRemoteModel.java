/*
 * Sends the two recovery requests through the shared Retrofit wrapper. Each request body is built
 * with RequestBodyBuilder, and the caller's Observer is passed straight through, so results reach
 * the presenter unchanged.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.utils.RequestBodyBuilder;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

public class RecoverPwdRemoteModel implements RecoverPwdContract
        .RecoverPwdModel {

    @Override
    public void requestVerificationCode(final String phoneNum, Observer<ResponseBody>
            callback) {

        // The SMS request carries the phone plus a purpose string taken from the
        // verification_code_forget_pwd resource.
        RetrofitUtils.getInstance().getVerificationCode(RequestBodyBuilder.getInstance()
                .sendSmsCode(phoneNum, ResUtils.getString
                        (ResUtils.getIdentifier("verification_code_forget_pwd",
                                "string"))), callback);
    }

    @Override
    public void resetPassword(String phone, String code, String
            encryptPwd, Observer<ResponseBody> callback) {

        // The password arrives already encrypted; this method only packs it with the phone and
        // code.
        RetrofitUtils.getInstance().recoverPwd(RequestBodyBuilder.getInstance()
                .resetPassword(phone, code, encryptPwd), callback);
    }
}
