/*
 * Shows a payment-status screen where the player can cancel, confirm they have paid, or contact
 * customer service. Confirming starts an on-screen countdown and polls the order-check service: a
 * daemon Timer posts messages to a Handler, and the Handler runs queryOrder on its own thread. A
 * paid response, an empty or unreadable response, a request error or the sixth poll leads to
 * stopPolling. stopPolling cancels the timer, reports failure to SdkManager.payCallback unless a
 * query already set paid, and calls closeCheck to close the pay dialog. The timer and poll counter
 * are static, so every instance shares them.
 */
package com.lorlenix.wygamesdk.pay.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.result.ResultCheckOrder.ResultCheckOrderBody;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.fusion.OtherUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.RequestBodyBuilder;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

public class CheckPayStatusFragment extends BaseFragment implements View.OnClickListener {
    private TextView cancelPayTv;
    private TextView completePayTv;
    private TextView countDownTv;
    private TextView customerServiceTv;
    private LinearLayout countDownLayout;
    /**
     * Filled from the fragment arguments in onCreateView, where it may come back null; confirmPaid
     * polls only when it is non-null and non-empty.
     */
    private String orderId = "";
    private RelativeLayout payStatusLayout;
    /**
     * Static, so while any instance's timer is non-null, startPolling on another instance
     * schedules nothing new.
     */
    private static Timer timer;
    private static TimerTask timerTask;
    private LinearLayout webPayLayout;
    /**
     * Set only when a query reports pay_status "1"; stopPolling reads it to decide whether to
     * report failure.
     */
    private boolean paid;
    /**
     * Counts queries started by the polling handler; stopPolling resets it to zero so a later run
     * counts from the start again.
     */
    private static int pollCount;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    /**
     * Reached from the sixth poll, from a paid, empty or unparseable response, and from a request
     * error. Because failure is reported only while paid is false, a successful query followed by
     * this call reports success alone.
     */
    public void stopPolling() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        pollCount = 0;
        if (!this.paid && SdkManager.payCallback != null) {
            SdkManager.payCallback.onFail(ResUtils.getString(ResUtils.getResId("pay_fail", "string")));
        }
        closeCheck();
    }

    @Override
    public void onClick(View view) {
        // Views are matched against ids looked up by name at runtime, the same lookups initViews
        // uses to attach this listener.
        if (view.getId() == ResUtils.getResId("already_cancel_pay_tv", "id")) {
            cancelPay();
        } else if (view.getId() == ResUtils.getResId("already_complete_pay_tv", "id")) {
            confirmPaid();
        } else if (view.getId() == ResUtils.getResId("please_call_customer_q_tv", "id")) {
            // The intent uses a custom URI scheme built around GlobalConfig.customerQq; if no
            // installed app handles it, a toast is shown instead. The check screen closes either
            // way.
            try {
                // Opens a QQ chat with the customer service account
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + GlobalConfig.customerQq + "&version=1")));
                closeCheck();
            } catch (ActivityNotFoundException e) {
                ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_check_client_install", "string")));
                closeCheck();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(ResUtils.getResId("wy_fragment_check_order", "layout"), viewGroup, false);
        view.setOnTouchListener(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The argument key is itself a string resource, the same key WebPayFragment uses when
            // it opens this screen; the shared pending id is cleared once it has been copied here.
            this.orderId = arguments.getString(ResUtils.getString(ResUtils.getResId("wy_order_id", "string")));
            SdkManager.pendingOrderId = "";
        }
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view must take focus for the key listener to receive key events. Returning true
        // consumes only the back key's release, so back does not leave this screen.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Swallow the back key release
                return KeyEvent.ACTION_UP == keyEvent.getAction() && KeyEvent.KEYCODE_BACK == keyCode;
            }
        });
    }

    private void initViews(View view) {
        this.payStatusLayout = view.findViewById(ResUtils.getResId("pay_status_ly", "id"));
        this.webPayLayout = view.findViewById(ResUtils.getResId("wy_adk_pay_ly", "id"));
        this.countDownLayout = view.findViewById(ResUtils.getResId("count_down_pb_ly", "id"));
        this.cancelPayTv = view.findViewById(ResUtils.getResId("already_cancel_pay_tv", "id"));
        this.completePayTv = view.findViewById(ResUtils.getResId("already_complete_pay_tv", "id"));
        this.countDownTv = view.findViewById(ResUtils.getResId("count_down_tv", "id"));
        this.customerServiceTv = view.findViewById(ResUtils.getResId("please_call_customer_q_tv", "id"));
        this.customerServiceTv.setOnClickListener(this);
        this.cancelPayTv.setOnClickListener(this);
        this.completePayTv.setOnClickListener(this);
        // The contact row is hidden when no customer-service number is configured.
        if (!TextUtils.isEmpty(GlobalConfig.customerQq)) {
            String contactText = ResUtils.getString(ResUtils.getResId("wy_contact_customer_q", "string"));
            this.customerServiceTv.setText(contactText + GlobalConfig.customerQq);
        } else {
            this.customerServiceTv.setVisibility(View.GONE);
        }
        ViewUtils.styleView(this.payStatusLayout);
        ViewUtils.styleView(this.webPayLayout);
        ViewUtils.styleView(this.countDownLayout);
        ViewUtils.styleButton(this.completePayTv);
        ViewUtils.styleButton(this.cancelPayTv);
        ViewUtils.styleView(this.customerServiceTv);
    }

    /**
     * The Handler is built on the calling thread's looper, so queryOrder and stopPolling run there
     * rather than on the Timer thread. The first tick comes after 500 ms and the rest every 2000
     * ms, so the sixth query is sent at about 500 + 5 × 2000 = 10500 ms.
     */
    private void startPolling(final String id) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 1) {
                    CheckPayStatusFragment.this.queryOrder(id);
                    CheckPayStatusFragment.pollCount++;
                    // Give up after six queries
                    if (CheckPayStatusFragment.pollCount == 6) {
                        CheckPayStatusFragment.this.stopPolling();
                        CheckPayStatusFragment.pollCount = 0;
                    }
                }
                super.handleMessage(message);
            }
        };
        // When a timer already exists, nothing is scheduled and the handler built above receives
        // no messages.
        if (timer == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            // A daemon timer, so its thread does not keep the process alive on its own.
            timer = new Timer(true);
            timer.schedule(timerTask, 500L, 2000L);
        }
    }

    /**
     * Reports failure with the cancel message and closes without querying the order.
     */
    private void cancelPay() {
        if (SdkManager.payCallback != null) {
            SdkManager.payCallback.onFail(ResUtils.getString(ResUtils.getResId("already_cancel_pay", "string")));
        }
        closeCheck();
    }

    /**
     * The countdown length is an integer resource in seconds multiplied by 1000. Each tick shows
     * whole seconds left, so 9500 ms shows 9. onFinish does nothing, so the countdown is display
     * only and neither starts nor stops polling.
     */
    private void confirmPaid() {
        this.webPayLayout.setVisibility(View.GONE);
        this.countDownLayout.setVisibility(View.VISIBLE);
        new CountDownTimer(ResUtils.getInteger(ResUtils.getResId("check_order_count_down", "integer")) * 1000, 1000L) {
            @Override
            public void onFinish() {
            }

            @Override
            public void onTick(long millisUntilFinished) {
                CheckPayStatusFragment.this.countDownTv.setText((millisUntilFinished / 1000) + "");
            }
        }.start();
        if (this.orderId != null && !this.orderId.equals("")) {
            startPolling(this.orderId);
        }
    }

    /**
     * Clears the paying flag and closes the dialog. When the channel number is anything but "0",
     * the order id is also handed to the channel-side order check.
     */
    private void closeCheck() {
        SdkManager.isPaying = false;
        SdkManager.closePayDialog();
        if (!FusionUtil.getInstance().channelNum.equals("0")) {
            OtherUtils.getInstance().checkOrderStateForChannel(this.orderId);
        }
    }

    /**
     * onNext passes each response body to handleResponse, which decides whether to keep polling,
     * report success or stop.
     */
    public void queryOrder(String id) {
        RetrofitUtils.getInstance().checkOrderState(RequestBodyBuilder.getInstance().checkOrder(id), new Observer() {
            public void handleResponse(ResponseBody responseBody) {
                try {
                    // A null parse result skips the checks and stops polling. A null status or
                    // order makes the calls below throw, and the catch also stops polling.
                    ResultCheckOrderBody resultCheckOrderBody = JsonUtils.fromJson(ResponseBodyUtils.readBody(responseBody), ResultCheckOrderBody.class);
                    if (resultCheckOrderBody != null) {
                        // pay_status "1" marks the order paid and reports success before stopping.
                        // Any other value returns early, so the next timer tick queries again.
                        if (resultCheckOrderBody.getStatus().equals("ok")) {
                            resultCheckOrderBody.getOrder().getId();
                            String pay_status = resultCheckOrderBody.getOrder().getPay_status();
                            if (!pay_status.equals("1")) {
                                if (pay_status.equals("0")) {
                                    return;
                                }
                                return;
                            } else {
                                CheckPayStatusFragment.this.paid = true;
                                if (SdkManager.payCallback != null) {
                                    SdkManager.payCallback.onSuccess(ResUtils.getString(ResUtils.getResId("pay_success", "string")));
                                }
                            }
                        } else {
                            // A status other than "ok" is logged and polling continues.
                            LogUtils.error(resultCheckOrderBody.getErrmsg());
                            return;
                        }
                    }
                    CheckPayStatusFragment.this.stopPolling();
                } catch (Exception e) {
                    e.printStackTrace();
                    CheckPayStatusFragment.this.stopPolling();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any request error ends polling at once.
                Log.e("DDDD", "订单查询错误，请检查");
                CheckPayStatusFragment.this.stopPolling();
            }

            @Override
            public void onNext(Object o) {
                handleResponse((ResponseBody) o);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
