/*
 * Runs the password change: submit reads both passwords from the view, rejects either one shorter
 * than the configured minimum, encrypts both and sends them through the model. The response is
 * parsed as JSON. Status "ok" ends the session, stores the new encrypted password locally and
 * switches account one second later; any other outcome only shows a toast. start does nothing, so
 * submit is the only entry point.
 */
package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import android.os.Handler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.account.AccountDao;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.result.ResultChangePwd.ResultChangePwdBody;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.utils.EncryptUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;

import okhttp3.ResponseBody;

public class ChangePwdPresenterImpl implements ChangePwdContract.ChangePwdPresenter {
    private ChangePwdContract.ChangePwdView view;
    private ChangePwdContract.ChangePwdModel model;

    /**
     * Registers itself with the view, so the view can call submit as soon as this constructor
     * returns.
     */
    public ChangePwdPresenterImpl(ChangePwdContract.ChangePwdView view, ChangePwdContract.ChangePwdModel model) {
        this.view = view;
        this.model = model;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void submit() {
        String old = view.getOldPassword();
        String newPwd = view.getNewPassword();
        // Both lengths are checked against the same integer resource; with a minimum of 6, an old
        // password of 8 and a new one of 5 characters stops here with the length toast, and no
        // request is sent.
        if (newPwd.length() < ResUtils.getInteger(ResUtils.getResId("pwd_min_length", "integer"))
                || old.length() < ResUtils.getInteger(ResUtils.getResId("pwd_min_length", "integer"))) {
            view.showToast(ResUtils.getString(ResUtils.getResId("pwd_length", "string")));
            return;
        }
        // Kept final so the observer below can still use newPwdEnc when the response arrives.
        final String oldPwdEnc = EncryptUtils.encrypt(old);
        final String newPwdEnc = EncryptUtils.encrypt(newPwd);
        model.changePwd(oldPwdEnc, newPwdEnc, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                handleResponse(responseBody);
            }

            @Override
            public void onError(Throwable e) {
                // Transport failures show the same failure text as a response that cannot be
                // parsed.
                view.showToast(ResUtils.getString(ResUtils.getResId("recover_pwd_fail", "string")));
            }

            @Override
            public void onComplete() {

            }

            private void handleResponse(ResponseBody responseBody) {
                try {
                    String json = ResponseBodyUtils.toText(responseBody);
                    ResultChangePwdBody result = JsonUtils.fromJson(json, ResultChangePwdBody.class);
                    if (result != null) {
                        // A null status throws here and is handled by the catch below as a
                        // failure.
                        if (result.getStatus().equals("ok")) {
                            view.onPasswordChanged();
                            FloatingMagnetView.removeFloatBallSidebar();
                            SdkManager.removeFloatBall();
                            if (WyGame.sSwitchAccountListener != null) {
                                WyGame.sSwitchAccountListener.onLogout();
                            }
                            // The locally stored password for the current uid becomes the
                            // encrypted value, the same form sent to the server.
                            AccountDao.updatePassword(GlobalConfig.uid, newPwdEnc);
                            // new Handler() binds to the looper of the thread delivering onNext,
                            // and the account switch runs on it after 1000 ms.
                            Handler handler=new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    WyGame.switchAccount();
                                }
                            },1000);

                        } else {
                            // The server's error message is logged and shown unchanged.
                            LogUtils.log(result.getErrmsg());
                            view.showToast(result.getErrmsg());
                        }
                    } else {
                        view.showToast(ResUtils.getString(ResUtils.getResId("recover_pwd_fail", "string")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.log("Exception:" + e);
                    view.showToast(ResUtils.getString(ResUtils.getResId("recover_pwd_fail", "string")));
                }
            }
        });
    }
}
