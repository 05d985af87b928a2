/*
 * Shared helpers for the fusion channels: one checks that the configuration needed by a numbered
 * fusion type is present, and the other polls the server for an order's payment state. The poll
 * reads pay_status from the reply and hands a paid order to FusionUtil.fusionPayAction. An unpaid
 * order is retried a fixed number of times with one-second delays. checkTotal serves as the
 * attempt counter, and one lazily created instance is shared.
 */
package com.lorlenix.wygamesdk.fusion;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.bean.result.ResultCheckOrder.ResultCheckOrderBody;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.RequestBodyBuilder;

import okhttp3.ResponseBody;

/**
 * 功能：渠道共用
 */

public class OtherUtils {
    private static volatile OtherUtils sInstance = null;

    public static OtherUtils getInstance() {
        if (sInstance == null) {
            synchronized (OtherUtils.class) {
                if (sInstance == null) {
                    sInstance = new OtherUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * 检测融合参数是否已配置
     */
    public boolean checkFunsionParameter(String str) {
        // Types "1" and "2" need both of their params non-empty and not "0"; "3" needs
        // FusionUtil's appId; "4" to "6" need a non-empty param; any other value gives false, and
        // a null str throws NullPointerException in the switch.
        switch (str) {
            case "1":
                return !TextUtils.isEmpty(GlobalConfig.fusionType1FirstParam) && !GlobalConfig.fusionType1FirstParam.equals("0")
                        && !TextUtils.isEmpty(GlobalConfig.fusionType1SecondParam) && !GlobalConfig.fusionType1SecondParam.equals("0");
            case "2":
                return !TextUtils.isEmpty(GlobalConfig.fusionType2FirstParam) && !GlobalConfig.fusionType2FirstParam.equals("0")
                        && !TextUtils.isEmpty(GlobalConfig.fusionType2SecondParam) && !GlobalConfig.fusionType2SecondParam.equals("0");
            case "3":
                return !TextUtils.isEmpty(FusionUtil.getInstance().appId);
            case "4":
                return !TextUtils.isEmpty(GlobalConfig.fusionType4Param);
            case "5":
                return !TextUtils.isEmpty(GlobalConfig.fusionType5Param);
            case "6":
                return !TextUtils.isEmpty(GlobalConfig.fusionType6Param);
        }
        return false;
    }


    /**
     * 检测支付结果查询
     */
    private int checkTotal = 0;

    /**
     * checkTotal counts unpaid replies and is reset to 0 when the order is paid or the limit is
     * reached; it is one field shared by every order polled.
     */
    public void checkOrderStateForChannel(final String orderId) {

        String body = RequestBodyBuilder.getInstance().checkOrder(orderId);
        RetrofitUtils.getInstance().checkOrderState(body, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    ResultCheckOrderBody resultCheckOrderBody = JsonUtils.fromJson(ResponseBodyUtils.readString(responseBody), ResultCheckOrderBody.class);
                    if (resultCheckOrderBody != null) {
                        LogUtils.log(resultCheckOrderBody.getStatus());
                        if (resultCheckOrderBody.getStatus().equals("ok")) {
                            String resultOrderId = resultCheckOrderBody.getOrder().getId();
                            String pay_status = resultCheckOrderBody.getOrder().getPay_status();//1是成功，0是未成功
                            // Only "1" and "0" are acted on; any other pay_status ends the poll
                            // with the counter unchanged.
                            if (pay_status.equals("1")) {
                                //如果游戏有需要一些操作，需调整一下
                                FusionUtil.getInstance().fusionPayAction(resultOrderId);
                                checkTotal = 0;
                                return;
                            } else if (pay_status.equals("0")) {
                                //如果游戏有需要一些操作，需调整一下
                                checkTotal++;
                                // Trace: the first unpaid reply sets checkTotal to 1 and schedules
                                // a second query, the second sets 2 and schedules a third, and the
                                // third sets 3, resets it and stops, so at most three queries are
                                // made.
                                if (checkTotal < 3) {
                                    // new Handler() binds to the Looper of the thread running
                                    // onNext, so replies must arrive on a Looper thread such as
                                    // the main thread; otherwise the constructor throws and the
                                    // catch only prints it.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            checkOrderStateForChannel(orderId);
                                        }
                                    }, 1000);
                                } else {
                                    checkTotal = 0;
                                }
                            }
                        } else {
                            // A non-ok status is only logged and the poll ends there.
                            LogUtils.log(resultCheckOrderBody.getErrmsg());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Request errors are logged and not retried.
                Log.e("DDDD", "订单查询错误，请检查");
            }

            @Override
            public void onComplete() {

            }
        });
    }


}
