/*
 * Gives the game one static entry point into the SDK. Each public call checks or logs its input,
 * keeps the caller's result callback in a public static field and hands the work to SdkManager,
 * InitUtil or FusionUtil. A second call of the same kind replaces the callback stored by the
 * first. On Android Q and later, init can put itself off in 500 ms steps while no OAID is
 * available. onStop and onResume share the isForeground flag to drop and restore the message
 * subscription and to record when the app went to the background and came back.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.lorlenix.wygamesdk.app.WyApplication;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RealNameInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.pay.PayDialogFrame;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.result.SwitchAccountListener;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.AppInfoUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.xxgame.jjdw.wxapi.WXEntryActivity;

public class WyGame {
    /**
     * Counts deferred init attempts and is shared by both init overloads, so their retries draw on
     * one budget of three. It returns to 0 only when a call has passed that limit and goes ahead.
     */
    private static int connectTimes = 0;
    /**
     * Starts true, so the first onResume skips the resubscribe branch. onStop recomputes it each
     * time it runs.
     */
    public static boolean isForeground = true;
    public static OnExitListener sOnExitListener = null;
    public static IResult<String> sIResultInit = null;
    public static IResult<String> sIResultPay = null;
    public static IResult<String> sIResultCoinPay = null;
    public static IResult<LoginInfo> sIResultLoginInfo = null;
    public static IResult<LoginInfo> sIResultFusionSdkLogin = null;
    public static IResult<String> sIResultFusionPay = null;
    public static IResult<RealNameInfo> sIResultRealName = null;
    public static SwitchAccountListener sSwitchAccountListener = null;
    public static int sLoginSuccessTimes = 0; //记录登录成功的次数
    /**
     * Used only in the log line written by login.
     */
    private static int sInvokeLoginTimes = 0; //记录调用登录的次数
    /**
     * Public and optional; getWyApi returns it when it is non-null and otherwise asks
     * WXEntryActivity.
     */
    public static IWXAPI iwxapi;

    /**
     * 是否支持广告
     */
    public static boolean isSurportAds() {
        LogUtils.log("isSurportAds");
        // Always false; wyShowAds below only logs and never calls its result.
        return false;
    }

    /**
     * 广告视频展示接口，当前仅记录日志
     */
    public static void wyShowAds(Activity activity, String adId, String adType, final IResult<String> result) {
        LogUtils.log("wyShowAds adType:" + adType);
    }

    /**
     * 广告激活事件上报
     */
    public static void adView(String status, String aID, String showDate, String clickDate, String downloadDate) {
        LogUtils.log("adView");
        SdkManager.reportEvent(status, aID, showDate, clickDate, downloadDate);
    }

    /**
     * 初始化
     */
    public static void init(final String gameId, final String gameKey, final Activity activity, final IResult<String> resultInit) {
        // With a null activity, init shows a toast and returns before storing the callback, so
        // resultInit is never called for this attempt.
        if (activity == null) {
            ToastUtils.show(ResUtils.getString(ResUtils.getIdentifier("wy_init_parameter_error", "string")));
            return;
        }
        LogUtils.log("init: " + activity.toString());
        sIResultInit = resultInit;
        // Init is put off only when the device runs Android Q or later and the OAID is either
        // unsupported or empty. Trace: calls 1 to 3 raise connectTimes to 1, 2 and 3 and each
        // reschedules itself; the fourth raises it to 4, resets it to 0 and falls through to
        // SdkManager.init, about 1.5 s after the first call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                !(WyApplication.isSupportOaid() && !TextUtils.isEmpty(WyApplication.getOaid()))) {//Android Q及以上获取不到oaid，最多重试三次
            connectTimes++;
            if (connectTimes <= 3) {
                // A Handler built with no arguments binds to the calling thread's Looper, so the
                // retry runs on that same thread. Calling from a thread without a Looper throws.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        init(gameId, gameKey, activity, resultInit);
                    }
                }, 500);//延迟500ms，未获取到重试
                return;
            } else {
                connectTimes = 0;
            }
        }
        // This overload always passes true as the isRebirth argument; the overload below lets the
        // caller choose it.
        SdkManager.init(gameId, gameKey, activity, true);
    }

    /**
     * 初始化
     */
    public static void init(final String gameId, final String gameKey, final Activity activity, final boolean isRebirth, final IResult<String> resultInit) {
        if (activity == null) {
            ToastUtils.show(ResUtils.getString(ResUtils.getIdentifier("wy_init_parameter_error", "string")));
            return;
        }
        LogUtils.log("init: " + activity.toString());
        sIResultInit = resultInit;
        // Uses the same test and the same shared counter as the first overload, so a retry pending
        // from one overload uses up attempts for the other.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                !(WyApplication.isSupportOaid() && !TextUtils.isEmpty(WyApplication.getOaid()))) {//Android Q及以上获取不到oaid，最多重试三次
            connectTimes++;
            if (connectTimes <= 3) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        init(gameId, gameKey, activity, isRebirth, resultInit);
                    }
                }, 500);//延迟500ms，未获取到重试
                return;
            } else {
                connectTimes = 0;
            }
        }
        SdkManager.init(gameId, gameKey, activity, isRebirth);
    }

    /**
     * 登录
     */
    public static void login(Activity activity, final IResult<LoginInfo> result) {
        if (activity == null) {
            ToastUtils.show(ResUtils.getString(ResUtils.getIdentifier("wy_login_parameter_error", "string")));
            return;
        }
        // Counted only after the null check, so rejected calls are not included in the logged
        // total.
        sInvokeLoginTimes++;
        LogUtils.log("login总次数: " + sInvokeLoginTimes + "  activity:" + activity.toString());
        sIResultLoginInfo = result;
        SdkManager.startLogin(activity);
    }

    /**
     * 登出
     */
    public static void logout() {
        LogUtils.log("logout");
        SdkManager.logout();
    }

    /**
     * 支付, activity不可空
     */
    public static void pay(Activity activity, PaymentInfo paymentInfo, final IResult<String> result) {
        if (activity == null) {
            ToastUtils.show(ResUtils.getString(ResUtils.getIdentifier("wy_create_order_parameter_error", "string")));
            return;
        }
        sIResultPay = result;
        // false picks the ordinary payment flow with its callback in sIResultPay; h5CoinPay passes
        // true and keeps its callback in sIResultCoinPay.
        SdkManager.startPay(activity, paymentInfo, false);
    }

    /**
     * h5币支付, activity不可空
     */
    public static void h5CoinPay(Activity activity, PaymentInfo paymentInfo, final IResult<String> result) {
        if (activity == null) {
            ToastUtils.show(ResUtils.getString(ResUtils.getIdentifier("wy_create_order_parameter_error", "string")));
            return;
        }
        sIResultCoinPay = result;
        SdkManager.startPay(activity, paymentInfo, true);
    }

    /**
     * 角色信息上传
     */
    public static void commitRoleInfo(RoleInfo roleInfo) {
        LogUtils.log("commitRoleInfo");
        SdkManager.sendRoleInfo(roleInfo);
    }

    /**
     * 实名认证
     */
    public static void realName(final IResult<RealNameInfo> result) {
        LogUtils.log("realName");
        sIResultRealName = result;
        // Takes no activity; the verification screen is opened through showLoginMode4.
        SdkManager.showLoginMode4();//实名认证
    }

    /**
     * 退出接口
     */
    public static void exit(Activity activity, OnExitListener result) {
        LogUtils.log("exit");
        // The listener is stored before exitGame runs, so it is already in place during the exit
        // flow.
        sOnExitListener = result;
        SdkManager.exitGame(activity);
    }

    /**
     * 设置切换账号监听
     */
    public static void setSwitchAccountListener(SwitchAccountListener switchAccountListener) {
        LogUtils.log("setSwitchAccountListener");
        sSwitchAccountListener = switchAccountListener;
    }

    /**
     * 切换账号
     */
    public static void switchAccount() {
        LogUtils.log("switchAccount");
        // Does the same as logout(), apart from the log text. The listener stored by
        // setSwitchAccountListener is not used here.
        SdkManager.logout();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.log("onRequestPermissionsResult:requestCode:" + requestCode);
        // The same arguments go first to the init module and then to the fusion module, so both
        // see every permission result.
        InitUtil.getsInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        //融合的权限回调
        FusionUtil.getInstance().fusionOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        LogUtils.log("onConfigurationChanged");
    }

    public static void onCreate(Activity activity) {
        LogUtils.log("onCreate: ");
        FusionUtil.getInstance().fusionOnCreate(activity);//单机融合
        // The OAID is passed to the fusion module only after fusionOnCreate has run.
        FusionUtil.getInstance().setOaid(AppInfoUtils.getOaid());//单机融合设置oaid
    }

    public static void onRestart(Activity activity) {
        LogUtils.log("onRestart: ");
    }

    public static void onStart(Activity activity) {
        LogUtils.log("onStart: ");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.log("onActivityResult:  requestCode: " + requestCode + "resultCode: " + resultCode);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        LogUtils.log("onNewIntent: ");
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        LogUtils.log("onWindowFocusChanged：" + hasFocus);
    }

    public static void onResume(Activity activity) {
        LogUtils.log("onResume: ");
        FusionUtil.getInstance().fusionOnResume(activity);//单机融合
        // Runs only when onStop last found the app in the background. recordAppStateTime gets the
        // return time as its first argument and an empty second argument, the reverse of the call
        // in onStop. Afterwards the init module's resume step runs and SdkManager is asked to
        // resume pending payment, using PayDialogFrame.skipValidation.
        if (!isForeground) {
            //重新连接
            WyMqttService.getInstance().subUnTopic();
            //记录回到前台的时间
            AppInfoUtils.recordAppStateTime(String.valueOf(System.currentTimeMillis()), "");
            isForeground = true;
        }
        //初始化模块onResume
        InitUtil.getsInstance().initOnResume(activity);
        //恢复支付
        SdkManager.resumePayAfterDelay(activity, PayDialogFrame.skipValidation);
    }

    public static void onPause(Activity activity) {
        LogUtils.log("onPause: ");
    }

    public static void onStop(Activity activity) {
        LogUtils.log("onStop: ");
        // The flag is taken from ResUtils.isAppInForeground and not simply set to false. The
        // teardown below runs only when that check reports the background, while initOnStop runs
        // every time.
        isForeground = ResUtils.isAppInForeground();
        if (!isForeground) {
            WyMqttService.getInstance().unsub();
            SdkManager.removeMarquee(true);//退后台移除轮播公屏view
            //记录退到后台的时间
            AppInfoUtils.recordAppStateTime("", String.valueOf(System.currentTimeMillis()));
            FloatingMagnetView.removeFloatBallSidebar();
        }
        //初始化模块onStop
        InitUtil.getsInstance().initOnStop();
    }

    public static void onDestroy(Activity activity) {
        LogUtils.log("onDestroy: ");
        // Only the float ball is removed; the subscription and the other state are left as they
        // are.
        SdkManager.removeFloatBall();
    }

    /**
     * 获取h5游戏链接
     */
    public static String getH5GameUrl() {
        return GlobalConfig.h5GameUrl;
    }

    /**
     * 获取微信api
     */
    public static IWXAPI getWyApi() {
        if (iwxapi != null) {
            return iwxapi;
        }
        return WXEntryActivity.getWxApi();
    }

    /**
     * 获取oaid
     */
    public static String getWyOaid() {
        String oaid = AppInfoUtils.getOaid();
        // The dashes are removed before comparing with "0", so an id that becomes "0" once its
        // dashes are gone is returned as an empty string. Any other value is returned unchanged,
        // dashes included.
        if (ResUtils.isEqual(oaid.replace("-", ""), "0")) {
            return "";
        }
        return oaid;
    }

    /**
     * 获取渠道id
     */
    public static String getWyPackageId() {
        LogUtils.log("getWyPackageId");
        // Returns GlobalConfig.campaignId, the same value that getWyCampaignId returns.
        return GlobalConfig.campaignId;
    }

    /**
     * 获取活动id
     */
    public static String getWyCampaignId() {
        LogUtils.log("getWyCampaignId");
        return GlobalConfig.campaignId;
    }

    /**
     * 融合sdk登录
     */
    public static void fusionSdkLogin(String appId, String appKey, String openId, String token, IResult<LoginInfo> result) {
        // The fusion login callback has its own field, apart from sIResultLoginInfo, so a pending
        // normal login callback is not replaced.
        sIResultFusionSdkLogin = result;
        SdkManager.fusionLogin(appId, appKey, openId, token);
    }

    /**
     * 融合sdk支付
     */
    public static void fusionSdkPayInit(PaymentInfo paymentInfo, final IResult<String> result) {
        // The callback is kept in sIResultFusionPay, apart from the pay and h5 coin pay callbacks.
        sIResultFusionPay = result;
        SdkManager.fusionPay(paymentInfo);
    }

    /**
     * 悬浮球通知
     */
    public static void floatBallNotification(String title, String content) {
        // Passes title and content straight to SdkManager, with no null or empty check here.
        SdkManager.floatBallNotify(title, content);
    }
}
