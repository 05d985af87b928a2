/*
 * Carries out the network and storage work for phone login by delegating to shared singletons.
 * RequestBodyBuilder builds each request, RetrofitUtils sends it and reports to the caller's
 * Observer, and AccountDao persists the account. The class holds no state of its own.
 */
package com.lorlenix.wygamesdk.login.phone;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.account.AccountDao;
import com.lorlenix.wygamesdk.utils.RequestBodyBuilder;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

public class PhoneLoginModelImpl implements PhoneLoginContract.PhoneLoginModel {

    @Override
    public void requestSmsCode(String phoneNumber, Observer<ResponseBody> callback) {
        // The second argument tags the SMS request with the verification_code_login purpose string
        // from resources.
        RetrofitUtils.getInstance().getVerificationCode(RequestBodyBuilder.getInstance().sendSmsCode(phoneNumber,
                ResUtils.getString(ResUtils.getResId("verification_code_login", "string"))), callback);
    }

    @Override
    public void loginByPhone(String phoneNumber, String verificationCode, Observer<ResponseBody> callback) {
        // Only the login type, phone number and code are filled into the body; the other fields
        // are empty strings or null. The same login type string is also passed to login as its own
        // argument.
        RetrofitUtils.getInstance().login(RequestBodyBuilder.getInstance().login(
                "", "", "", "", ResUtils.getString(ResUtils.getResId("login_type_phone_verification_code", "string")),
                "", phoneNumber, verificationCode, "", null),
                ResUtils.getString(ResUtils.getResId("login_type_phone_verification_code", "string")),
                callback);
    }

    @Override
    public void saveAccount(String uid, String account, String md5Password, String token,
                           String loginType, String phoneNumber) {
        AccountDao.saveAccount(uid, account, md5Password, token, loginType, phoneNumber);
    }
}
