/*
 * Sets the contract for the local pay flow: the view starts a pay through the presenter, which
 * asks the model for order extras and answers by calling the view back.
 */
package com.lorlenix.wygamesdk.pay.local;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.result.ResultOrderExtra.ResultOrderExtraPopup;

import okhttp3.ResponseBody;

public interface LocalPayContract {
    interface PayPresenter extends BasePresenter {
        void startPay(String mOrderId, String payType, String payUrl, String needNativePay);
    }

    interface PayView extends BaseView<PayPresenter> {

        void handlePayResponse(String originalPayType, String payUrl, String needNativePay);

        void dismissLoading();

        /**
         * Receives the original pay values so that a successful popup can resume the same pay.
         */
        void showPopup(ResultOrderExtraPopup popup, String mPayType, String payUrl, String needNativePay);


    }

    interface OrderExtraModel {
        void requestOrderExtra(String order_id, String pay_type, Observer<ResponseBody> callback);
    }
}
