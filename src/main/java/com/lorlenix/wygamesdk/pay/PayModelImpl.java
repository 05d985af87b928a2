/*
 * Builds the create-order request body from PaymentInfo and posts it through the shared Retrofit
 * client, passing the observer on so the presenter receives the raw response.
 */
package com.lorlenix.wygamesdk.pay;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.utils.RequestBodyBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

public class PayModelImpl implements PayContract.PayModel {
    @Override
    public void createOrder(PaymentInfo paymentInfo, Observer<ResponseBody> responseCallback) {
        //创建订单
        RetrofitUtils.getInstance().createOrder(RequestBodyBuilder.getInstance().createOrder(paymentInfo), responseCallback);
    }
}
