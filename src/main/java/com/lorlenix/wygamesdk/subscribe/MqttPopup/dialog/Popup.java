/*
 * Presenter-view-model contracts for the popup: the view shows a message string, and the model
 * creates an order from PaymentInfo, passing the raw ResponseBody to an RxJava Observer.
 */
package com.lorlenix.wygamesdk.subscribe.MqttPopup.dialog;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;

import okhttp3.ResponseBody;

public interface Popup {

    interface Presenter extends BasePresenter {
    }

    interface View extends BaseView<Presenter> {

        void showMsg(String msg);

    }

    interface Model {

        void createOrder(PaymentInfo paymentInfo, Observer<ResponseBody> subscriber);

    }

}
