// Stand-in for Aliyun's one-tap phone sign-in (com.mobile.auth.gatewayauth): no carrier check here, every request answers "unavailable".
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberAuthHelper {

    private static final String TAG = "PhoneNumberAuthHelper";
    private static final String UNAVAILABLE_MSG = "carrier check unavailable";
    private static PhoneNumberAuthHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Reporter reporter = new Reporter();
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private TokenResultListener listener;
    private AuthUIConfig uiConfig;
    private String sdkInfo;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void checkEnvAvailable(int type) {
        answerUnavailable();
    }

    public void getLoginToken(Context context, int timeout) {
        answerUnavailable();
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener preLoginListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                preLoginListener.onTokenFailed("", unavailable());
            }
        });
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    // Only xml configs can be added to this stand-in, so there are no view configs to remove.
    public void removeAuthRegisterViewConfig() {
        reporter.log("removeAuthRegisterViewConfig");
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    // The auth page is never shown by this stand-in, so there is nothing to close.
    public void quitLoginPage() {
        reporter.log("quitLoginPage");
    }

    // Answers on the main thread after the caller's own call returns, as the carrier check would.
    private void answerUnavailable() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTokenFailed(unavailable());
                }
            }
        });
    }

    private String unavailable() {
        reporter.log(UNAVAILABLE_MSG);
        return new TokenRet(TokenRet.CODE_UNAVAILABLE, UNAVAILABLE_MSG, "").toJson();
    }

    public static class Reporter {
        private boolean loggerEnable;

        public void setLoggerEnable(boolean enable) {
            loggerEnable = enable;
        }

        void log(String msg) {
            if (loggerEnable) {
                Log.d(TAG, msg);
            }
        }
    }
}
