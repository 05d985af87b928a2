/*
 * Sends the SDK's account, order, payment and reporting requests to the server through a single
 * Retrofit service built on first use. Most request methods follow one path: getReqUrl resolves
 * the endpoint (configured value first, stored preference second), ResponseBodyUtils encrypts the
 * JSON string, the encrypted bytes are signed, and both go to the matching RequestService call.
 * The network work runs on the RxJava io scheduler and results reach the caller's Observer on the
 * Android main thread. When no endpoint resolves, no request is made and the Observer is never
 * subscribed; the user sees a toast or a log line is written instead. Callers reach every method
 * through getInstance, whose first call builds the HTTP client and the service.
 */
package com.lorlenix.wygamesdk.utils;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import io.reactivex.Observer;
import com.lorlenix.me.jessyan.retrofiturlmanager.RetrofitUrlManager;
import com.lorlenix.wygamesdk.bean.result.ResultAlipayInitBody;
import com.lorlenix.wygamesdk.bean.result.ResultCheckUserPhoneBody;
import com.lorlenix.wygamesdk.bean.result.ResultContent;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.pay.PayDialogFrame;
import com.lorlenix.wygamesdk.request.RequestService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitUtils {

    /**
     * Candidate base addresses; the one in use is chosen by a stored index, so reordering,
     * inserting or removing entries changes which address an already stored index selects.
     */
    public static List<String> BaseUrlLists = new ArrayList<>(Arrays.asList("https://api.host-one.example/", "https://api.host-two.example/", "https://alpha.host-one.example/",
            "https://beta.host-one.example/", "https://gamma.host-one.example/", "https://delta.host-one.example/", "https://epsilon.host-one.example/",
            "https://alpha.host-two.example/", "https://beta.host-two.example/", "https://gamma.host-two.example/", "https://delta.host-two.example/",
            "https://epsilon.host-two.example/", "https://alpha.host-three.example/", "https://beta.host-three.example/", "https://gamma.host-three.example/",
            "https://delta.host-three.example/", "https://epsilon.host-three.example/")
    );
    /**
     * Preference key whose value is the decimal index into BaseUrlLists.
     */
    public static final String BASE_URL_INDEX = "base_url_index";
    /**
     * Resolved once, during class initialization: with no stored index the default "0" selects the
     * first entry. A stored value that is not an integer, or is outside 0 to 16, makes class
     * initialization throw. It must be declared after BaseUrlLists because static initializers run
     * in textual order.
     */
    public static final String BASE_URL = BaseUrlLists.get(Integer.parseInt(PreferenceUtils.getInstance().getString(BASE_URL_INDEX, "0")));
    public static String url = "";

    /**
     * Timeout value in milliseconds, that is 8 seconds.
     */
    private static final int TIME_OUT = 8000;
    private Retrofit mRetrofit;
    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile RetrofitUtils sInstance;
    /**
     * Created once in the constructor and shared by every request method below.
     */
    private RequestService mService;

    /**
     * Runs only through getInstance. Instance field initializers, including trustManager further
     * down, run before this body, so trustManager already holds its value when the version check
     * reads it.
     */
    private RetrofitUtils() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Hands the builder to RetrofitUrlManager before build(); anything it adds must be in
        // place before the client is created, or the client would not carry it.
        builder = RetrofitUrlManager.getInstance().with(builder);

        OkHttpClient okHttpClient = builder.build();

        okHttpClient.newBuilder()
                .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS);

        // Only on API level 19 and below, and only when a platform X509 trust manager was found,
        // is the client rebuilt with TlsSocketFactory and that trust manager; newer devices keep
        // the default socket factory.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && trustManager != null) {
            okHttpClient = okHttpClient.newBuilder()
                    .sslSocketFactory(new TlsSocketFactory(trustManager), trustManager)
                    .build();
        }

        // Lenient mode lets Gson accept loosely formed JSON, such as unquoted names, when
        // converting typed responses like ResultContent.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // BASE_URL, fixed at class load, is the base address of this Retrofit instance; the
        // RxJava2 adapter lets RequestService methods return observables, which the request
        // methods then subscribe to.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okHttpClient.newBuilder().build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        mService = mRetrofit.create(RequestService.class);

    }


    /**
     * Though written after the constructor, this field initializer runs before the constructor
     * body; it is null when no X509 trust manager could be obtained.
     */
    final X509TrustManager trustManager = systemTrustManager();

    // The platform's default trust manager, so server certificates are still verified.
    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default certificate store.
            factory.init((KeyStore) null);
            // Returns the first X509TrustManager the factory offers; if there is none, or the
            // factory throws, the method returns null and the constructor skips the TLS setup.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * URL-encodes the raw string as UTF-8 for alipayInit. UTF-8 is always supported on the Java
     * platform, so the empty-string fallback is not reached in practice.
     */
    private String encoderJson(String data) {
        try {
            return URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A null or non-numeric sdkv makes Integer.valueOf throw NumberFormatException before anything
     * is sent. A type with no case, such as 2, leaves url empty and ends in the error toast.
     */
    public void login(String data, String sdkv, Observer<ResponseBody> responseCallback) {
        // This local shadows the static url field; starting it empty sends unmatched login types
        // to the error branch.
        String url = "";
        // 0：游客；1：账号；3：手机号；4：token；5：微信；6：一键登录
        switch (Integer.valueOf(sdkv)) {
            case 0:
                url = getReqUrl("BaseUrlGuestLogin", GlobalConfig.guestLoginUrl);
                break;
            case 1:
                url = getReqUrl("BaseUrlLogin", GlobalConfig.loginUrl);
                break;
            case 3:
                url = getReqUrl("BaseUrlMobileLogin", GlobalConfig.mobileLoginUrl);
                break;
            case 4:
                // Token login falls back to the account login endpoint when no token endpoint is
                // configured or stored; if that is empty as well, url stays empty.
                url = getReqUrl("BaseUrlTokenLogin", GlobalConfig.tokenLoginUrl);
                if (TextUtils.isEmpty(url)) {
                    if (!TextUtils.isEmpty(getReqUrl("BaseUrlLogin", GlobalConfig.loginUrl))) {
                        url = getReqUrl("BaseUrlLogin", GlobalConfig.loginUrl);
                    }
                }
                break;
            case 5:
                url = getReqUrl("BaseUrlWxLogin", GlobalConfig.wxLoginUrl);
                break;
            case 6:
                url = getReqUrl("BaseUrlOneClickLogin", GlobalConfig.oneClickLoginUrl);
                break;
        }

        // The signature below is computed over these encrypted bytes, not the plain JSON, so the
        // body and the signature must come from the same array.
        byte[] encrypt = ResponseBodyUtils.encrypt(data);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encrypt);
        if (!TextUtils.isEmpty(url)) {
            // subscribeOn puts the network call on an io thread, and observeOn delivers onNext,
            // onError and onComplete on the main thread, so the Observer may update the UI
            // directly.
            mService.login(url, ResponseBodyUtils.sign(encrypt), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseCallback);
        } else {
            // Missing endpoint: the toast is the only feedback; responseCallback is never
            // subscribed, so a caller waiting on it receives neither a result nor an error.
            ToastUtils.show(ResUtils.getString(ResUtils.getId("wy_login_parameter_error","string")));
        }
    }

    /**
     * Uses the same encrypt, sign and send path as login with a fixed endpoint key; a missing
     * endpoint is only logged, with no message shown to the user.
     */
    public void adView(String data, Observer<ResponseBody> responseCallback) {
        String url = getReqUrl("BaseUrlAdView", GlobalConfig.adViewUrl);
        byte[] ecrypt = ResponseBodyUtils.encrypt(data);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ecrypt);
        if (!TextUtils.isEmpty(url)) {
            mService.adView(url, ResponseBodyUtils.sign(ecrypt), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseCallback);
        } else {
            LogUtils.log("adView error");
        }
    }

    public void checkUserPhone(String data, Observer<ResultContent<ResultCheckUserPhoneBody>> responseCallback) {
    }

    public void deductPlatformCurrency(String data, Observer<ResultContent<JSONObject>> responseCallback) {
    }

    public void getUserAppsInfo(String data, Observer<ResultContent<JSONObject>> responseCallback) {
    }

    /**
     * The only request here that takes no resolved address; RequestService.init is called
     * unconditionally, so this request is always sent.
     */
    public void init(String data, Observer<ResponseBody> responseCallback) {
        byte[] ecrypt = ResponseBodyUtils.encrypt(data);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ecrypt);
        mService.init(ResponseBodyUtils.sign(ecrypt), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseCallback);
    }

    /**
     * When neither a configured nor a stored register endpoint exists, the registration-specific
     * toast is shown and the Observer gets nothing.
     */
    public void register(String data, Observer<ResponseBody> responseCallback) {
        String url = getReqUrl("BaseUrlRegister", GlobalConfig.registerUrl);
        byte[] ecrypt = ResponseBodyUtils.encrypt(data);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ecrypt);
        if (!TextUtils.isEmpty(url)) {
            mService.register(url, ResponseBodyUtils.sign(ecrypt), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseCallback);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getId("wy_register_fail_parameter_error","string")));
        }
    }

    /**
     * The preference key is "wyRedirectUrl" rather than a BaseUrl-prefixed key, so a stored
     * fallback is found only under exactly that name.
     */
    public void redirectInit(String data, Observer<ResponseBody> responseCallback) {
        String url = getReqUrl("wyRedirectUrl", GlobalConfig.redirectUrl);
        byte[] ecrypt = ResponseBodyUtils.encrypt(data);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ecrypt);
        if (!TextUtils.isEmpty(url)) {
            mService.redirectInit(url, ResponseBodyUtils.sign(ecrypt), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseCallback);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getId("wy_init_parameter_error","string")));
        }
    }

    /**
     * Each account operation shows its own toast resource, so a missing endpoint can be told apart
     * by the message the user sees.
     */
    public void recoverPwd(String data, Observer<ResponseBody> responseCallback) {


        String url = getReqUrl("BaseUrlResetPassword", GlobalConfig.resetPasswordUrl);
        byte[] ecrypt = ResponseBodyUtils.encrypt(data);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ecrypt);
        if (!TextUtils.isEmpty(url)) {
            mService.recoverPwd(url, ResponseBodyUtils.sign(ecrypt), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseCallback);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getId("wy_reset_pwd_parameter_error","string")));
        }
    }

    public void changePwd(String data, Observer<ResponseBody> responseCallback) {

        String url = getReqUrl("BaseUrlChangePassword", GlobalConfig.changePasswordUrl);
        byte[] ecrypt = ResponseBodyUtils.encrypt(data);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ecrypt);
        if (!TextUtils.isEmpty(url)) {
            mService.changePwd(url, ResponseBodyUtils.sign(ecrypt), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseCallback);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getId("wy_change_pwd_parameter_error","string")));
        }
    }

    /**
     * The real-name endpoint is resolved at call time, so a value configured or stored later is
     * picked up on the next call without rebuilding the service.
     */
    public void realName(String data, Observer<ResponseBody> responseCallback) {
        String url = getReqUrl("BaseUrlRealName", GlobalConfig.realNameUrl);
        byte[] ecrypt = ResponseBodyUtils.encrypt(data);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ecrypt);
        if (!TextUtils.isEmpty(url)) {
            mService.realName(url, ResponseBodyUtils.sign(ecrypt), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseCallback);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getId("wy_real_name_fail_parameter_error","string")));
        }
    }

    public void wxBind(String data, Observer<ResponseBody> responseCallback) {

        String url = getReqUrl("BaseUrlWxBind", GlobalConfig.wxBindUrl);
        byte[] ecrypt = ResponseBodyUtils.encrypt(data);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ecrypt);
        if (!TextUtils.isEmpty(url)) {
            mService.wxBind(url, ResponseBodyUtils.sign(ecrypt), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseCallback);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getId("wy_wx_bind_fail_parameter_error","string")));
        }
    }

    /**
     * Bind-phone and SMS code requests are independent; each resolves its own endpoint key, and
     * one can fail for a missing address while the other still works.
     */
    public void bindPhone(String data, Observer<ResponseBody> responseCallback) {

        String url = getReqUrl("BaseUrlBindPhone", GlobalConfig.bindPhoneUrl);
        byte[] ecrypt = ResponseBodyUtils.encrypt(data);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ecrypt);
        if (!TextUtils.isEmpty(url)) {
            mService.bindPhone(url, ResponseBodyUtils.sign(ecrypt), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseCallback);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getId("wy_bind_phone_parameter_error","string")));
        }
    }

    public void getVerificationCode(String data, Observer<ResponseBody> responseCallback) {

        String url = getReqUrl("BaseUrlSmscode", GlobalConfig.smsCodeUrl);
        byte[] ecrypt = ResponseBodyUtils.encrypt(data);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ecrypt);
        if (!TextUtils.isEmpty(url)) {
            mService.getVerificationCode(url, ResponseBodyUtils.sign(ecrypt), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseCallback);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getId("wy_get_code_parameter_error","string")));
        }
    }

    /**
     * PayDialogFrame.skipValidation, a static flag read at call time, picks the coin order
     * endpoint when true and the regular create-order endpoint when false; the data is encrypted
     * and signed the same way in both branches.
     */
    public void createOrder(String data, Observer<ResponseBody> responseCallback) {

        if (PayDialogFrame.skipValidation) {

            String url = getReqUrl("BaseUrlCoinOrder", GlobalConfig.coinOrderUrl);
            byte[] ecrypt = ResponseBodyUtils.encrypt(data);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ecrypt);
            if (!TextUtils.isEmpty(url)) {
                mService.coinOrder(url, ResponseBodyUtils.sign(ecrypt), body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(responseCallback);
            } else {
                // In the coin branch a missing endpoint is only logged, whereas the regular branch
                // shows a toast.
                LogUtils.log("subscribe error");
            }

        } else {

            String url = getReqUrl("BaseUrlCreateOrder", GlobalConfig.createOrderUrl);
            byte[] ecrypt = ResponseBodyUtils.encrypt(data);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ecrypt);
            if (!TextUtils.isEmpty(url)) {
                mService.createOrder(url, ResponseBodyUtils.sign(ecrypt), body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(responseCallback);
            } else {
                ToastUtils.show(ResUtils.getString(ResUtils.getId("wy_create_order_parameter_error","string")));
            }
        }
    }

    /**
     * Follows the same flag split as createOrder, between the coin extra and regular extra
     * endpoints; both branches show the same toast when their endpoint is missing.
     */
    public void orderExtra(String data, Observer<ResponseBody> responseCallback) {

        if (PayDialogFrame.skipValidation) {

            String url = getReqUrl("BaseUrlCoinOrderExtra", GlobalConfig.coinOrderExtraUrl);
            byte[] ecrypt = ResponseBodyUtils.encrypt(data);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ecrypt);
            if (!TextUtils.isEmpty(url)) {
                mService.coinOrderExtra(url, ResponseBodyUtils.sign(ecrypt), body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(responseCallback);
            } else {
                ToastUtils.show(ResUtils.getString(ResUtils.getId("wy_order_extra_parameter_error","string")));
            }

        } else {

            String url = getReqUrl("BaseUrlOrderExtra", GlobalConfig.orderExtraUrl);
            byte[] ecrypt = ResponseBodyUtils.encrypt(data);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ecrypt);
            if (!TextUtils.isEmpty(url)) {
                mService.orderExtra(url, ResponseBodyUtils.sign(ecrypt), body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(responseCallback);
            } else {
                ToastUtils.show(ResUtils.getString(ResUtils.getId("wy_order_extra_parameter_error","string")));
            }
        }

    }

    /**
     * Status checks follow the same flag as order creation, so a coin order is checked through the
     * coin check endpoint as long as skipValidation is unchanged between the calls.
     */
    public void checkOrderState(String data, Observer<ResponseBody> responseCallback) {

        if (PayDialogFrame.skipValidation) {

            String url = getReqUrl("BaseUrlCoinOrderCheck", GlobalConfig.coinOrderCheckUrl);
            byte[] ecrypt = ResponseBodyUtils.encrypt(data);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ecrypt);
            if (!TextUtils.isEmpty(url)) {
                mService.coinOrderCheck(url, ResponseBodyUtils.sign(ecrypt), body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(responseCallback);
            } else {
                ToastUtils.show(ResUtils.getString(ResUtils.getId("wy_check_order_fail_parameter_error","string")));
            }

        } else {

            String url = getReqUrl("BaseUrlCheckOrder", GlobalConfig.checkOrderUrl);
            byte[] ecrypt = ResponseBodyUtils.encrypt(data);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ecrypt);
            if (!TextUtils.isEmpty(url)) {
                mService.checkOrderState(url, ResponseBodyUtils.sign(ecrypt), body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(responseCallback);
            } else {
                ToastUtils.show(ResUtils.getString(ResUtils.getId("wy_check_order_fail_parameter_error","string")));
            }
        }

    }

    /**
     * Both branches resolve BaseUrlCoinOrder and call mService.coinOrder; they differ only in the
     * logged message, so skipValidation does not change the request sent.
     */
    public void coinOrder(String data, Observer<ResponseBody> responseCallback) {
        if (PayDialogFrame.skipValidation) {

            String url = getReqUrl("BaseUrlCoinOrder", GlobalConfig.coinOrderUrl);
            byte[] ecrypt = ResponseBodyUtils.encrypt(data);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ecrypt);
            if (!TextUtils.isEmpty(url)) {
                mService.coinOrder(url, ResponseBodyUtils.sign(ecrypt), body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(responseCallback);
            } else {
                LogUtils.log("subscribe error");
            }

        } else {

            String url = getReqUrl("BaseUrlCoinOrder", GlobalConfig.coinOrderUrl);
            byte[] ecrypt = ResponseBodyUtils.encrypt(data);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ecrypt);
            if (!TextUtils.isEmpty(url)) {
                mService.coinOrder(url, ResponseBodyUtils.sign(ecrypt), body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(responseCallback);
            } else {
                LogUtils.log("coinOrder error");
            }
        }

    }

    /**
     * A missing role-report endpoint is only logged; no toast is shown, and the Observer is not
     * called.
     */
    public void sendRoleInfo(String data, Observer<ResponseBody> responseCallback) {

        String url = getReqUrl("BaseUrlSendRoleInfo", GlobalConfig.sendRoleInfoUrl);
        byte[] ecrypt = ResponseBodyUtils.encrypt(data);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ecrypt);
        if (!TextUtils.isEmpty(url)) {
            mService.sendRoleInfo(url, ResponseBodyUtils.sign(ecrypt), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseCallback);
        } else {
            LogUtils.log("上报角色信息参数异常");
        }
    }

    /**
     * The caller supplies the full address, so getReqUrl's configured and stored fallbacks do not
     * apply; an empty or null url is logged and nothing is sent.
     */
    public void sendAplist(String url, String data, Observer<ResponseBody> responseCallback) {

        byte[] ecrypt = ResponseBodyUtils.encrypt(data);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ecrypt);
        if (!TextUtils.isEmpty(url)) {
            mService.sendAplist(url, ResponseBodyUtils.sign(ecrypt), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseCallback);
        } else {
            LogUtils.log("send apl error");
        }
    }

    public void subscribe(String data, Observer<ResponseBody> responseCallback) {

        // The subscribe endpoint comes from the BaseUrlSubscribe key, which is separate from the
        // order endpoints.
        String url = getReqUrl("BaseUrlSubscribe", GlobalConfig.subscribeUrl);
        byte[] ecrypt = ResponseBodyUtils.encrypt(data);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ecrypt);
        if (!TextUtils.isEmpty(url)) {
            mService.subscribe(url, ResponseBodyUtils.sign(ecrypt), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseCallback);
        } else {
            LogUtils.log("subscribe error");
        }
    }

    public void openCloseApp(String data, Observer<ResponseBody> responseCallback) {

        // Open and close events share one endpoint; what the event means is carried only in the
        // data string.
        String url = getReqUrl("BaseUrlOpenCloseApp", GlobalConfig.openCloseAppUrl);
        byte[] ecrypt = ResponseBodyUtils.encrypt(data);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ecrypt);
        if (!TextUtils.isEmpty(url)) {
            mService.openCloseApp(url, ResponseBodyUtils.sign(ecrypt), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseCallback);
        } else {
            LogUtils.log("openClose error");
        }
    }

    /**
     * Unlike the other requests, the body is the URL-encoded JSON string, not encrypted bytes, and
     * no signature is passed; the response is converted by Gson into ResultContent.
     * GlobalConfig.txAlipayFlag equal to "1" selects txAlipayInit, and any other value selects
     * alipayInit.
     */
    public void alipayInit(String data, Observer<ResultContent<ResultAlipayInitBody>> responseCallback) {

        // The body is empty when encoderJson fails, and the request is still sent.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(data));
        if (GlobalConfig.txAlipayFlag.equals("1")) {
            mService.txAlipayInit(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseCallback);
        } else {
            mService.alipayInit(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseCallback);
        }
    }

    // Uses the configured address; when none is given, falls back to the stored one.
    private String getReqUrl(String preferenceKey, String configuredUrl) {
        String url = configuredUrl;
        if (TextUtils.isEmpty(url)) {
            // Example: with configuredUrl empty and the preference holding an address, that stored
            // address is returned. When both are empty the result is "", which every caller treats
            // as having no endpoint.
            if (!TextUtils.isEmpty(PreferenceUtils.getInstance().get(preferenceKey))) {
                url = PreferenceUtils.getInstance().get(preferenceKey);
            } else {
                url = "";
            }
        }
        return url;
    }

    /**
     * The check outside the lock keeps later calls lock-free. The second check inside the lock
     * stops two threads that both saw null from each building a client and service.
     */
    public static RetrofitUtils getInstance() {
        if (sInstance == null) {
            synchronized (RetrofitUtils.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitUtils();
                }
            }
        }
        return sInstance;
    }

}
