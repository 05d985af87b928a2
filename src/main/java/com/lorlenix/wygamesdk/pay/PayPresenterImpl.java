/*
 * Creates an order on the server and copies the returned payment methods into GlobalConfig. start
 * sends the view's PaymentInfo through the model, and the response is parsed as JSON. With status
 * "ok" and a non-null order and method list, up to four methods fill the payMethod1 to payMethod4
 * slots before onOrderCreated is called. Every other outcome, including transport errors and
 * parsing exceptions, ends in view.showError, which in PayDialogFrame reports failure and closes
 * the dialog.
 */
package com.lorlenix.wygamesdk.pay;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderPaymentMethod;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;

import java.util.List;

import okhttp3.ResponseBody;

public class PayPresenterImpl implements PayContract.PayPresenter {
    private PayContract.PayView view;
    private PayContract.PayModel model;

    /**
     * Registers with the view through setPresenter, so PayDialogFrame holds it once this
     * constructor returns.
     */
    public PayPresenterImpl(PayContract.PayView view, PayContract.PayModel model) {
        this.view = view;
        this.model = model;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Sends whatever getPaymentInfo returns at call time; PayDialogFrame calls start only when
        // that value is non-null.
        model.createOrder(view.getPaymentInfo(), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                handleCreateOrderResponse(responseBody);
            }

            @Override
            public void onError(Throwable e) {
                // Transport failures get the generic request-failure text rather than a server
                // message.
                view.showError(ResUtils.getString(ResUtils.getResId("pay_request_fail", "string")));
            }

            @Override
            public void onComplete() {

            }

            private void handleCreateOrderResponse(ResponseBody responseBody) {
                try {
                    String json = ResponseBodyUtils.toText(responseBody);
                    ResultCreateOrderBody result = JsonUtils.fromJson(json, ResultCreateOrderBody.class);
                    if (result != null) {
                        // A null status throws and is caught below, ending in the generic failure
                        // text.
                        if (result.getStatus().equals("ok")) {
                            // Status "ok" without an order or method list still counts as failure
                            // and shows the server's errmsg.
                            if (result.getOrder() != null && result.getOrder().getPay_method() != null) {
                                List<ResultCreateOrderPaymentMethod> paymentMethods = result.getOrder().getPay_method();
                                // Each method goes to the slot of the first list position with the
                                // same name, checked from position 0 to 3. With distinct names,
                                // entry i lands in slot i+1, and a fifth or later entry matches no
                                // branch and is dropped. Example: for methods A and B, A matches
                                // position 0 and fills slot 1; B differs from A, matches position
                                // 1 and fills slot 2.
                                for (ResultCreateOrderPaymentMethod paymentMethod : paymentMethods) {
                                    // A null name throws here and ends in the catch as a request
                                    // failure.
                                    if (paymentMethod.getName().equals(paymentMethods.get(0).getName())) {
                                        // A null field leaves the earlier global value in place,
                                        // except popup, which falls back to an empty string.
                                        if (paymentMethod.getLogo() != null) {
                                            GlobalConfig.payMethod1Logo = paymentMethod.getLogo();
                                        }
                                        if (paymentMethod.getName() != null) {
                                            GlobalConfig.payMethod1Name = paymentMethod.getName();
                                        }
                                        if (paymentMethod.getOrder_url() != null) {
                                            GlobalConfig.payMethod1OrderUrl = paymentMethod.getOrder_url();
                                        }
                                        if (paymentMethod.getType() != null) {
                                            GlobalConfig.payMethod1Type = paymentMethod.getType();
                                        }
                                        if (paymentMethod.getPopup() != null) {
                                            GlobalConfig.payMethod1Popup = paymentMethod.getPopup();
                                        } else {
                                            GlobalConfig.payMethod1Popup = "";
                                        }

                                        // Filling a slot clears the logos of all higher slots, so
                                        // after the loop every slot past the last filled one has
                                        // an empty logo; their names, URLs and types are not
                                        // cleared. Example: with two methods, slot 1 clears logos
                                        // 2 to 4, then slot 2 sets logo 2 and clears 3 and 4.
                                        GlobalConfig.payMethod2Logo = "";
                                        GlobalConfig.payMethod3Logo = "";
                                        GlobalConfig.payMethod4Logo = "";
                                    } else if (paymentMethod.getName().equals(paymentMethods.get(1).getName())) {
                                        if (paymentMethod.getLogo() != null) {
                                            GlobalConfig.payMethod2Logo = paymentMethod.getLogo();
                                        }
                                        if (paymentMethod.getName() != null) {
                                            GlobalConfig.payMethod2Name = paymentMethod.getName();
                                        }
                                        if (paymentMethod.getOrder_url() != null) {
                                            GlobalConfig.payMethod2OrderUrl = paymentMethod.getOrder_url();
                                        }
                                        if (paymentMethod.getType() != null) {
                                            GlobalConfig.payMethod2Type = paymentMethod.getType();
                                        }
                                        if (paymentMethod.getPopup() != null) {
                                            GlobalConfig.payMethod2Popup = paymentMethod.getPopup();
                                        } else {
                                            GlobalConfig.payMethod2Popup = "";
                                        }
                                        GlobalConfig.payMethod3Logo = "";
                                        GlobalConfig.payMethod4Logo = "";
                                    } else if (paymentMethod.getName().equals(paymentMethods.get(2).getName())) {
                                        if (paymentMethod.getLogo() != null) {
                                            GlobalConfig.payMethod3Logo = paymentMethod.getLogo();
                                        }
                                        if (paymentMethod.getName() != null) {
                                            GlobalConfig.payMethod3Name = paymentMethod.getName();
                                        }
                                        if (paymentMethod.getOrder_url() != null) {
                                            GlobalConfig.payMethod3OrderUrl = paymentMethod.getOrder_url();
                                        }
                                        if (paymentMethod.getType() != null) {
                                            GlobalConfig.payMethod3Type = paymentMethod.getType();
                                        }
                                        if (paymentMethod.getPopup() != null) {
                                            GlobalConfig.payMethod3Popup = paymentMethod.getPopup();
                                        } else {
                                            GlobalConfig.payMethod3Popup = "";
                                        }
                                        GlobalConfig.payMethod4Logo = "";
                                    } else if (paymentMethod.getName().equals(paymentMethods.get(3).getName())) {
                                        if (paymentMethod.getLogo() != null) {
                                            GlobalConfig.payMethod4Logo = paymentMethod.getLogo();
                                        }
                                        if (paymentMethod.getName() != null) {
                                            GlobalConfig.payMethod4Name = paymentMethod.getName();
                                        }
                                        if (paymentMethod.getOrder_url() != null) {
                                            GlobalConfig.payMethod4OrderUrl = paymentMethod.getOrder_url();
                                        }
                                        if (paymentMethod.getType() != null) {
                                            GlobalConfig.payMethod4Type = paymentMethod.getType();
                                        }
                                        if (paymentMethod.getPopup() != null) {
                                            GlobalConfig.payMethod4Popup = paymentMethod.getPopup();
                                        } else {
                                            GlobalConfig.payMethod4Popup = "";
                                        }
                                    }

                                }
                                // Runs after the loop, so GlobalConfig is filled before
                                // onOrderCreated builds the next screen.
                                view.onOrderCreated(result);
                            } else {
                                view.showError(result.getErrmsg());
                            }
                        } else {
                            LogUtils.log(result.getErrmsg());
                            // The server's errmsg is logged and passed to the view unchanged.
                            view.showError(result.getErrmsg());
                        }
                    } else {
                        // A null parse result gets the generic failure text.
                        view.showError(ResUtils.getString(ResUtils.getResId("pay_request_fail", "string")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while reading or parsing, including the null dereferences
                    // above, ends here; unlike the error-status branch it is not logged through
                    // LogUtils.
                    view.showError(ResUtils.getString(ResUtils.getResId("pay_request_fail", "string")));
                }
            }
        });
    }
}
