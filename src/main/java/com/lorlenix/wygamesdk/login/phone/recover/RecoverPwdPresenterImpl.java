/*
 * Runs the password-recovery flow for the recover view. requestVerificationCode checks the phone
 * and asks the model to send a code, starting the view's countdown when the server replies "ok".
 * submitReset checks phone and code and stores them in fields. resetPasswordRequest then checks
 * the new password's length, encrypts it and sends all three values to the model. When a reset
 * succeeds and the response names the user, the view shows that account with the plain password
 * that was typed.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.result.ResultResetPwd.ResultResetPwdBody;
import com.lorlenix.wygamesdk.bean.result.ResultSmsCode.ResultSmsCodeBody;
import com.lorlenix.wygamesdk.utils.EncryptUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;

import okhttp3.ResponseBody;

public class RecoverPwdPresenterImpl implements RecoverPwdContract
        .RecoverPwdPresenter {

    private RecoverPwdContract.RecoverPwdModel model;
    private RecoverPwdContract.RecoverPwdView view;

    /**
     * Set by submitReset and read later by resetPasswordRequest and its callback; they hold the
     * values from the latest submit.
     */
    private String phone;
    private String code;

    /**
     * Registers itself on the view, so the view has its presenter once this constructor returns.
     */
    public RecoverPwdPresenterImpl(RecoverPwdContract.RecoverPwdView view,
                                   RecoverPwdContract.RecoverPwdModel
                                           model) {
        this.view = view;
        this.model = model;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    /**
     * 显示账号信息
     *
     * @param account  账号
     * @param password 明文密码
     */
    private void displayAccount(String account, String password) {

        view.showAccountInfo(account, password);
    }


    @Override
    public void requestVerificationCode() {

        // 先检查输入的手机号码是否合法
        final String phoneNum = view.getPhoneNumber();

        // An invalid number stops here with a toast and no request is made.
        if (!ResUtils.isPhoneNumber(phoneNum)) {
            //  手机号格式不对
            view.showToast(ResUtils.getString(ResUtils.getIdentifier("please_enter_the_correct_phone_number",
                    "string")));
            return;
        }

        // Only onNext and onError do work. onSubscribe keeps no Disposable and onComplete does
        // nothing.
        model.requestVerificationCode(phoneNum, new Observer<ResponseBody>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable t) {
                view.showToast(ResUtils.getString(ResUtils.getIdentifier
                        ("verification_code_send_error", "string")));
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody body) {

                handleResponse(body);
            }

            // Maps the parsed ResultSmsCodeBody to one toast: the sent text plus the countdown on
            // "ok", the server errmsg for any other status, or the generic send error for a null
            // parse. Any exception, including a null status failing equals, also shows the generic
            // send error.
            private void handleResponse(ResponseBody body) {

                try {

                    String errMsg = "";
                    String jsonStr = ResponseBodyUtils.readString(body);

                    ResultSmsCodeBody codeBody = JsonUtils.fromJson(jsonStr, ResultSmsCodeBody
                            .class);

                    if (codeBody != null) {

                        if (codeBody.getStatus().equals("ok")) {
                            // 验证吗发送成功

                            errMsg = ResUtils.getString(ResUtils.getIdentifier("verification_code_sent",
                                    "string"));

                            view.startCountDown();

                        } else {
                            // 失败
                            LogUtils.logError(codeBody.getErrmsg());

                            errMsg = codeBody.getErrmsg();
                        }

                    } else {
                        errMsg = ResUtils.getString(ResUtils.getIdentifier
                                ("verification_code_send_error", "string"));
                    }

                    view.showToast(errMsg);

                } catch (Exception e) {

                    e.printStackTrace();
                    view.showToast(ResUtils.getString(ResUtils.getIdentifier
                            ("verification_code_send_error", "string")));
                }
            }
        });
    }

    @Override
    public void submitReset() {

        // The phone is stored in the field before it is checked, so even a rejected value replaces
        // the previous one.
        phone = view.getPhoneNumber();

        if (!ResUtils.isPhoneNumber(phone)) {
            view.showToast(ResUtils.getString(ResUtils.getIdentifier("please_enter_the_correct_phone_number",
                    "string")));

            return;
        }

        // An empty code stops with a toast; a non-empty one moves on to the password check.
        code = view.getVerificationCode();

        if (!TextUtils.isEmpty(code)) {
            resetPasswordRequest();

        } else {

            view.showToast(ResUtils.getString(ResUtils.getIdentifier
                    ("please_enter_verification_code", "string")));
        }
    }

    /**
     * Relies on phone and code having just been set by submitReset; called on its own, it sends
     * whatever those fields last held. The plain password is kept final so the success callback
     * can display it.
     */
    public void resetPasswordRequest() {

        final String password = view.getNewPassword();

        // Length is measured after trimming. With a pwd_min_length of 6, "abc12" has length 5 and
        // is rejected with the length toast.
        if (password.length() < ResUtils.getInteger(ResUtils.getIdentifier("pwd_min_length", "integer"))) {

            view.showToast(ResUtils.getString(ResUtils.getIdentifier
                    ("pwd_length", "string")));

            return;

        }

        // 加密密码后提交给服务器
        String encryptData = EncryptUtils.encrypt(password);

        // Only the encrypted password is sent; the plain value stays local for display after
        // success.
        model.resetPassword(phone, code, encryptData, new Observer<ResponseBody>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable t) {
                view.showToast(ResUtils.getString(ResUtils.getIdentifier
                        ("recover_pwd_fail", "string")));
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody body) {

                handleResponse(body);
            }

            private void handleResponse(ResponseBody body) {

                try {

                    String jsonStr = ResponseBodyUtils.readString(body);

                    ResultResetPwdBody resetPwdBody = JsonUtils.fromJson(jsonStr, ResultResetPwdBody.class);

                    if (resetPwdBody != null) {

                        // Success requires both status "ok" and a user with a non-null name. "ok"
                        // without a named user shows the failure toast.
                        if (resetPwdBody.getStatus().equals("ok")) {
                            // 重置成功
                            if (resetPwdBody.getUser() != null && resetPwdBody.getUser().getName() != null) {

                                view.showToast(ResUtils.getString(ResUtils.getIdentifier
                                        ("recover_pwd_successs", "string")));

                                // The account name comes from the response, while the password
                                // shown beside it comes from local input.
                                String account = resetPwdBody.getUser().getName();
                                displayAccount(account, password);

                            } else {

                                view.showToast(ResUtils.getString(ResUtils.getIdentifier
                                        ("recover_pwd_fail", "string")));
                            }

                        } else {

                            // 重置失败
                            LogUtils.logError(resetPwdBody.getErrmsg());

                            // The server's errmsg is logged and shown unchanged.
                            view.showToast(resetPwdBody.getErrmsg());
                        }

                    } else {

                        view.showToast(ResUtils.getString(ResUtils.getIdentifier
                                ("recover_pwd_fail", "string")));
                    }

                } catch (Exception e) {
                    // Read or parse failures, including a null status, fall into this generic
                    // failure toast.
                    e.printStackTrace();
                    view.showToast(ResUtils.getString(ResUtils.getIdentifier
                            ("recover_pwd_fail", "string")));
                }

            }
        });
    }
}
