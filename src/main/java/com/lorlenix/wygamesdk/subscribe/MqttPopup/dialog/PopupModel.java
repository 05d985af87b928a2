/*
 * Builds an order request body from the payment info and passes it, together with the caller's
 * observer, to the shared Retrofit client, which delivers the raw response body.
 */
package com.lorlenix.wygamesdk.subscribe.MqttPopup.dialog;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.RequestBodyBuilder;

import okhttp3.ResponseBody;

/**
 * Model接口的最终实现
 */
public class PopupModel implements Popup.Model {

    @Override
    public void createOrder(PaymentInfo paymentInfo, Observer<ResponseBody> observer) {
        RetrofitUtils.getInstance().createOrder(RequestBodyBuilder.getInstance().createOrder(paymentInfo), observer);
    }
}
