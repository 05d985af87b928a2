/*
 * Hosts the payment flow in a frameless, non-cancelable dialog held as a process-wide singleton.
 * showPayDialog stores the payment details or an existing order id and shows the dialog. onCreate
 * then either opens the pay-status check for that order, or validates the details and starts
 * PayPresenterImpl to create an order. A created order puts the local pay screen in the content
 * area. An error reports failure to the SDK pay callback, restores the floating ball and dismisses
 * the dialog.
 */
package com.lorlenix.wygamesdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.base.BaseDialogFragment;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.pay.local.LocalPayFragment;
import com.lorlenix.wygamesdk.pay.local.LocalPayModel;
import com.lorlenix.wygamesdk.pay.local.LocalPayPresenter;
import com.lorlenix.wygamesdk.pay.web.CheckPayStatusFragment;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.view.CommonDialog;

public class PayDialogFrame extends BaseDialogFragment implements PayContract.PayView {

    private PaymentInfo paymentInfo;
    private String orderId;
    private PayContract.PayPresenter presenter;
    /**
     * Static, so a value set by one showPayDialog call stays in force until the next call sets it.
     */
    public static boolean skipValidation = false;
    /**
     * Volatile for the double-checked locking in getInstance; dismissDialog nulls it, so the next
     * getInstance builds a new dialog.
     */
    public static volatile PayDialogFrame instance;

    public static PayDialogFrame getInstance() {
        if (instance == null) {
            synchronized (PayDialogFrame.class) {
                if (instance == null) {
                    instance = new PayDialogFrame();
                }
            }
        }
        return instance;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The order id goes under a key read from a string resource, so the reading fragment has to
     * look up the same key.
     */
    private void showCheckStatus(String orderId) {
        CheckPayStatusFragment checkPayStatusFragment = new CheckPayStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ResUtils.getString(ResUtils.getResId("wy_order_id", "string")), orderId);
        checkPayStatusFragment.setArguments(bundle);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(ResUtils.getResId("content_fl", "id"), checkPayStatusFragment);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, ResUtils.getResId("TransparentTheme", "style"));
        // A non-empty order id takes precedence: paymentInfo is then ignored and no new order is
        // created.
        if (!TextUtils.isEmpty(orderId)) {
            showCheckStatus(orderId);
        } else if (paymentInfo != null) {
            // A failed validation has already dismissed the dialog, so returning here skips
            // creating the presenter.
            if (!skipValidation && !validatePaymentInfo()) {
                return;
            }
            PayModelImpl payModel = new PayModelImpl();
            PayPresenterImpl payPresenter = new PayPresenterImpl(this, payModel);
            payPresenter.start();
        } else {
            showToast(ResUtils.getString(ResUtils.getResId("fill_in_completely", "string")));
            showError(ResUtils.getString(ResUtils.getResId("fill_in_completely", "string")));
        }

    }

    private boolean validatePaymentInfo() {
        // Bill number, amount and uid must all be non-empty; an empty amount, for example, shows
        // the fill-in message, reports a pay failure and dismisses the dialog.
        if (TextUtils.isEmpty(paymentInfo.getCpBillNo()) || TextUtils.isEmpty(paymentInfo.getOrderAmount()) || TextUtils.isEmpty(paymentInfo.getUid())) {
            showToast(ResUtils.getString(ResUtils.getResId("fill_in_completely", "string")));
            showError(ResUtils.getString(ResUtils.getResId("fill_in_completely", "string")));
            dismissDialog();
            return false;
        }
        return true;
    }

    public void bindPresenter(PayContract.PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getResId("wy_activity_pay", "layout"), container, false);
        return view;
    }

    /**
     * The fields are written to this object but the static instance is the one shown, so they
     * reach the shown dialog only when this is called on that instance, as getInstance returns it;
     * onCreate reads them once the dialog is shown.
     */
    public void showPayDialog(Activity activity, PaymentInfo paymentInfo, String order, boolean skipValidation) {
        this.paymentInfo = paymentInfo;
        this.orderId = order;
        PayDialogFrame.skipValidation = skipValidation;
        //订单金额不为空时记录到全局变量orderAmount
        if (paymentInfo != null && paymentInfo.getOrderAmount() != null) {
            FusionUtil.orderAmount = paymentInfo.getOrderAmount();
        }
        if (activity != null) {
            instance.show(activity.getFragmentManager(), "pay");
            //禁用点击其它区域法关闭窗口
            instance.setCancelable(false);
        } else {
            ToastUtils.showLong(ResUtils.getString(ResUtils.getResId("wy_pay_parameter_error", "string")));
            LogUtils.log("支付参数异常，检测到空值参数");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onOrderCreated(ResultCreateOrderBody body) {
        // The child fragment receives the payment details, the whole order body and the order id;
        // the LocalPayPresenter built here is not stored by this class.
        LocalPayFragment fragment = LocalPayFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable("paymentInfo", paymentInfo);
        bundle.putSerializable(ResUtils.getString(ResUtils.getResId("wy_order_info", "string")), body);
        bundle.putString(ResUtils.getString(ResUtils.getResId("wy_order_id", "string")), body.getOrder().getId());
        fragment.setArguments(bundle);
        LocalPayModel localPayModel = new LocalPayModel();
        new LocalPayPresenter(localPayModel, fragment);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(ResUtils.getResId("content_fl", "id"), fragment);
        transaction.commit();
    }

    @Override
    public void showError(String error) {
        // The callback always gets the generic pay-failure text; the specific error appears only
        // in the dialog below.
        if (SdkManager.payCallback != null) {
            SdkManager.payCallback.onFail(ResUtils.getString(ResUtils.getResId("pay_fail", "string")));
        }
        InitUtil.isShowFloatBall = true;
        SdkManager.showFloatBall();
        // The singleton is dismissed and cleared before the error dialog opens, so the message
        // appears in its own CommonDialog with a single confirm button.
        dismissDialog();
        CommonDialog commonDialog = new CommonDialog(getActivity(), true, ResUtils.getResId("my_dialog", "style"), error, new CommonDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                dialog.dismiss();
            }
        }).setPositiveButton(ResUtils.getString(ResUtils.getResId("wy_game_confirm", "string"))).setNegativeButton("").setTitle("");
        commonDialog.show();
    }

    public void showToast(String message) {
        ToastUtils.show(message);
    }


    @Override
    public PaymentInfo getPaymentInfo() {
        // Null when no details were stored, as when only an order id was given.
        if (paymentInfo != null) {
            return paymentInfo;
        }
        return null;
    }

    public void dismissDialog() {
        // Dismisses the shared instance, which need not be this object, and nulls it so a later
        // getInstance starts fresh.
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }

    @Override
    public void setPresenter(PayContract.PayPresenter presenter) {
        bindPresenter(presenter);
    }

}
