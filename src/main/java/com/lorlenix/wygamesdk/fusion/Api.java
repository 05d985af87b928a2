/*
 * Sends the fusion login and create-order requests through RetrofitUtils and reports their outcome
 * to the callbacks held in WyGame's static fields. fusionLogin wraps the given ids, token and
 * nickname in a nested OAuth request. On an "ok" reply with a user, it stores the token in
 * GlobalConfig, saves the account through AccountDao and passes the reply to WyMqttService before
 * reporting success. fusionPay sends the order built from a PaymentInfo and reports the returned
 * order id. Each response body is read as text and parsed with JsonUtils, and parse errors or
 * request errors are reported as localized failure messages.
 */
package com.lorlenix.wygamesdk.fusion;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.account.AccountDao;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauth;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauthApp;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauthUser;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauthUserExtend;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.RequestBodyBuilder;
import com.lorlenix.wygamesdk.utils.ResUtils;

import okhttp3.ResponseBody;

public class Api {
    /**
     * volatile so that the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile Api sInstance = null;

    public static Api getInstance() {
        if (sInstance == null) {
            synchronized (Api.class) {
                if (sInstance == null) {
                    sInstance = new Api();
                }
            }
        }
        return sInstance;
    }

    /**
     * 融合登录接口
     */
    public void fusionLogin(String openId, String ssoId, String token, String openNickName) {
        // The user's extend part is sent as four empty strings; only the token and nickname come
        // from the caller.
        ReqLoginOauthUserExtend extend = new ReqLoginOauthUserExtend("", "", "", "");
        ReqLoginOauthApp app = new ReqLoginOauthApp(ssoId);
        ReqLoginOauthUser user = new ReqLoginOauthUser(token, openNickName, extend);
        ReqLoginOauth oauth = new ReqLoginOauth(app, user, openId);

        // Every positional login field other than the oauth object is passed empty or as "0"; the
        // second argument to login is also "0".
        String body = RequestBodyBuilder.getInstance().login("", "", "", "", "0", "", "", "", "", oauth);
        RetrofitUtils.getInstance().login(body, "0", new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // A null parse result or a reply without a user ends in the login_fail string,
                    // while a non-ok status passes the server's errmsg through.
                    String strJson = ResponseBodyUtils.readString(responseBody);
                    ResultLoginBody resultLoginBody = JsonUtils.fromJson(strJson, ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        // A reply with no status makes equals throw; the catch below turns that
                        // into a login_fail report.
                        if (resultLoginBody.getStatus().equals("ok")) {
                            if (resultLoginBody.getUser() != null) {
                                LoginInfo loginInfo = new LoginInfo(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getToken());
                                // The token is stored globally before the callback runs, so it is
                                // already set when onSuccess is called.
                                GlobalConfig.token = resultLoginBody.getUser().getToken();
                                //保存账号信息到本地
                                String userId = resultLoginBody.getUser().getId();
                                String userName = resultLoginBody.getUser().getName();
                                String userPwd = resultLoginBody.getUser().getPassword();
                                String userToken = resultLoginBody.getUser().getToken();
                                // Each account saved here is tagged with the login_type_visitor
                                // string and an empty icon URI.
                                String userType = ResUtils.getString(ResUtils.getResId("login_type_visitor", "string"));
                                String iconURI = "";
                                AccountDao.saveAccount(userId, userName, userPwd, userToken, userType, iconURI);
                                // The whole reply goes to WyMqttService before the game is told of
                                // the success.
                                WyMqttService.isSub(resultLoginBody);
                                // Every report in this method is guarded by a null check, so with
                                // no callback registered the outcome is dropped.
                                if (WyGame.sIResultFusionSdkLogin != null) {
                                    WyGame.sIResultFusionSdkLogin.onSuccess(loginInfo);
                                }
                            } else {
                                if (WyGame.sIResultFusionSdkLogin != null) {
                                    WyGame.sIResultFusionSdkLogin.onFail(ResUtils.getString(ResUtils.getResId("login_fail", "string")));
                                }
                            }
                        } else {
                            if (WyGame.sIResultFusionSdkLogin != null) {
                                WyGame.sIResultFusionSdkLogin.onFail(resultLoginBody.getErrmsg());
                            }
                            LogUtils.log(resultLoginBody.getErrmsg());
                        }
                    } else {
                        if (WyGame.sIResultFusionSdkLogin != null) {
                            WyGame.sIResultFusionSdkLogin.onFail(ResUtils.getString(ResUtils.getResId("login_fail", "string")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (WyGame.sIResultFusionSdkLogin != null) {
                        WyGame.sIResultFusionSdkLogin.onFail(ResUtils.getString(ResUtils.getResId("login_fail", "string")));
                    }
                }

            }

            @Override
            public void onError(Throwable throwable) {
                // Transport failures also end in login_fail; the throwable's own message is not
                // passed to the callback.
                throwable.printStackTrace();
                if (WyGame.sIResultFusionSdkLogin != null) {
                    WyGame.sIResultFusionSdkLogin.onFail(ResUtils.getString(ResUtils.getResId("login_fail", "string")));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * 创建订单
     */
    public void fusionPay(PaymentInfo paymentInfo) {
        // The whole PaymentInfo is turned into the request body by RequestBodyBuilder.
        String body = RequestBodyBuilder.getInstance().createOrder(paymentInfo);
        RetrofitUtils.getInstance().createOrder(body, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    ResultCreateOrderBody resultCreateOrderBody = JsonUtils.fromJson(ResponseBodyUtils.readString(responseBody), ResultCreateOrderBody.class);
                    if (resultCreateOrderBody != null) {
                        // Three outcomes: an ok reply with an order id calls onSuccess and
                        // returns; a non-ok status reports the server's errmsg and returns;
                        // anything else falls through to the generic pay_fail message, such as a
                        // null parse result, an ok reply without an order, or an order without an
                        // id.
                        if (resultCreateOrderBody.getStatus().equals("ok")) {
                            if (resultCreateOrderBody.getOrder() != null) {
                                if (resultCreateOrderBody.getOrder().getId() != null) {
                                    String orderId = resultCreateOrderBody.getOrder().getId();
                                    // sIResultFusionPay is called here and below without a null
                                    // check, so it must be set before fusionPay is called.
                                    WyGame.sIResultFusionPay.onSuccess(orderId);
                                    return;
                                }
                            }
                        } else {
                            LogUtils.log(resultCreateOrderBody.getErrmsg());
                            WyGame.sIResultFusionPay.onFail(resultCreateOrderBody.getErrmsg());
                            return;
                        }
                    }
                    WyGame.sIResultFusionPay.onFail(ResUtils.getString(ResUtils.getResId("pay_fail", "string")));
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure, or a missing status that makes equals throw, is also
                    // reported as pay_fail.
                    WyGame.sIResultFusionPay.onFail(ResUtils.getString(ResUtils.getResId("pay_fail", "string")));
                }

            }

            @Override
            public void onError(Throwable throwable) {
                // A failed request is reported as pay_fail too.
                WyGame.sIResultFusionPay.onFail(ResUtils.getString(ResUtils.getResId("pay_fail", "string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
