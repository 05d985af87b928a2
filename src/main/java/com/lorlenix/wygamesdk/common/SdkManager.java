/*
 * Coordinates the SDK's game-facing flow through shared static state: init results, login,
 * payment, logout, exit, role reporting and the on-screen overlays. Init sets the initialised flag
 * that startLogin checks, and a successful login (onLoginResult into loginCallback) sets the
 * logged-in flag that payment, role and event reporting check. Most actions branch on FusionUtil's
 * channelNum: a non-empty value other than "3" uses this SDK's own dialogs, while an empty value
 * or "3" hands the action to FusionUtil. Opening a login, pay or popup dialog clears
 * InitUtil.isShowFloatBall and hides the floating ball, and closing one sets the flag and shows
 * the ball again.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.ball.FloatingView;
import com.lorlenix.wygamesdk.ball.TestEnv.TestFrameView;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.result.ResultSendRoleInfo.ResultSendRoleInfoBody;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.fusion.Api;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.fast.FastLoginManager;
import com.lorlenix.wygamesdk.pay.PayDialogFrame;
import com.lorlenix.wygamesdk.result.ICallBack;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.subscribe.Marquee.MarqueeFrameView;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.PopupFrameView;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.dialog.PopupDialogFrame;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.AppInfoUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.PreferenceUtils;
import com.lorlenix.wygamesdk.utils.RequestBodyBuilder;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.UriUtil;
import com.lorlenix.wygamesdk.view.CommonDialog;
import com.lorlenix.wygamesdk.view.WyActivityManager;

import okhttp3.ResponseBody;

public final class SdkManager {
    /**
     * Activity used for the test-environment alerts, the login dialog and fusion login after
     * logout; init and startLogin both overwrite it, so it always holds the most recent caller's
     * activity.
     */
    public static Activity currentActivity;
    /**
     * The initialised flag is written only by initCallback and read only by startLogin; the
     * logged-in flag is set on login success and cleared on login failure, logout and expiry, and
     * it gates payment, role info and event reporting.
     */
    private static boolean isInitialized = false, isInitCallbackPending = false, isLoggedIn = false;
    /**
     * Public so other classes can set them: here isPaying blocks startPay and enables
     * resumePayAfterDelay, isEnvTest adds an alert after either init outcome, and a true
     * fastLoginDone lets startLogin skip fast-login initialisation.
     */
    public static boolean isPaying = false, isEnvTest = false, fastLoginDone = false;
    /**
     * Counts failed fast-login init attempts; fastLoginInit resets it to 0 once it passes 3.
     */
    private static int fastLoginRetryCount = 0;
    /**
     * Created on the first showTestFrame call and reused until removeTestFrame drops it.
     */
    private static TestFrameView testFrame;
    /**
     * Holds the login dialog while it is open; onLoginResult releases it and sets it back to null.
     */
    private static LoginViewDialogFrame loginDialog;
    /**
     * Open pay dialog, if any; payWithDialog closes it before showing a new one, and
     * closePayDialog nulls it.
     */
    private static PayDialogFrame payDialog;
    /**
     * Stays null until the first successful login on an SDK channel, and while null every show,
     * hide and notify call does nothing.
     */
    private static FloatingView floatBall;
    /**
     * Set by showPopupDialog and cleared by closePopupDialog.
     */
    private static PopupDialogFrame popupDialog; // popup弹窗管理类
    /**
     * Passed to the pay dialog on every open; resumePayAfterDelay does nothing while it is empty.
     */
    public static String pendingOrderId = ""; // 支付订单号
    /**
     * Created by the first addMarquee call and dropped only by removeMarquee(true).
     */
    private static MarqueeFrameView marqueeView; // 跑马灯弹窗管理类
    /**
     * Created by the first addPopup call with a url and dropped only by removePopup(true).
     */
    private static PopupFrameView popupFrame; // popup弹窗管理类

    /**
     * Result of SDK initialisation: success marks the SDK ready for startLogin, forwards to the
     * game's init listener and may start fast login; failure shows the error and forwards it.
     */
    public static ICallBack<String> initCallback = new ICallBack<String>() {
        @Override
        public void onSuccess(String s) {
            // Set before the game's listener runs, so a game that calls startLogin from inside its
            // success listener already passes the initialised check.
            isInitialized = true;
            if (WyGame.sIResultInit != null) {
                WyGame.sIResultInit.onSuccess(s);
            }
            // In test environments an alert with a single OK button, whose handler does nothing,
            // is shown on currentActivity.
            if (isEnvTest) {
                new AlertDialog.Builder(currentActivity).setTitle(ResUtils.getString(ResUtils.getId("wy_env_test", "string")))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).create().show();
            }

            //极速登录初始化
            if (GlobalConfig.fastLoginEnabled) {
                // Both the switch and a non-empty config string are required; fastLoginInit then
                // retries on its own after failures.
                if (!TextUtils.isEmpty(GlobalConfig.fastLoginConfig)) {
                    fastLoginInit();
                }
            }
        }

        @Override
        public void onFail(String s) {
            // Cleared again so that after a failed re-init startLogin keeps refusing to open the
            // login dialog.
            isInitialized = false;
            ToastUtils.showError(s);
            if (WyGame.sIResultInit != null) {
                WyGame.sIResultInit.onFail(s);
            }
            if (isEnvTest) {
                new AlertDialog.Builder(currentActivity).setTitle(ResUtils.getString(ResUtils.getId("wy_env_test", "string")))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).create().show();
            }
        }
    };
    /**
     * 登录成功/失败回调
     */
    public static ICallBack<LoginInfo> loginCallback = new ICallBack<LoginInfo>() {

        // Records the uid, marks the user logged in, adds the floating ball on SDK channels,
        // informs the fusion layer, subscribes to push messages if enabled, then forwards to the
        // game and counts the success.
        @Override
        public void onSuccess(LoginInfo loginInfo) {
            GlobalConfig.uid = loginInfo.getUid();
            isLoggedIn = true;

            // 添加悬浮球

            if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum) && !FusionUtil.getInstance().channelNum.equals("3") ) {
                // The ball is added only when channelNum is non-empty and not "3": "1" adds it,
                // while "" or "3" does not.
                addFloatBall();
            }

            // Unlike the floating ball, the fusion layer is told about every successful login
            // whatever the channel.
            FusionUtil.getInstance().fusionLogin();
            if (GlobalConfig.isSubscribe) {
                // The subscription uses this login's uid and token; logout, expiry and exit
                // disconnect it.
                WyMqttService.subscribe(loginInfo.getUid(), loginInfo.getToken());
            }

            if (WyGame.sIResultLoginInfo != null) {
                WyGame.sIResultLoginInfo.onSuccess(loginInfo);
            }
            // Increments on every success, including re-logins after logout, so it counts the
            // logins within one process lifetime.
            WyGame.sLoginSuccessTimes++;
            Log.i("WkGameTimes", "登录成功次数: " + WyGame.sLoginSuccessTimes);

            //绘制测试框,开启测试开关，登录才会显示
            if (currentActivity != null) {
                // The test frame needs both a stored activity and envMode exactly "test".
                if (GlobalConfig.envMode.equals("test")) {
                    showTestFrame();
                }
            }
        }

        @Override
        public void onFail(String error) {
            // A failed re-login leaves payment and role reporting blocked until a later success.
            isLoggedIn = false;
            if (WyGame.sIResultLoginInfo != null) {
                WyGame.sIResultLoginInfo.onFail(error);
            }
        }
    };

    /**
     * 支付回调
     */
    public static ICallBack<String> payCallback = new ICallBack<String>() {
        // PayDialogFrame.skipValidation chooses the listener: true goes to the coin-pay listener
        // and false to the regular pay listener; if the chosen one is null, the result is dropped
        // with no fallback to the other.
        @Override
        public void onSuccess(String successMsg) {
            if (PayDialogFrame.skipValidation) {
                if (WyGame.sIResultCoinPay == null) {
                    return;
                }
                WyGame.sIResultCoinPay.onSuccess(successMsg);
            } else {
                if (WyGame.sIResultPay == null) {
                    return;
                }
                WyGame.sIResultPay.onSuccess(successMsg);
            }
        }

        @Override
        public void onFail(String failMsg) {
            // Failures follow the same routing as successes, so each outcome reaches at most one
            // listener.
            if (PayDialogFrame.skipValidation) {
                if (WyGame.sIResultCoinPay == null) {
                    return;
                }
                WyGame.sIResultCoinPay.onFail(failMsg);
            } else {
                if (WyGame.sIResultPay == null) {
                    return;
                }
                WyGame.sIResultPay.onFail(failMsg);
            }
        }
    };


    /****************************************
     *
     *  关闭支付界面
     *
     ****************************************/
    public static void closePayDialog() {
        // Dismisses and forgets the dialog, then sets the visibility flag; showFloatBall still
        // does nothing while the ball is disabled or has not been added yet.
        if (payDialog != null) {
            payDialog.dismissDialog();
            payDialog = null;
        }

        InitUtil.isShowFloatBall = true;
        SdkManager.showFloatBall();
    }

    /****************************************
     *
     *  委托打开mini页面
     *
     ****************************************/
    public static void showPopupDialog(Activity activity, int width, int height, String url
            , boolean shadeClose, boolean isAlpha, boolean closeBtn, String landscape, String payType, IResult<String> iResult) {
        // A new PopupDialogFrame is built on every call, with false passed for its own extra flag;
        // the ball stays hidden until closePopupDialog shows it again.
        popupDialog = new PopupDialogFrame();
        popupDialog.showPopupDialog(activity, width, height, url, shadeClose, isAlpha, closeBtn, landscape, false, payType, iResult);

        InitUtil.isShowFloatBall = false;
        SdkManager.hideFloatBall();
    }

    /****************************************
     *
     *  添加Pop in界面
     *
     ****************************************/
    public static void addPopup(int width, int height, String url, boolean shadeClose, boolean isAlpha, boolean closeBtn, String landscape, boolean closeDocker) {
        // An empty url adds nothing; the first call creates the frame through
        // PopupFrameView.get(), and later calls call add on the kept instance.
        if(!TextUtils.isEmpty(url)){
            if(popupFrame == null) {
                popupFrame = PopupFrameView.get().add(width, height, url, shadeClose, isAlpha, closeBtn, landscape, closeDocker);
            }else{
                popupFrame.add(width, height, url, shadeClose, isAlpha, closeBtn, landscape, closeDocker);
            }
        }
    }

    /**
     * Same create-once pattern as addPopup, except that no argument is checked before the marquee
     * is added.
     */
    public static void addMarquee(Context application, String speed, String count, String position, String direction, String textColor, String bgColor, String alpha, String textSize, boolean isClickEnable, String jumpUrl, String message) {
        if(marqueeView == null) {
            marqueeView = MarqueeFrameView.get().add(application, speed, count, position, direction, textColor, bgColor, alpha, textSize, isClickEnable, jumpUrl, message);
        }else{
            marqueeView.add(application, speed, count, position, direction, textColor, bgColor, alpha, textSize, isClickEnable, jumpUrl, message);
        }
    }

    /****************************************
     *
     *  关闭pop in界面
     *
     ****************************************/
    public static void removePopup(boolean closeAll) {
        // closeAll is passed on to the frame, and only a true value drops the reference, so after
        // remove(false) the next addPopup reuses the same frame.
        if(popupFrame!=null){
            popupFrame.remove(closeAll);
            if(closeAll){
                popupFrame = null;
            }
        }
    }

    /****************************************
     *
     *  跑马灯移除
     *
     ****************************************/
    public static void removeMarquee(boolean closeAll) {
        if(marqueeView != null){
            // remove takes no argument here, so closeAll only decides whether the reference is
            // dropped and the next addMarquee builds a new view.
            marqueeView.remove();
            if(closeAll){
                marqueeView = null;
            }
        }
    }

    /**
     * 初始化SDK
     *
     * @param appId     appId
     * @param appSecret app独有密钥
     */
    protected static void init(String appId, String appSecret, Activity activity, boolean isTest) {
        // The activity is stored before validation, so it stays set even when init stops. If appId
        // or appSecret is empty, the toast and log show only true/false for whether each is
        // present, not the values, and init returns without reaching InitUtil.
        currentActivity = activity;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            ToastUtils.showError(ResUtils.getString(ResUtils.getId("wy_init_parameter_error", "string")) + ":" + !TextUtils.isEmpty(appId) + "  " + !TextUtils.isEmpty(appSecret));
            LogUtils.e("Failed init, passed parameter exception:appId is " + !TextUtils.isEmpty(appId) + "  appSecret is " + !TextUtils.isEmpty(appSecret));
            return;
        }
        // Both values are kept in GlobalConfig and persisted in preferences before
        // InitUtil.onCreate starts the init step.
        GlobalConfig.appId = appId;
        PreferenceUtils.getInstance().put("WY_APP_ID", appId);
        GlobalConfig.appSecret = appSecret;
        PreferenceUtils.getInstance().put("WY_APP_SECRET", appSecret);
        InitUtil.getsInstance().onCreate(activity, isTest);
        LogUtils.i("WyGameHandler", "init: startActivity");
    }

    /**
     * 发起支付
     */
    protected static void startPay(final Activity activity, final PaymentInfo paymentInfo, final boolean skipValidation) {
        // The refusal toast checks isPaying first: when logged in but paying, or logged out and
        // paying, it shows wy_paying_please_retry; when logged out and not paying, it shows
        // please_login_first.
        if (!isLoggedIn || isPaying) {
            ToastUtils.show(ResUtils.getString(ResUtils.getId(isPaying ? "wy_paying_please_retry" : "please_login_first", "string")));
            return;
        }

        // SDK channels show the SDK's own pay dialog; an empty channel or "3" passes the payment
        // info to the fusion pay action.
        if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum) && !FusionUtil.getInstance().channelNum.equals("3") ) {
            payWithDialog(activity, paymentInfo, skipValidation);
        } else{
            FusionUtil.getInstance().fusionPayAction(activity, paymentInfo);
        }
    }

    /**
     * 延迟支付
     */
    public static void resumePayAfterDelay(final Activity activity, final boolean skipValidation) {
        // Runs only while a payment is flagged and an order id is stored. After 700 ms it reopens
        // the pay dialog with null payment info and the stored pendingOrderId; new Handler() binds
        // to the calling thread's Looper, so the caller must be on a looper thread such as the
        // main thread.
        if (isPaying && !TextUtils.isEmpty(pendingOrderId)) {
            // 延迟700毫秒执行
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    payWithDialog(activity, null, skipValidation);
                }
            }, 700);
        }
    }

    private static void payWithDialog(Activity activity, PaymentInfo paymentInfo, boolean skipValidation) {
        // Any open pay dialog is closed first; closePayDialog shows the ball, and the lines below
        // hide it again.
        if (payDialog != null) {
            closePayDialog();
            payDialog = null;
        }

        // The dialog always receives the current pendingOrderId along with the payment info, which
        // is null when resuming.
        payDialog = PayDialogFrame.getInstance();
        payDialog.showPayDialog(activity, paymentInfo, pendingOrderId, skipValidation);
        //支付界面显示时，隐藏悬浮球
        InitUtil.isShowFloatBall = false;
        SdkManager.hideFloatBall();
    }

    /**
     * Hands the payment straight to Api with no login or paying check.
     */
    protected static void fusionPay(PaymentInfo paymentInfo) {
        Api.getInstance().fusionPay(paymentInfo);
    }

    /**
     * Passes the four strings to Api unchanged and in the same order.
     */
    protected static void fusionLogin(String first, String second, String third, String fourth) {
        Api.getInstance().fusionLogin(first, second, third, fourth);
    }

    /****************************************
     *
     *  打开登录页面
     *
     ****************************************/
    protected static void startLogin(final Activity activity) {
        // Stored before the init check, so later dialogs use this activity even when this call is
        // refused.
        SdkManager.currentActivity = activity;

        if (!isInitialized) {
            ToastUtils.showError(ResUtils.getString(ResUtils.getId("wy_un_init", "string")));
            return;
        }

        if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum) && !FusionUtil.getInstance().channelNum.equals("3")) {
            // With a fast-login config and fastLoginDone still false, fast login is initialised
            // first and the mode "0" dialog opens whether that succeeds or fails; otherwise the
            // dialog opens at once.
            if (!TextUtils.isEmpty(GlobalConfig.fastLoginConfig) && !fastLoginDone) {
                FastLoginManager.getInstance().init(new IResult<String>() {
                    @Override
                    public void onSuccess(String s) {
                        showLoginDialog("0");
                    }

                    @Override
                    public void onFail(String s) {
                        showLoginDialog("0");
                    }
                });
            } else {
                showLoginDialog("0");
            }
        }else{
            // Empty or "3" channels hand login to the fusion layer with this activity.
            FusionUtil.getInstance().fusionLogin(activity);
        }
    }

    private static void showLoginDialog(String mode) {
        // autoSwitchLogin works as a busy flag: while it is true, a new request only shows a
        // toast. In this class only onLoginResult clears it, so each dialog opened here needs a
        // result report before another can open.
        if (LoginViewDialogFrame.autoSwitchLogin) {
            ToastUtils.show(ResUtils.getString(ResUtils.getId("wy_logging_please_retry", "string")));
            return;
        }

        LoginViewDialogFrame.autoSwitchLogin = true;

        if (loginDialog != null) {
            loginDialog = null;
        }
        // The dialog comes from the LoginViewDialogFrame singleton; the mode strings "0" to "4"
        // used in this class come only from its own callers.
        loginDialog = LoginViewDialogFrame.getInstance();
        loginDialog.show(currentActivity, mode);

        // 隐藏悬浮球
        InitUtil.isShowFloatBall = false;
        SdkManager.hideFloatBall();
    }

    /**
     * 登录结果回调
     */
    public static void onLoginResult(boolean isSuccess, AccountInfo account, String error) {
        // The dialog is released and the ball restored before the outcome is examined, so both
        // happen whatever the result.
        if (loginDialog != null) {
            loginDialog.release();
            loginDialog = null;
        }

        // 显示悬浮球
        InitUtil.isShowFloatBall = true;
        SdkManager.showFloatBall();

        // With isFirstOpen and the busy flag both true, a success needs a non-null account to
        // build LoginInfo from its uid and token, a failure is forwarded only with a non-empty
        // error, and the flag is then cleared. With isFirstOpen false nothing is forwarded: the
        // flag is cleared and isFirstOpen set, so the next result is forwarded.
        if (LoginViewDialogFrame.isFirstOpen) {
            if (LoginViewDialogFrame.autoSwitchLogin) {
                if (isSuccess) {
                    if (loginCallback != null && account != null) {
                        LoginInfo loginInfo = new LoginInfo(account.getUid(), account.getToken());
                        loginCallback.onSuccess(loginInfo);
                    }
                } else {
                    if (!TextUtils.isEmpty(error)) {
                        if (loginCallback != null) {
                            loginCallback.onFail(error);
                        }
                    }
                }
                LoginViewDialogFrame.autoSwitchLogin = false;
            }
        } else {
            LoginViewDialogFrame.autoSwitchLogin = false;
            LoginViewDialogFrame.isFirstOpen = true;
        }

    }

    /**
     * Modes "2" to "4" are public entry points, while mode "1" is private and used only by logout.
     */
    public static void showLoginMode2() {
        showLoginDialog("2");
    }

    public static void showLoginMode3() {
        showLoginDialog("3");
    }

    public static void showLoginMode4() {
        showLoginDialog("4");
    }

    // 关闭弹窗广告
    public static void closePopupDialog() {
        // Calls onRemove on the popup dialog, drops it, and restores the floating ball.
        if (popupDialog != null) {
            popupDialog.onRemove();
            popupDialog = null;
        }

        // 显示悬浮球
        InitUtil.isShowFloatBall = true;
        SdkManager.showFloatBall();
    }

    /**
     * 切换账号
     */
    protected static void logout() {
        // loginVerified is cleared even when nobody is logged in. When logged in, the account
        // fields are blanked and push is disconnected; SDK channels then reopen the login dialog
        // in mode "1", while other channels tell the game's switch-account listener and start
        // fusion login.
        GlobalConfig.loginVerified = false;
        if (isLoggedIn) {
            isLoggedIn = false;
            clearAccountInfo();

            WyMqttService.getInstance().disconnect();

            if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum) && !FusionUtil.getInstance().channelNum.equals("3")) {
                showLoginMode1();
            } else {
                if (WyGame.sSwitchAccountListener != null) {
                    WyGame.sSwitchAccountListener.onLogout();
                }

                FusionUtil.getInstance().fusionLogin(currentActivity);
            }
            if (!TextUtils.isEmpty(GlobalConfig.fastLoginConfig)) {
                // With a fast-login config, the fast-login environment is checked again after
                // every logout that took effect.
                FastLoginManager.getInstance().checkEnvironment();
            }
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getId("please_login_first", "string")));
        }
    }

    // 极速登录初始化，失败时延迟1秒重试，最多3次
    private static void fastLoginInit() {
        FastLoginManager.getInstance().init(new IResult<String>() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFail(String s) {
                // Worked trace: the first failure makes the count 1, then 2, then 3, each followed
                // by a retry after 1 s; the fourth failure makes it 4, which resets it to 0 and
                // stops. That gives at most four attempts, and a success leaves the count as it
                // was.
                fastLoginRetryCount++;
                if (fastLoginRetryCount > 3) {
                    fastLoginRetryCount = 0;
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.e("fast login init:重试" + fastLoginRetryCount + "次");
                            fastLoginInit();
                        }
                    }, 1000L);
                }
            }
        });
    }

    /**
     * Blanks token, account and uid only; callers clear isLoggedIn and disconnect push themselves.
     */
    private static void clearAccountInfo() {
        GlobalConfig.token = "";
        GlobalConfig.account = "";
        GlobalConfig.uid = "";
    }

    /**
     * 显示登录界面
     */
    private static void showLoginMode1() {
        // Mode "1" is the login dialog reopened by logout on SDK channels.
        showLoginDialog("1");
    }

    /**
     * 用户掉线，请重新登录后游戏
     */
    protected static void handleLoginExpired() {
        // The notice starts as please_login_first; when logged in, the session is cleared, push
        // disconnected, the ball hidden and the notice switched to please_login_exit. Unlike
        // logout, no login dialog opens and loginVerified is left unchanged.
        String notice = "please_login_first";
        if (isLoggedIn) {
            isLoggedIn = false;
            clearAccountInfo();

            WyMqttService.getInstance().disconnect();
            SdkManager.hideFloatBall();

            notice = "please_login_exit";
        }

        ToastUtils.show(ResUtils.getString(ResUtils.getId(notice, "string")));
    }


    /**
     * 显示悬浮球
     */
    public static void showFloatBall() {
        // The disabled setting overrides the visibility flag; hideFloatBall skips this check and
        // hides the ball even when it is disabled.
        if (GlobalConfig.floatBallDisabled) {
            return;
        }
        if (floatBall != null) {
            floatBall.setVisibility(true);
        }
    }

    /**
     * 隐藏悬浮球
     */
    public static void hideFloatBall() {
        if (floatBall != null) {
            floatBall.setVisibility(false);
        }
    }

    /**
     * 添加悬浮球
     */
    private static void addFloatBall() {
        // Create-once: the first call builds the view through FloatingView.get().add(), and later
        // calls call add() again on the kept instance.
        if (GlobalConfig.floatBallDisabled) {
            return;
        }
        if (floatBall == null) {
            floatBall = FloatingView.get().add();
        } else {
            floatBall.add();
        }
    }

    /**
     * Without a ball, the notification text and url are dropped silently.
     */
    public static void floatBallNotify(String text, String url) {
        if (floatBall != null) {
            floatBall.floatBallNotification(text, url);
        }
    }

    public static void removeFloatBall() {
        // Only this method drops the reference, so a later addFloatBall builds a new view.
        if (floatBall != null) {
            floatBall.remove();
            floatBall = null;
        }
    }

    /**
     * 显示测试
     */
    public static void showTestFrame() {
        // Same create-once pattern as the floating ball; sendRoleInfo calls it again to show
        // updated role text.
        if(testFrame == null) {
            testFrame = TestFrameView.get().add();
        }else{
            testFrame.add();
        }
    }

    public static void removeTestFrame() {
        if(testFrame!=null){
            testFrame.remove();
            testFrame = null;
        }
    }


    /**
     * 退出游戏
     */
    protected static void exitGame(Activity activity) {
        // SDK channels ask for confirmation. Confirming records the exit time, tells the game's
        // exit listener, removes the ball, lets the fusion layer exit, disconnects push, closes
        // the activities and kills the process; cancelling only dismisses. Other channels go
        // straight to the fusion exit.
        if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum) && !FusionUtil.getInstance().channelNum.equals("3")) {
            new CommonDialog(activity, true, ResUtils.getId("my_dialog", "style"), ResUtils.getString(ResUtils.getId("are_you_sure_quit_game", "string")), new CommonDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        // The game's listener runs before the ball, push and activities are torn
                        // down, so it still sees a running SDK.
                        AppInfoUtils.recordExitTime("", String.valueOf(System.currentTimeMillis()));
                        if (WyGame.sOnExitListener != null) {
                            WyGame.sOnExitListener.onExit();
                        }

                        SdkManager.removeFloatBall();

                        FusionUtil.getInstance().exitGame(activity);

                        WyMqttService.getInstance().disconnect();
                        WyActivityManager.getInstance().appExit(ResUtils.getContext());

                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    dialog.dismiss();
                }
            }).setPositiveButton(ResUtils.getString(ResUtils.getId("wy_game_confirm", "string"))).setNegativeButton(ResUtils.getString(ResUtils.getId("wy_game_cancel", "string"))).setTitle(ResUtils.getString(ResUtils.getId("wy_warm_prompt", "string"))).show();
        }else{
            FusionUtil.getInstance().exitGame(activity);
        }
    }

    /**
     * 发送角色信息
     */
    protected static void sendRoleInfo(final RoleInfo roleInfo) {
        // Refused with a toast when logged out. The response is parsed as JSON; only status "ok"
        // forwards the role to the fusion layer when channelNum is non-empty (including "3") and,
        // in test mode, updates the test frame. Other statuses, stream errors and parse exceptions
        // end with no callback, and exceptions only print a stack trace.
        if (!isLoggedIn) {
            ToastUtils.show(ResUtils.getString(ResUtils.getId("please_login_first", "string")));
            return;
        }
        RetrofitUtils.getInstance().sendRoleInfo(RequestBodyBuilder.getInstance().sendRoleInfo(roleInfo), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody value) {
                try {
                    ResultSendRoleInfoBody wkResult = JsonUtils.fromJson(ResponseBodyUtils.readString(value), ResultSendRoleInfoBody.class);
                    if (wkResult != null) {
                        if (wkResult.getStatus().equals("ok")) {
                            if(!TextUtils.isEmpty(FusionUtil.getInstance().channelNum)) {
                                FusionUtil.getInstance().fusionSendRoleInfo(roleInfo);
                            }
                            //显示传递角色信息
                            if (GlobalConfig.envMode.equals("test")) {
                                StringBuilder builder = new StringBuilder();
                                // Example: role name "Hero", id "42" and level 7 give "name:Hero;
                                // id:42; Lev:7".
                                builder.append("name:").append(roleInfo.getRoleName()).append("; id:").append(roleInfo.getRoleId()).append("; Lev:").append(roleInfo.getRoleLev());
                                GlobalConfig.testRoleInfo = builder.toString();
                                showTestFrame();
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Events are dropped silently while logged out, with no toast, unlike role info.
     */
    public static void reportEvent(String eventName, String eventKey, String eventValue, String eventTime, String orderId) {
        if (!isLoggedIn) {
            return;
        }
        AppInfoUtils.reportEvent(eventName, eventKey, eventValue, eventTime, orderId);
    }

    /**
     * Builds or closes an in-game popup from the query of a url. action "close" calls
     * removePopup(false), keeping the frame; any other action reads width and height in dp and
     * converts them to px, then adds the popup only when the url parameter is non-empty, decoding
     * it first.
     */
    public static void openPopupFromUrl(String url) {
        Uri uri = Uri.parse(url);
        String urlParams = UriUtil.getQueryParameter(uri, "url");
        String action = UriUtil.getQueryParameter(uri, "action");
        String landscape = UriUtil.getQueryParameter(uri, "landscape");
        String isAlphaParams = UriUtil.getQueryParameter(uri, "is_alpha");
        String closeButtonParams = UriUtil.getQueryParameter(uri, "close_button");
        // is_alpha and close_button are true only when the value is exactly "1".
        boolean isAlpha = isAlphaParams.equals("1") ? true : false;
        boolean closeButton = closeButtonParams.equals("1") ? true : false;

        if(action.equals("close")){
            removePopup(false);
        } else {
            int width = 0;
            int height = 0;
            // A non-numeric value stops parsing where it fails: width "abc" leaves both at 0, and
            // width "300" with height "x" keeps the converted width and a height of 0.
            try {
                String widthParams = UriUtil.getQueryParameter(uri, "width");
                if (!TextUtils.isEmpty(widthParams)) {
                    width = AppInfoUtils.dpToPx(Integer.parseInt(widthParams));
                }
                String heightParams = UriUtil.getQueryParameter(uri, "height");
                if (!TextUtils.isEmpty(heightParams)) {
                    height = AppInfoUtils.dpToPx(Integer.parseInt(heightParams));
                }
            } catch (Exception e) {
                LogUtils.e("popup宽度异常，重置为0");
            }
            String shadeCloseParams = UriUtil.getQueryParameter(uri, "shade_close");
            // shade_close and close_docker default to false when missing, and only "1" turns them
            // on.
            boolean shadeClose = false;
            if (!TextUtils.isEmpty(shadeCloseParams)) {
                shadeClose = shadeCloseParams.equals("1") ? true : false;
            }

            String closeDockerParams = UriUtil.getQueryParameter(uri, "close_docker");
            boolean closeDocker = false;
            if (!TextUtils.isEmpty(closeDockerParams)) {
                closeDocker = closeDockerParams.equals("1") ? true : false;
            }

            if (!TextUtils.isEmpty(urlParams)) {
                addPopup(width, height, ResUtils.decodeUrl(urlParams), shadeClose, isAlpha, closeButton, landscape, closeDocker);
            }
        }
    }

}
