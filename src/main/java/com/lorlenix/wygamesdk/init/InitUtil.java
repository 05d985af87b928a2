/*
 * Runs the SDK's start-up. onCreate attaches the overlay views, records permission grants and
 * packaged channel values in GlobalConfig, and then sends the init request. On Android Q and later
 * it first waits up to three times for an OAID. InitObserver parses the answer and follows at most
 * one server redirect. On success, saveInitResult spreads server info, endpoints, config, skin and
 * actions into GlobalConfig and preferences before SdkManager.initCallback is told. Lifecycle
 * hooks keep the overlays on the current activity and show or hide the float ball.
 */
package com.lorlenix.wygamesdk.init;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.lorlenix.wygamesdk.app.WyApplication;
import com.lorlenix.wygamesdk.ball.FloatingView;
import com.lorlenix.wygamesdk.ball.TestEnv.TestFrameView;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitActions;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitApiList;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitBody;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfig;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin.ResultInitSkin;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin.ResultInitSkinLogin;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitService;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.subscribe.Marquee.MarqueeFrameView;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.PopupFrameView;
import com.lorlenix.wygamesdk.utils.ChannelInfo;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.PreferenceUtils;
import com.lorlenix.wygamesdk.utils.RequestBodyBuilder;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

public class InitUtil {
    /**
     * Volatile so that the double-checked lock in getsInstance hands other threads a fully built
     * instance.
     */
    private static volatile InitUtil sInstance;
    // whether the float ball belongs on screen (false while the SDK's own screens cover the game)
    public static boolean isShowFloatBall = true;
    /**
     * The latest activity from onCreate or initOnResume. The web game launch after init uses it,
     * and a null here skips that launch.
     */
    private Activity mActivity;
    /**
     * isTest from onCreate; test mode needs both this and a server env of "test".
     */
    private boolean mIsTest;
    /**
     * Counts OAID waits in requestInit; it is reset to 0 once the request goes out.
     */
    private int oaidRetryTimes = 0;

    private InitUtil() {
    }

    /**
     * Creates the instance on the first call. The second null check inside the lock stops two
     * threads that both passed the first check from creating two instances.
     */
    public static InitUtil getsInstance() {
        if (sInstance == null) {
            synchronized (InitUtil.class) {
                if (sInstance == null) {
                    sInstance = new InitUtil();
                }
            }
        }
        return sInstance;
    }

    public void onCreate(Activity activity, boolean isTest) {
        // Views, permission flags and channel values are all in place before requestInit runs. The
        // answer comes back asynchronously through InitObserver, so onCreate returns before init
        // finishes.
        mActivity = activity;
        mIsTest = isTest;
        attachViews(activity);
        readPermissions(activity);
        loadChannelInfo();
        requestInit();
    }

    public void initOnResume(Activity activity) {
        // The resumed activity may be a new one, so the overlays are attached again and
        // SdkManager.currentActivity is updated. The ball is shown only while isShowFloatBall
        // allows it.
        mActivity = activity;
        SdkManager.currentActivity = activity;
        attachViews(activity);
        if (isShowFloatBall) {
            SdkManager.showFloatBall();
        }
    }

