/*
 * Declares the roles of the order-creation step: the model posts the payment details, the
 * presenter's start sends the request, and the view supplies PaymentInfo and receives either the
 * created order or an error message.
 */
package com.lorlenix.wygamesdk.pay;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;

import okhttp3.ResponseBody;

/**
 * 此合约的描述：RMB支付流程合约类
 */
public interface PayContract {
    interface PayView extends BaseView<PayPresenter> {
        PaymentInfo getPaymentInfo();
        void onOrderCreated(ResultCreateOrderBody body);
        void showError(String error);

    }

    interface PayPresenter extends BasePresenter {

    }

    interface PayModel{
        void createOrder(PaymentInfo paymentInfo, Observer<ResponseBody> paymentInfoResponseCallback);
    }

}
