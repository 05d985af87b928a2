/*
 * Bridge object whose @JavascriptInterface methods a page in the given WebView can call. The
 * getters hand the page values read from GlobalConfig. getServices passes the configured services
 * value to ResUtils.openServices, and isApkInstall asks PackageUtils whether a package is
 * installed. coinPay turns an order JSON into a PaymentInfo and starts WyGame.h5CoinPay. It
 * reports the outcome back into the same WebView by calling the page's wyPay_Callback with the
 * result string.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.req.ReqCreateOrder.ReqCreateOrderBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.init.WebGameActivity;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.PackageUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

/**
 * Des: js调用java方法
 */

public class JsInterface {

    private Activity activity;
    private WebView webView;

    public JsInterface(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Returns an empty string for a null or empty token, so the page always gets a string.
     */
    @JavascriptInterface
    public String getToken() {

        if (!TextUtils.isEmpty(GlobalConfig.token))
            return GlobalConfig.token;

        return "";
    }

    @JavascriptInterface
    public String getUid() {

        // Returned unchanged, without the empty-string fallback that getToken and getApiUrl use.
        return GlobalConfig.uid;
    }

    @JavascriptInterface
    public void getServices() {

        // Does nothing when no services value is configured.
        if (!TextUtils.isEmpty(GlobalConfig.services))
            ResUtils.openServices(GlobalConfig.services);
    }

    @JavascriptInterface
    public String getVersionCode() {

        return GlobalConfig.versionCode;
    }

    @JavascriptInterface
    public String getApiUrl() {

        if (!TextUtils.isEmpty(GlobalConfig.apiUrl))
            return GlobalConfig.apiUrl;
        return "";
    }

    /**
     * Maps order.item, order.item_id and order.amount onto subject, subjectId and orderAmount, and
     * user.id onto uid. If body, order or user is missing, those fields stay unset, but the
     * payment is still started. Any exception is printed and swallowed, and then the page gets no
     * callback.
     */
    @JavascriptInterface
    public void coinPay(String objStr) {
        try {
            final PaymentInfo payment = new PaymentInfo();
            ReqCreateOrderBody body = JsonUtils.fromJson(objStr, ReqCreateOrderBody.class);
            if (body != null) {
                if (body.getOrder() != null) {
                    payment.setSubject(body.getOrder().getItem());
                    payment.setSubjectId(body.getOrder().getItem_id());
                    payment.setOrderAmount(body.getOrder().getAmount());
                }
                if (body.getUser() != null) {
                    payment.setUid(body.getUser().getId());
                }
            }

            // With no activity, no payment starts and the page is never called back.
            if (activity != null) {
                WyGame.h5CoinPay(activity, payment, new IResult<String>() {
                    @Override
                    public void onSuccess(String data) {
                        ToastUtils.show(ResUtils.getString(ResUtils.getResId("pay_success", "string")));
                        // escapeJs is applied before the data goes inside the single-quoted
                        // literal of the javascript: URL. Only on success is the floating ball
                        // sidebar removed after the callback.
                        webView.loadUrl(String.format("javascript:wyPay_Callback('%s')", WebGameActivity.escapeJs(data)));
                        FloatingMagnetView.removeFloatBallSidebar();
                    }

                    @Override
                    public void onFail(String data) {
                        ToastUtils.show(ResUtils.getString(ResUtils.getResId("pay_fail", "string")));
                        // Failure sends the result to the same wyPay_Callback, so the page tells
                        // success from failure by the data alone.
                        webView.loadUrl(String.format("javascript:wyPay_Callback('%s')", WebGameActivity.escapeJs(data)));
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public boolean isApkInstall(String packageName){
        // Checks using the application context from ResUtils, not the bridge's activity.
        return PackageUtils.isPackageInstalled(ResUtils.getContext(), packageName);
    }


}
