/*
 * Handles the step between choosing a pay method and paying. It requests order extras for the
 * order and pay type, then tells the view how to go on. A popup is shown only when the reply
 * parses, has status "ok" and carries a popup. Any other outcome, including a network error or a
 * parse exception, falls through to handlePayResponse with the original values, so a failed extras
 * request never stops the pay. The loading is dismissed before either branch.
 */
package com.lorlenix.wygamesdk.pay.local;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.result.ResultOrderExtra.ResultOrderExtraBody;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;

import okhttp3.ResponseBody;

public class LocalPayPresenter implements LocalPayContract.PayPresenter {
    private LocalPayContract.OrderExtraModel model;
    private LocalPayContract.PayView view;

    public LocalPayPresenter(LocalPayContract.OrderExtraModel model, LocalPayContract.PayView view) {
        this.model = model;
        this.view = view;
        // Registers itself with the view, which is how the fragment gets its presenter; the
        // fragment's startPay calls need this constructor to have run.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void startPay(String mOrderId, final String payType, final String payUrl, final String needNativePay) {
        model.requestOrderExtra(mOrderId, payType, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleBody((ResponseBody) o);
            }

            @Override
            public void onError(Throwable e) {
                // Falls back to the plain pay path with the arguments unchanged.
                view.dismissLoading();
                view.handlePayResponse(payType, payUrl, needNativePay);
            }

            public void handleBody(ResponseBody responseBody) {
                view.dismissLoading();
                try {
                    ResultOrderExtraBody orderExtra = JsonUtils.fromJson(ResponseBodyUtils.readBody(responseBody), ResultOrderExtraBody.class);
                    if (orderExtra != null) {
                        if (orderExtra.getStatus().equals("ok")) {
                            if (orderExtra.getPopup() != null) {
                                view.showPopup(orderExtra.getPopup(), payType, payUrl, needNativePay);
                            } else {
                                view.handlePayResponse(payType, payUrl, needNativePay);
                            }
                        } else {
                            // A status other than "ok" only logs errmsg and still continues the
                            // pay.
                            LogUtils.log(orderExtra.getErrmsg());
                            view.handlePayResponse(payType, payUrl, needNativePay);
                        }
                    } else {
                        view.handlePayResponse(payType, payUrl, needNativePay);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.handlePayResponse(payType, payUrl, needNativePay);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