    // the ball leaves the screen while the game is in the background; initOnResume brings it back
    public void initOnStop() {
        // Hides the ball only when the game has really left the foreground; a stop while still in
        // the foreground keeps the ball.
        if (!WyGame.isForeground) {
            SdkManager.hideFloatBall();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Walks the two arrays in step, up to the shorter length, and does not read requestCode.
        // For example, permissions [READ_PHONE_STATE, CAMERA] with results [GRANTED, DENIED] set
        // allowDeviceIdentifiers to true and skip the camera entry. Permissions not in the result
        // keep the values readPermissions found.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                GlobalConfig.allowDeviceIdentifiers = granted;
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                GlobalConfig.canReadSdCard = granted;
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                GlobalConfig.canWriteSdCard = granted;
            }
        }
    }

    private void attachViews(Activity activity) {
        // Each overlay is a singleton that is bound again to the given activity.
        FloatingView.get().attach(activity);
        MarqueeFrameView.get().attach(activity);
        PopupFrameView.get().attach(activity);
        TestFrameView.get().attach(activity);
    }

    private void readPermissions(Activity activity) {
        // A snapshot of the current grants; onRequestPermissionsResult updates them if the user
        // later answers a request.
        GlobalConfig.allowDeviceIdentifiers = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        GlobalConfig.canReadSdCard = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        GlobalConfig.canWriteSdCard = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    // channel parameters written into the package, sent with every request
    private void loadChannelInfo() {
        ChannelInfo info = ChannelInfo.getInstance();
        GlobalConfig.campaignId = info.getCampaignId();
        // campaign and campaignId get the same value, as do sdkVersion and wySdkVersion below.
        GlobalConfig.campaign = info.getCampaignId();
        GlobalConfig.versionId = info.getVersionId();
        GlobalConfig.packageId = info.getPackageId();
        GlobalConfig.sdkVersion = info.getSdkVersion();
        GlobalConfig.wySdkVersion = info.getSdkVersion();
        GlobalConfig.versionCode = info.getVersionCode();
        // appVersion takes the version name, while versionCode keeps the separate code.
        GlobalConfig.appVersion = info.getVersionName();
        GlobalConfig.gdtUid = info.getGdtUid();
        GlobalConfig.gdtAppKey = info.getGdtAppKey();
        GlobalConfig.ttAppId = info.getTtAppId();
        GlobalConfig.ttChannelId = info.getTtChannelId();
        GlobalConfig.bdAppId = info.getBdAppId();
        GlobalConfig.bdAppKey = info.getBdAppKey();
        GlobalConfig.ucAppId = info.getUcAppId();
        GlobalConfig.ucAppName = info.getUcAppName();
        GlobalConfig.ucChannelId = info.getUcChannelId();
        GlobalConfig.parameterOne = info.getOtherAdParameterOne();
        GlobalConfig.parameterTwo = info.getOtherAdParameterTwo();
        GlobalConfig.parameterThree = info.getOtherAdParameterThree();
        GlobalConfig.parameterFour = info.getOtherAdParameterFour();
        GlobalConfig.parameterFive = info.getOtherAdParameterFive();
    }

    // Android Q and later: without an OAID wait 500 ms and look again, at most three times
    private void requestInit() {
        // Worked case on Android Q with no OAID: calls run at 0, 500, 1000 and 1500 ms. The fourth
        // call sees oaidRetryTimes at 3, stops waiting and sends the request without an OAID.
        // Below Android Q, or once an OAID is present, the request goes out at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && !(WyApplication.isSupportOaid() && !TextUtils.isEmpty(WyApplication.getOaid()))
                && oaidRetryTimes < 3) {
            oaidRetryTimes++;
            // Posted to the main looper, so the retry runs on the main thread whatever thread made
            // the call.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestInit();
                }
            }, 500);
            return;
        }
        // Reset so that a later requestInit again gets three waits.
        oaidRetryTimes = 0;
        // The first observer is built with redirected set to false, which allows one redirect.
        RetrofitUtils.getInstance().init(RequestBodyBuilder.getInstance().init(), new InitObserver(false));
    }

    private class InitObserver implements Observer<ResponseBody> {
        /**
         * True for the observer of a redirected request. That observer ignores any further url, so
         * the chain stops after one hop.
         */
        private final boolean redirected;

        InitObserver(boolean redirected) {
            this.redirected = redirected;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(ResponseBody body) {
            ResultInitBody result;
            try {
                // A body that cannot be read or parsed, or that parses to null, ends as the
                // generic init-failure message.
                result = JsonUtils.fromJson(ResponseBodyUtils.readString(body), ResultInitBody.class);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            if (result == null) {
                SdkManager.initCallback.onFail(ResUtils.getString(ResUtils.getId("wy_init_fail", "string")));
                return;
            }
            // A missing status also fails here, since only exactly "ok" passes.
            if (!"ok".equals(result.getStatus())) {
                LogUtils.e("init fail: " + result.getErrmsg());
                SdkManager.initCallback.onFail(result.getErrmsg());
                return;
            }
            // the server may send the init on to another address once
            if (!redirected && !TextUtils.isEmpty(result.getUrl())) {
                // The first answer's content is dropped; only the redirected answer reaches
                // saveInitResult. The url is kept in GlobalConfig and in preferences before the
                // second request is sent.
                GlobalConfig.redirectUrl = result.getUrl();
                PreferenceUtils.getInstance().put("wyRedirectUrl", result.getUrl());
                RetrofitUtils.getInstance().redirectInit(RequestBodyBuilder.getInstance().init(), new InitObserver(true));
                return;
            }
            // Saved before onSuccess, so the callback and anything it starts see the new
            // GlobalConfig values.
            saveInitResult(result);
            SdkManager.initCallback.onSuccess(ResUtils.getString(ResUtils.getId("wy_init_success", "string")));
            // Launches the web game only when a web_game action set isWebGame, its url is
            // non-empty and an activity is known.
            if (GlobalConfig.isWebGame && !TextUtils.isEmpty(GlobalConfig.webGameUrl) && mActivity != null) {
                Intent intent = new Intent(mActivity, WebGameActivity.class);
                intent.putExtra("webGameUrl", GlobalConfig.webGameUrl);
                mActivity.startActivity(intent);
            }
        }

        @Override
        public void onError(Throwable e) {
            LogUtils.e("init error: " + e.getMessage());
            // the next start tries the next address of the list
            int index = Integer.parseInt(PreferenceUtils.getInstance().getString(RetrofitUtils.BASE_URL_INDEX, "0"));
            PreferenceUtils.getInstance().put(RetrofitUtils.BASE_URL_INDEX, String.valueOf((index + 1) % RetrofitUtils.BaseUrlLists.size()));
            SdkManager.initCallback.onFail(ResUtils.getString(ResUtils.getId("wy_init_fail_please_check_network", "string")));
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * Each section of the answer is optional; an absent one leaves the matching GlobalConfig
     * values as they were.
     */
    private void saveInitResult(ResultInitBody result) {
        if (result.getServer() != null) {
            GlobalConfig.runEnv = text(result.getServer().getEnv());
            GlobalConfig.envMode = GlobalConfig.runEnv;
            GlobalConfig.serverVersion = text(result.getServer().getVersion());
            GlobalConfig.timestamp = text(result.getServer().getTimestamp());
        }
        // Computed even without a server section, from whatever envMode already holds. Both the
        // app's test flag and a "test" env are needed.
        SdkManager.isEnvTest = mIsTest && "test".equals(GlobalConfig.envMode);
        // An empty or absent id keeps the device id already in GlobalConfig.
        if (result.getDevice() != null && !TextUtils.isEmpty(result.getDevice().getId())) {
            GlobalConfig.deviceId = result.getDevice().getId();
        }
        if (result.getApi_list() != null) {
            saveApiList(result.getApi_list());
        }
        if (result.getConfig() != null) {
            saveConfig(result.getConfig());
        }
        if (result.getExtend() != null && result.getExtend().getAliyun() != null) {
            // The one-click secret fills both authSdkInfo and fastLoginConfig.
            GlobalConfig.authSdkInfo = text(result.getExtend().getAliyun().getOne_click_secret());
            GlobalConfig.fastLoginConfig = GlobalConfig.authSdkInfo;
        }
        if (result.getActions() != null) {
            // Entries are read in order, so a later web_game or h5_game entry overwrites an
            // earlier url. Other types are skipped.
            for (ResultInitActions action : result.getActions()) {
                if ("web_game".equals(action.getType())) {
                    GlobalConfig.webGameUrl = text(action.getUrl());
                    GlobalConfig.isWebGame = true;
                } else if ("h5_game".equals(action.getType())) {
                    GlobalConfig.h5GameUrl = text(action.getUrl());
                }
            }
        }
    }

    // each address is kept in GlobalConfig and under the key RetrofitUtils falls back to
    private void saveApiList(ResultInitApiList api) {
        // the server's base address, handed to the SDK's own pages (JsInterface.getApiUrl)
        GlobalConfig.apiUrl = RetrofitUtils.BASE_URL;
        // save turns a missing endpoint into "" and writes that to preferences too, replacing any
        // address stored by an earlier init.
        GlobalConfig.loginUrl = save("BaseUrlLogin", api.getLogin());
        GlobalConfig.guestLoginUrl = save("BaseUrlGuestLogin", api.getLogin_guest());
        GlobalConfig.mobileLoginUrl = save("BaseUrlMobileLogin", api.getLogin_mobile());
        GlobalConfig.tokenLoginUrl = save("BaseUrlTokenLogin", api.getLogin_token());
        GlobalConfig.wxLoginUrl = save("BaseUrlWxLogin", api.getLogin_weixin());
        GlobalConfig.oneClickLoginUrl = save("BaseUrlOneClickLogin", api.getLogin_one_click());
        GlobalConfig.registerUrl = save("BaseUrlRegister", api.getRegister());
        GlobalConfig.resetPasswordUrl = save("BaseUrlResetPassword", api.getPassword_reset());
        GlobalConfig.changePasswordUrl = save("BaseUrlChangePassword", api.getPassword_change());
        GlobalConfig.realNameUrl = save("BaseUrlRealName", api.getReal_name());
        GlobalConfig.wxBindUrl = save("BaseUrlWxBind", api.getWeixin_auth());
        GlobalConfig.bindPhoneUrl = save("BaseUrlBindPhone", api.getMobile());
        GlobalConfig.smsCodeUrl = save("BaseUrlSmscode", api.getSms_code());
        GlobalConfig.createOrderUrl = save("BaseUrlCreateOrder", api.getOrder());
        GlobalConfig.orderExtraUrl = save("BaseUrlOrderExtra", api.getOrder_extra());
        GlobalConfig.checkOrderUrl = save("BaseUrlCheckOrder", api.getOrder_check());
        GlobalConfig.coinOrderUrl = save("BaseUrlCoinOrder", api.getCoin_order());
        GlobalConfig.coinOrderExtraUrl = save("BaseUrlCoinOrderExtra", api.getCoin_order_extra());
        GlobalConfig.coinOrderCheckUrl = save("BaseUrlCoinOrderCheck", api.getCoin_order_check());
        GlobalConfig.sendRoleInfoUrl = save("BaseUrlSendRoleInfo", api.getRole());
        GlobalConfig.subscribeUrl = save("BaseUrlSubscribe", api.getSubscribe());
        // subscribeBaseUrl repeats the same address.
        GlobalConfig.subscribeBaseUrl = GlobalConfig.subscribeUrl;
        GlobalConfig.adViewUrl = save("BaseUrlAdView", api.getAdview());
        GlobalConfig.openCloseAppUrl = save("BaseUrlOpenCloseApp", api.getOpen_close());
    }

    private void saveConfig(ResultInitConfig config) {
        // Stored inverted. With floatBallDisabled false, a value of "0" gives flag false and so
        // disabled true. An absent value gives flag(null, true), which is true, leaving disabled
        // false.
        GlobalConfig.floatBallDisabled = !flag(config.getFloat_ball(), !GlobalConfig.floatBallDisabled);
        // The url and width are persisted as strings, and the width is not parsed here.
        GlobalConfig.floatH5Url = save("sFloatH5Url", config.getFloat_url());
        GlobalConfig.floatH5Width = save("sFloatH5Width", config.getFloat_width());
        GlobalConfig.registerDisabled = !flag(config.getRegister(), !GlobalConfig.registerDisabled);
        GlobalConfig.switchAccountEnabled = flag(config.getSwitch_account(), GlobalConfig.switchAccountEnabled);
        GlobalConfig.showGameIcon = text(config.getShow_game_icon());
        GlobalConfig.txAlipayFlag = text(config.getTx_alipay());
        ResultInitService service = config.getService();
        // Each service value fills two GlobalConfig fields with the same text; an absent value
        // blanks both.
        if (service != null) {
            GlobalConfig.userAgreementUrl = text(service.getAgreement());
            GlobalConfig.userPrivacyUrl = text(service.getPrivacy());
            GlobalConfig.customerQq = text(service.getQq());
            GlobalConfig.customerQ = GlobalConfig.customerQq;
            GlobalConfig.customerPhone = text(service.getTel());
            GlobalConfig.customerServicePhone = GlobalConfig.customerPhone;
            GlobalConfig.contactUrl = text(service.getUrl());
            GlobalConfig.services = GlobalConfig.contactUrl;
        }
        ResultInitSkin skin = config.getSkin();
        if (skin != null) {
            saveSkin(skin);
        }
    }

    private void saveSkin(ResultInitSkin skin) {
        // Unlike the on/off flags, absent colours and texts are blanked to "" rather than kept.
        GlobalConfig.backgroundColor = text(skin.getBackground_color());
        GlobalConfig.textColor = text(skin.getText_color());
        GlobalConfig.tintColor = text(skin.getTint_color());
        GlobalConfig.logoImageUrl = save("wyLogoImUrl", skin.getLogo());
        GlobalConfig.floatImageUrl = save("sFloatImageUrl", skin.getFloat_image());
        GlobalConfig.floatHideLeftImageUrl = save("sFloatHideLeftImageUrl", skin.getFloat_hide_left_image());
        GlobalConfig.floatHideRightImageUrl = save("sFloatHideRightImageUrl", skin.getFloat_hide_right_image());
        GlobalConfig.redDotImageUrl = text(skin.getRed_dot_image());
        // A non-numeric offset keeps the current one, which is 0 at start.
        GlobalConfig.redDotOffsetX = number(skin.getRed_dot_offset_x(), GlobalConfig.redDotOffsetX);
        GlobalConfig.redDotOffsetY = number(skin.getRed_dot_offset_y(), GlobalConfig.redDotOffsetY);
        ResultInitSkinLogin login = skin.getLogin();
        if (login == null) {
            // Without a login section, every login button keeps its previous settings.
            return;
        }
        if (login.getGuest() != null) {
            GlobalConfig.guestLoginEnabled = flag(login.getGuest().getEnable(), GlobalConfig.guestLoginEnabled);
            // Exactly "1" turns automatic guest login on. Anything else, absent included, turns it
            // off, unlike the enable flags.
            GlobalConfig.autoVisitorLogin = "1".equals(login.getGuest().getAuto());
            GlobalConfig.guestLoginImageUrl = save("wyGuestLoginImUrl", login.getGuest().getImage());
            GlobalConfig.guestLoginText = text(login.getGuest().getText());
            GlobalConfig.guestLoginTextColor = text(login.getGuest().getText_color());
        }
        if (login.getMobile() != null) {
            GlobalConfig.mobileLoginEnabled = flag(login.getMobile().getEnable(), GlobalConfig.mobileLoginEnabled);
            GlobalConfig.mobileLoginImageUrl = save("wyMobileLoginImUrl", login.getMobile().getImage());
            GlobalConfig.mobileLoginText = text(login.getMobile().getText());
            GlobalConfig.mobileLoginTextColor = text(login.getMobile().getText_color());
        }
        if (login.getRegister() != null) {
            // The register entry drives the account-login button fields.
            GlobalConfig.accountLoginEnabled = flag(login.getRegister().getEnable(), GlobalConfig.accountLoginEnabled);
            GlobalConfig.accountLoginImageUrl = save("wyRegisterLoginImUrl", login.getRegister().getImage());
            GlobalConfig.accountLoginText = text(login.getRegister().getText());
            GlobalConfig.accountLoginTextColor = text(login.getRegister().getText_color());
        }
        if (login.getWeixin() != null) {
            GlobalConfig.wxLoginEnabled = flag(login.getWeixin().getEnable(), GlobalConfig.wxLoginEnabled);
            GlobalConfig.wxLoginImageUrl = save("wyWxLoginImUrl", login.getWeixin().getImage());
            GlobalConfig.wxLoginText = text(login.getWeixin().getText());
            GlobalConfig.wxLoginTextColor = text(login.getWeixin().getText_color());
            // The Weixin app id is also persisted under "wxAppId".
            GlobalConfig.wxAppId = save("wxAppId", login.getWeixin().getAppid());
        }
        if (login.getOne_click() != null) {
            // The one_click entry drives the fastLogin fields.
            GlobalConfig.fastLoginEnabled = flag(login.getOne_click().getEnable(), GlobalConfig.fastLoginEnabled);
            GlobalConfig.fastLoginImageUrl = save("wyFastLoginImUrl", login.getOne_click().getImage());
            GlobalConfig.fastLoginText = text(login.getOne_click().getText());
            GlobalConfig.fastLoginTextColor = text(login.getOne_click().getText_color());
        }
    }

    private static String save(String key, String value) {
        // Null becomes "" before storing, so preferences and GlobalConfig receive the same
        // non-null text that is returned.
        value = text(value);
        PreferenceUtils.getInstance().put(key, value);
        return value;
    }

    private static String text(String value) {
        // Turns null into "" so that GlobalConfig's string fields stay non-null.
        return value == null ? "" : value;
    }

    // "1" on, "0" off; an absent value keeps the current setting
    private static boolean flag(String value, boolean current) {
        // Any other non-empty value, such as "true" or "2", counts as off.
        return TextUtils.isEmpty(value) ? current : "1".equals(value);
    }

    private static int number(String value, int current) {
        try {
            // Integer.parseInt throws NumberFormatException on null, empty or non-integer text, so
            // all of these keep the current value. "-5" gives -5, but " 5" with a leading space
            // keeps the current value.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return current;
        }
    }
}
