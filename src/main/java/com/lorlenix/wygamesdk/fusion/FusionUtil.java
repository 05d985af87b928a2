/*
 * Channel glue that the SDK calls for init, login, payment and Activity lifecycle events, reached
 * through one lazily created shared instance. fusionLogin(Activity) runs WyGame.fusionSdkLogin and
 * forwards its outcome to SdkManager.loginCallback. fusionPayAction(Activity, PaymentInfo) starts
 * WyGame.fusionSdkPayInit and converts the order amount on success. isChannelSdk and
 * isSupportFunction answer capability questions by class loading and reflection. orderAmount is
 * static, while the other fields live on the shared instance.
 */
package com.lorlenix.wygamesdk.fusion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.LogUtils;

import java.util.Map;

public class FusionUtil {
    public String channelNum = "0"; //渠道号
    public static String orderAmount = "";  //订单金额
    public String appId = "";
    public String appKey = "";
    /**
     * Passed as the first argument to WyGame.fusionSdkLogin.
     */
    private String src = "";
    private static volatile FusionUtil sInstance = null;
    /**
     * Set by fusionLogin(Activity) to the Activity it receives.
     */
    private Activity mainActivity;
    /**
     * Double-checked locking on the volatile field, so only one instance is created even under
     * concurrent first calls.
     */
    public static FusionUtil getInstance() {
        if (sInstance == null) {
            synchronized (FusionUtil.class) {
                if (sInstance == null) {
                    sInstance = new FusionUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化
     *
     * @param context    上下文
     * @param appId      游戏id
     * @param appKey     游戏key
     * @param version    游戏版本号
     * @param ssoId      中心平台的id
     * @param appChannel 游戏渠道号
     */
    public void fusionInit(Context context, String appId, String appKey, String version, String ssoId, String appChannel) {

    }

    /**
     * 提交角色信息
     */
    public void fusionSendRoleInfo(RoleInfo roleInfo) {


    }

    /**
     * 不同的渠道这边执行不一样的操作
     *
     * @param order：订单号
     */
    public void fusionPayAction(String order) {

    }

    /**
     * 登录
     */
    public void fusionLogin() {
    }

    /**
     * 融合登录
     */
    public void fusionLogin(final Activity activity) {
        mainActivity = activity;
        // Both outcomes go straight to SdkManager.loginCallback, which is not null-checked and so
        // must be set before login.
        WyGame.fusionSdkLogin(src,"appid","ssoid","token", new IResult<LoginInfo>() {
            @Override
            public void onFail(String reason) {
                SdkManager.loginCallback.onFail(reason);
                LogUtils.log(reason);
            }

            @Override
            public void onSuccess(LoginInfo data) {
                SdkManager.loginCallback.onSuccess(data);
                LogUtils.log("登录成功");
            }
        });
    }


    /**
     * 退出游戏
     */
    public void exitGame(final Activity activity) {
    }

    /**
     * 游戏调用支付(游戏需要实现支付功能调用)
     *
     * @param activity：当前的activity
     * @param paymentInfo：支付信息参数
     */
    public void fusionPayAction(Activity activity, final PaymentInfo paymentInfo) {
            WyGame.fusionSdkPayInit(paymentInfo, new IResult<String>() {
                @Override
                public void onFail(String reason) {

                }

                @Override
                public void onSuccess(String data) {
                        // Converts the amount to hundredths as an int, e.g. "6.5" gives 650.0 and
                        // then 650; a non-numeric amount throws NumberFormatException inside the
                        // callback.
                        int price = Double.valueOf(Double.parseDouble(paymentInfo.getOrderAmount()) * 100).intValue();
                }
            });
    }

    /**
     * 游戏注销登录(游戏需要实现注销功能调用)
     *
     * @param activityName:当前所在的容器
     */
    public void fusionRegister(String activityName) {


    }


    /**
     * 功能1：是否是渠道sdk
     */
    public boolean isChannelSdk(String str) {
        // The result depends only on whether the class com.org.MainActivity can be loaded.
        try {
            String className = "com.org.MainActivity";
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
        }
        return false;
    }


    /**
     * 功能2：检测是否存在该名称的方法，存在则返回true
     */
    public boolean isSupportFunction(String channelSdk) {
        // getMethod sees only public methods, inherited ones included, and tries a single Map
        // parameter first, then none: "fusionLogin" has a no-argument overload and gives true,
        // while "fusionOnCreate" takes an Activity and gives false.
        try {
            this.getClass().getMethod(channelSdk, Map.class);
            return true;
        } catch (NoSuchMethodException e) {
            try {
                this.getClass().getMethod(channelSdk);
                return true;
            } catch (NoSuchMethodException e1) {
                return false;
            }
        }
    }


    public void fusionOnCreate(Activity activity) {
    }


    public void fusionOnResume(Activity activity) {
    }


    public void fusionOnStart(Activity activity) {
    }


    public void fusionOnNewIntent(Activity activity) {
    }


    public void fusionOnRestart(Activity activity) {
    }


    public void fusionOnPause(Activity activity) {

    }


    public void fusionOnStop(Activity activity) {
    }


    public void fusionOnDestroy(Activity activity) {
    }


    public void fusionOnConfigurationChanged(Activity activity) {

    }


    public void fusionOnWindowFocusChanged(Activity activity) {
    }


    public void fusionOnActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

    }

    public void fusionOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void setOaid(String oaid) {
    }

}
