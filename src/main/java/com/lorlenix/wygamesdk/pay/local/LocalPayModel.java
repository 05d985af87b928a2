/*
 * Sends the order-extra request for an order and pay type: RequestBodyBuilder builds the body,
 * RetrofitUtils runs the call, and the given observer receives the raw response.
 */
package com.lorlenix.wygamesdk.pay.local;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.utils.RequestBodyBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

public class LocalPayModel implements LocalPayContract.OrderExtraModel {

    @Override
    public void requestOrderExtra(String order_id, String pay_type, Observer<ResponseBody> callback) {
        RetrofitUtils.getInstance().orderExtra(
                RequestBodyBuilder.getInstance().orderExtra(order_id, pay_type),
                callback
        );
    }
}
