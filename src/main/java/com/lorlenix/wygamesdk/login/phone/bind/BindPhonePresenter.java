/*
 * Drives the phone-binding screen. It reads the phone number and verification code from the view,
 * checks them, and hands valid input to the model, which reports back through an RxJava Observer
 * of raw ResponseBody. requestSmsCode sends a code and, when the server answers with status "ok",
 * tells the view to start its countdown. submitBind posts the uid, phone and code, and on "ok"
 * calls view.onBindSuccess. Each response body is read to a string, parsed from JSON and mapped to
 * a toast; the only state is the view and model set in the constructor.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.result.ResultBindPhone.ResultBindPhoneBody;
import com.lorlenix.wygamesdk.bean.result.ResultSmsCode.ResultSmsCodeBody;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;

import okhttp3.ResponseBody;

public class BindPhonePresenter implements BindPhoneContract.Presenter {

    private BindPhoneContract.View view;
    private BindPhoneContract.Model model;

    /**
     * Registers itself on the view during construction, so the view has its presenter as soon as
     * this object exists and callers only need to construct it.
     */
    public BindPhonePresenter(BindPhoneContract.View view, BindPhoneContract.Model model) {
        this.view = view;
        this.model = model;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void requestSmsCode() {

        // The phone is checked before any network call, so an invalid number produces only a toast
        // and the model is not called.
        final String phoneNum = view.getPhone();

        if (!ResUtils.isPhoneNumber(phoneNum)) {
            //  手机号格式不对
            view.showToast(ResUtils.getString(ResUtils.getIdentifier("please_enter_the_correct_phone_number",
                    "string")));
            return;
        }

        // Results arrive through the Observer callbacks. onSubscribe and onComplete are empty, so
        // no Disposable is kept and nothing happens after the last item.
        model.sendVerificationCode(phoneNum, new Observer<ResponseBody>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable t) {
                // Transport or stream failures land here and show the generic send-error text, not
                // any server message.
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

            // Reads the body, parses it as ResultSmsCodeBody and picks one toast: the sent text on
            // "ok", the server's errmsg on any other status, or the generic send-error text when
            // parsing yields null. An exception while reading or parsing is caught and shown as
            // the generic send-error text.
            private void handleResponse(ResponseBody body) {

                try {

                    String errMsg = "";
                    String jsonStr = ResponseBodyUtils.readString(body);

                    ResultSmsCodeBody codeBody = JsonUtils.fromJson(jsonStr, ResultSmsCodeBody
                            .class);

                    if (codeBody != null) {

                        // The literal "ok" is compared against the status, so a null status throws
                        // here and ends in the catch block's generic error toast.
                        if (codeBody.getStatus().equals("ok")) {
                            // 验证吗发送成功

                            errMsg = ResUtils.getString(ResUtils.getIdentifier("verification_code_sent",
                                    "string"));

                            // The countdown starts only after a confirmed send; a rejected request
                            // leaves the code button as it was.
                            view.startCountDown();

                        } else {
                            // 失败
                            LogUtils.logError(codeBody.getErrmsg());

                            // The server's own message is logged and then shown unchanged.
                            errMsg = codeBody.getErrmsg();
                        }

                    } else {
                        errMsg = ResUtils.getString(ResUtils.getIdentifier
                                ("verification_code_send_error", "string"));
                    }

                    // Every branch above assigns errMsg, so its empty starting value is never what
                    // gets shown.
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
    public void submitBind(final String uid) {

        // Uses the same phone check as requestSmsCode, then requires a non-empty code; both checks
        // return early with a toast before the model is called.
        String phoneNum = view.getPhone();

        if (!ResUtils.isPhoneNumber(phoneNum)) {
            //  手机号格式不对
            view.showToast(ResUtils.getString(ResUtils.getIdentifier("please_enter_the_correct_phone_number",
                    "string")));
            return;
        }

        String code = view.getVerificationCode();

        if (TextUtils.isEmpty(code)) {
            view.showToast(ResUtils.getString(ResUtils.getIdentifier
                    ("please_enter_verification_code", "string")));

            return;
        }

        // The uid comes from the caller and is passed through unchanged with the phone and code.
        model.bindPhone(uid, phoneNum, code, new Observer<ResponseBody>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable t) {

                view.showToast(ResUtils.getString(ResUtils.getIdentifier
                        ("bind_phone_faild", "string")));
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

                    ResultBindPhoneBody bindPhoneBody = JsonUtils.fromJson(jsonStr, ResultBindPhoneBody
                            .class);

                    if (bindPhoneBody != null) {

                        // On "ok" the success toast is shown first and then onBindSuccess lets the
                        // view move on. Any other status logs and shows the server's errmsg.
                        if (bindPhoneBody.getStatus().equals("ok")) {
                            // 绑定成功

                            view.showToast(ResUtils.getString(ResUtils.getIdentifier("bind_phone_succcess",
                                    "string")));

                            view.onBindSuccess();

                        } else {
                            //绑定失败
                            LogUtils.logError(bindPhoneBody.getErrmsg());

                            view.showToast(bindPhoneBody.getErrmsg());

                        }

                    } else {
                        // 绑定失败
                        view.showToast(ResUtils.getString(ResUtils.getIdentifier
                                ("bind_phone_faild", "string")));
                    }

                } catch (Exception e) {
                    // Exceptions while reading or parsing show the verification-code error text.
                    // This differs from the bind-failed text used for a null parse result or a
                    // transport error.
                    e.printStackTrace();

                    view.showToast(ResUtils.getString(ResUtils.getIdentifier
                            ("verification_code_error", "string")));
                }

            }
        });

    }
}
