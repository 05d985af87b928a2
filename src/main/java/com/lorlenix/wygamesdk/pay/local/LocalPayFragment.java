/*
 * Shows the local pay screen for an order and carries a chosen pay method through to payment. It
 * lists the order's pay methods, starts a pay for the chosen one through the presenter, and then
 * acts on the presenter's answer by showing a popup, opening a web pay page or handing the URL to
 * ResUtils.openUrl. A click or the continue button shows a loading dialog and then calls startPay,
 * and the presenter dismisses that loading before calling handlePayResponse or showPopup. Once a
 * web page is opened, the paying flag blocks cancel and a second web pay. Success, failure and
 * cancel report to SdkManager.payCallback and then close the pay dialog through resetPayState.
 */
package com.lorlenix.wygamesdk.pay.local;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.result.ResultAliPay;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderPaymentMethod;
import com.lorlenix.wygamesdk.bean.result.ResultOrderExtra.ResultOrderExtraPopup;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.pay.web.WebPayFragment;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.AppInfoUtils;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LocalPayFragment extends BaseFragment implements View.OnClickListener, LocalPayContract.PayView {
    private ImageView closeButton;
    private LocalPayContract.PayPresenter presenter;
    private LinearLayout payLayout;
    private Button continueButton;
    private TextView customerServicePhoneText;
    /**
     * Set once a web pay page is opened, and while it is true, cancelPay and tryWebPay return
     * early; only the 1001 message resets it.
     */
    private boolean paying = false;
    private ProgressDialog progressDialog;
    private PaymentInfo paymentInfo;
    private ListView payMethodList;
    private ArrayList<Map<String, Object>> payMethodData;
    private ResultCreateOrderBody orderBody;
    /**
     * Stays empty until onCreate reads it from the arguments, and is then passed to startPay, the
     * web pay page and SdkManager.pendingOrderId.
     */
    private String orderId = "";
    /**
     * The timer and its task exist only between startTimeoutTimer and dismissLoading.
     */
    private Timer timer;
    private TimerTask timerTask = null;
    /**
     * Index into the order's pay methods that the continue button uses; 0 matches the row the
     * adapter checks at first.
     */
    private int selectedIndex = 0;
    /**
     * Bound to the looper of the thread that constructs the fragment, so the timer tick and the
     * pay result are handled on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Timer tick: closes the loading dialog, which also stops the timer.
                case 99: {
                    LocalPayFragment.this.dismissLoading();
                    break;
                }
                // The pay result arrives as a map in msg.obj; only the status string "9000" counts
                // as success, and any other status is a failure.
                case 1001: {
                    @SuppressWarnings("unchecked")
                    ResultAliPay resultAliPay = new ResultAliPay((Map<String, String>) msg.obj);
                    String resultStatus = resultAliPay.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LocalPayFragment.this.onPaySuccess();
                    } else {
                        LocalPayFragment.this.onPayFail("支付失败");
                    }
                    // 支付结束，重置状态
                    LocalPayFragment.this.paying = false;
                }
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, orderId stays empty and orderBody stays null, so no method list is
        // built and the continue button ends in onPayFail.
        Bundle args = getArguments();
        if (args != null) {
            paymentInfo = args.getParcelable("paymentInfo");
            // The argument keys are themselves read from string resources, so the caller must use
            // the same resource strings as keys.
            orderId = args.getString(ResUtils.getString(ResUtils.getResId("wy_order_id", "string")));
            orderBody = (ResultCreateOrderBody) args.getSerializable(ResUtils.getString(ResUtils.getResId("wy_order_info", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(
                ResUtils.getResId("wy_fragment_local_pay", "layout"), container,
                false);
        // 防止穿透
        contentView.setOnTouchListener(this);
        bindViews(contentView);
        return contentView;
    }

    private void bindViews(View view) {
        payLayout = view.findViewById(ResUtils.getResId("wy_pay_ll", "id"));
        customerServicePhoneText = (TextView) view.findViewById(ResUtils.getResId("customer_service_phone_tv", "id"));
        closeButton = (ImageView) view.findViewById(ResUtils.getResId("close_pay_iv", "id"));
        continueButton = (Button) view.findViewById(ResUtils.getResId("wy_continue_pay_btn", "id"));
        payMethodList = (ListView) view.findViewById(ResUtils.getResId("wy_pay_list_view", "id"));
        closeButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        // Builds one map per pay method, keyed by the row view names that the adapter reads.
        if (orderBody != null && orderBody.getOrder().getPay_method() != null) {
            payMethodData = new ArrayList<>();
            List<ResultCreateOrderPaymentMethod> mMethods = orderBody.getOrder().getPay_method();
            for (int i = 0; i < mMethods.size(); i++) {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("wy_pay_info_type_title", mMethods.get(i).getName());
                // A note containing <b> is split around its last <b>...</b> pair, so "save
                // <b>5</b> now" gives extend1 "save ", extend2 "5" and extend3 " now". If </b> is
                // missing, lastIndexOf returns -1 and substring throws; the catch then leaves the
                // row with no note parts, so the adapter hides the note area.
                if (!TextUtils.isEmpty(mMethods.get(i).getNote()) && mMethods.get(i).getNote().contains("<b>")) {
                    try {
                        String extend1 = mMethods.get(i).getNote().substring(0, mMethods.get(i).getNote().lastIndexOf("<b>"));
                        String extend2 = mMethods.get(i).getNote().substring(mMethods.get(i).getNote().lastIndexOf("<b>") + 3, mMethods.get(i).getNote().lastIndexOf("</b>"));
                        String extend3 = mMethods.get(i).getNote().substring(mMethods.get(i).getNote().lastIndexOf("</b>") + 4);
                        item.put("wy_pay_info_type_extend1", extend1);
                        item.put("wy_pay_info_type_extend2", extend2);
                        item.put("wy_pay_info_type_extend3", extend3);
                    } catch (Exception e) {

                    }
                } else if (!TextUtils.isEmpty(mMethods.get(i).getNote())) {
                    item.put("wy_pay_info_type_extend1", mMethods.get(i).getNote());
                } else {
                    item.put("wy_pay_info_type_extend1", "");
                    item.put("wy_pay_info_type_extend2", "");
                    item.put("wy_pay_info_type_extend3", "");
                }

                item.put("wy_pay_left_icon", mMethods.get(i).getLogo());
                // Only the first row starts with the checked icon, matching the initial selection.
                item.put("wy_pay_right_icon", ResUtils.getResId(i == 0 ? "wy_iv_coupon_true" : "wy_iv_pay_un_check", "drawable"));
                payMethodData.add(item);

            }
            PayMethodAdapter payMethodAdapter = new PayMethodAdapter(payMethodData, ResUtils.getContext(), ResUtils.getResId("wy_pay_list_item", "layout"));

            payMethodList.setAdapter(payMethodAdapter);

            // Keeps the tapped position so that the continue button pays with it.
            payMethodAdapter.setOnItemSelectListener(new PayMethodAdapter.OnItemSelectListener() {
                @Override
                public void onItemSelected(View view, int position, boolean isSelect) {
                    selectedIndex = position;
                }
            });
        }
        ViewUtils.applyLayoutStyle(payLayout);
        ViewUtils.applyButtonStyle(continueButton);
    }

    public static LocalPayFragment newInstance() {
        return new LocalPayFragment();
    }

    private void setCustomerServicePhone() {
        if (customerServicePhoneText != null) {
            customerServicePhoneText.setText(GlobalConfig.customerServicePhone);
        }
    }

    /**
     * Ignored while a web pay is in progress; otherwise it reports the cancel message as a failure
     * and closes the pay screen.
     */
    private void cancelPay() {
        if (paying) {
            return;
        }
        if (SdkManager.payCallback != null) {
            SdkManager.payCallback.onFail(ResUtils.getString(ResUtils.getResId("already_cancel_pay", "string")));
        }
        resetPayState();
    }

    private void markPaying() {
        paying = true;
    }

    /**
     * Reuses one dialog while it exists. The user cannot dismiss it, so it closes only through
     * dismissLoading, which the timer tick, the presenter, onPause and onStop all call.
     */
    public void showLoading(Context context, String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
        startTimeoutTimer();
    }

    @Override
    public void showPopup(ResultOrderExtraPopup popup, String payType, String payUrl, String needNativePay) {
        // Each flag is true only for "1". Shade close stays on unless the value is exactly "0",
        // and landscape defaults to "0" when no style is given.
        boolean isAlpha = popup.getIs_alpha().equals("1") ? true : false;
        boolean isCloseButton = popup.getClose_button().equals("1") ? true : false;
        String isLandscape = popup.getStyle() != null && popup.getStyle().getLandscape() != null ? popup.getStyle().getLandscape() : "0";
        int width = 0, height = 0;
        // Without a style, width and height stay 0; with one, both must be integer strings or
        // parseInt throws.
        if (popup.getStyle() != null) {
            width = AppInfoUtils.convertSize(Integer.parseInt(popup.getStyle().getWidth()));
            height = AppInfoUtils.convertSize(Integer.parseInt(popup.getStyle().getHeight()));
        }
        String popupUrl = ResUtils.formatUrl(popup.getUrl());
        boolean isShadeClose = (popup.getShade_close() != null && popup.getShade_close().equals("0")) ? false : true;
        // With an empty URL the method returns without showing anything; the presenter has already
        // dismissed the loading.
        if (!TextUtils.isEmpty(popupUrl)) {
            // 关闭悬浮球
            FloatingMagnetView.removeFloatBallSidebar();
            // When the popup ends in success, the pay resumes through handlePayResponse with the
            // same values; a failure ends the pay through onPayFail.
            SdkManager.showPopupDialog(getActivity(), width, height, popupUrl, isShadeClose, isAlpha, isCloseButton, isLandscape, payType, new IResult() {
                @Override
                public void onSuccess(Object o) {
                    handleSuccess((String) o);
                }

                @Override
                public void onFail(String errorMsg) {
                    onPayFail(errorMsg);
                }

                public void handleSuccess(String s) {
                    handlePayResponse(payType, payUrl, needNativePay);
                }
            });
        }
    }

    public void attachPresenter(LocalPayContract.PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setPresenter(LocalPayContract.PayPresenter presenter) {
        attachPresenter(presenter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setCustomerServicePhone();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handlePayResponse(String payType, String payUrl, String needNativePay) {
        // A needNativePay of "1" marks the SDK as paying, records the pending order, closes the
        // pay screen and hands the URL to ResUtils.openUrl.
        if (!TextUtils.isEmpty(needNativePay) && needNativePay.equals("1")) {
            SdkManager.isPaying = true;
            SdkManager.pendingOrderId = orderId;
            resetPayState();
            ResUtils.openUrl(payUrl);
        } else {
            // Otherwise only an h5 type with a non-empty URL goes on. For example, "alipay_h5"
            // opens the web page with isShowWebPay false, while any other h5 type sets
            // SdkManager.isPaying and opens it with true. Anything else only shows a toast and
            // leaves the pay screen open.
            if (payType.contains("h5") && !payUrl.equals("")) {
                if (payType.contains("weixin") || payType.contains("alipay")) {
                    tryWebPay(payUrl, false);
                } else {
                    SdkManager.isPaying = true;
                    tryWebPay(payUrl, true);
                }
            } else {
                ToastUtils.show("支付配置异常");
            }
        }
    }

    /**
     * Used for the four fixed method views. The loading dialog must be shown before startPay,
     * because the presenter dismisses it on every outcome.
     */
    private void startPayment(String payType, String payUrl, String needNativePay) {
        showLoading(getActivity(), "正在等待支付中...");
        presenter.startPay(orderId, payType, payUrl, needNativePay);
    }

    private void payWithMethod(int index) {
        // Falls back to onPayFail when there is no order, the index is past the end, or the entry
        // is null.
        if (orderBody != null && index < orderBody.getOrder().getPay_method().size()) {
            ResultCreateOrderPaymentMethod mMethod = orderBody.getOrder().getPay_method().get(index);
            if (mMethod != null) {
                showLoading(getActivity(), "正在等待支付中...");
                // The method's popup value goes in the needNativePay slot, so a popup of "1" leads
                // to the native path in handlePayResponse.
                presenter.startPay(orderId, mMethod.getType(), mMethod.getOrder_url(), mMethod.getPopup());
                return;
            }
        }
        onPayFail(ResUtils.getString(ResUtils.getResId("pay_fail", "string")));
    }

    @Override
    public void onClick(View v) {
        // Drops repeated fast taps before any pay starts.
        if (ResUtils.isFastClick()) {
            return;
        }
        String payType = "";
        String payUrl = "";
        String isPopup = "";
        // The four fixed method views take their type, order URL and popup value from GlobalConfig
        // slots 1 to 4. Close and continue return after their own action, and unknown views do
        // nothing.
        if (v.getId() == ResUtils.getResId("alipay_ll", "id")) { // 支付宝
            payType = GlobalConfig.payMethod1Type;
            payUrl = GlobalConfig.payMethod1OrderUrl;
            isPopup = GlobalConfig.payMethod1Popup;
        } else if (v.getId() == ResUtils.getResId("wechat_ll", "id")) { // 微信
            payType = GlobalConfig.payMethod2Type;
            payUrl = GlobalConfig.payMethod2OrderUrl;
            isPopup = GlobalConfig.payMethod2Popup;
        } else if (v.getId() == ResUtils.getResId("platfrom_currency_ll", "id")) { // 平台币
            payType = GlobalConfig.payMethod3Type;
            payUrl = GlobalConfig.payMethod3OrderUrl;
            isPopup = GlobalConfig.payMethod3Popup;
        } else if (v.getId() == ResUtils.getResId("wy_other_pay_ll", "id")) { // 其它支付
            payType = GlobalConfig.payMethod4Type;
            payUrl = GlobalConfig.payMethod4OrderUrl;
            isPopup = GlobalConfig.payMethod4Popup;
        } else if (v.getId() == ResUtils.getResId("close_pay_iv", "id")) {
            cancelPay();
            return;
        } else if (v.getId() == ResUtils.getResId("wy_continue_pay_btn", "id")) {
            payWithMethod(selectedIndex);
            return;
        } else {
            return;
        }
        startPayment(payType, payUrl, isPopup);
    }

    /**
     * Passes the order id, the pay URL and the show flag to a new WebPayFragment and shows it in
     * content_fl.
     */
    public void showWebPage(String payUrl, boolean isShowWebPay) {
        WebPayFragment webPayFragment = WebPayFragment.newInstance();
        Bundle args = new Bundle();
        args.putString(ResUtils.getString(ResUtils.getResId("wy_order_id", "string")), orderId);
        args.putString(ResUtils.getString(ResUtils.getResId("key_pay_url", "string")), payUrl);
        args.putBoolean("is_show_web_pay", isShowWebPay);
        webPayFragment.setArguments(args);
        FragmentUtils.showFragment(getFragmentManager(), webPayFragment, ResUtils.getResId("content_fl", "id"));
    }

    @Override
    public void dismissLoading() {
        // Cancels both the timer and its task so that no later tick posts another 99 message.
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
        // The popup dialog is closed only when a progress dialog was showing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
            SdkManager.closePopupDialog();
        }
    }

    public void onPaySuccess() {
        if (SdkManager.payCallback != null) {
            SdkManager.payCallback.onSuccess(ResUtils.getString(ResUtils.getResId("pay_success", "string")));
        }
        resetPayState();
    }

    /**
     * 关闭加载框并关闭支付界面
     */
    public void resetPayState() {
        dismissLoading();
        SdkManager.closePayDialog();
    }

    public void onPayFail(String msg) {
        if (SdkManager.payCallback != null) {
            SdkManager.payCallback.onFail(ResUtils.getString(ResUtils.getResId("pay_fail", "string")));
        }
        resetPayState();
    }

    /**
     * Keeps a second web pay page from opening; after markPaying, cancelPay is ignored until
     * paying is reset.
     */
    private void tryWebPay(String payUrl, boolean isShowWebPay) {
        if (paying) {
            return;
        }
        markPaying();
        showWebPage(payUrl, isShowWebPay);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the loading dialog and stops the timer while the screen is stopped.
        dismissLoading();
    }

    public void startTimeoutTimer() {
        // Only one timer runs at a time. The daemon timer first ticks 500 ms after scheduling and
        // then repeats at the period from the wy_delayed_pay_duration resource. The first handled
        // tick calls dismissLoading, which cancels the timer, so the loading closes after about
        // 500 ms unless something closes it sooner.
        if (timer == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 99;
                    handler.sendMessage(message);
                }
            };
            timer = new Timer(true);
            timer.schedule(timerTask, 500, ResUtils.getInteger(ResUtils.getResId("wy_delayed_pay_duration", "integer")));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same as onStop: leaving the foreground closes the loading dialog and the timer.
        dismissLoading();
    }
}
