/*
 * Application subclass that sets up the SDK when the process starts. onCreate first initializes
 * ResUtils with this instance. It then calls FusionUtil's initializer with a set of GlobalConfig
 * values chosen by channelNum. On API levels above Lollipop it starts an IdsHelper fetch, and the
 * callback stores the returned id in static state. The oaid, support flag and error code live in
 * static fields, exposed through static getters and setters. When the UI is hidden, the float ball
 * is hidden too.
 */
package com.lorlenix.wygamesdk.app;

import android.content.Context;
import android.os.Build;
import androidx.multidex.MultiDexApplication;

import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.utils.IdsHelper;
import com.lorlenix.wygamesdk.utils.ResUtils;

public class WyApplication extends MultiDexApplication {
    /**
     * The support flag defaults to true, and errorCode defaults to 0, so getErrorCode returns "0"
     * until the two-argument setter is called.
     */
    private static boolean isSupportOaid = true;
    private static String oaid = "";
    private static int errorCode;

    public static String getErrorCode() {
        return String.valueOf(errorCode);
    }

    public static String getOaid() {
        return oaid;
    }

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    public static void setIsSupportOaid(boolean isSupportOaid) {
        WyApplication.isSupportOaid = isSupportOaid;
    }

    /**
     * Unlike the one-argument overload, this also replaces errorCode. The other overload leaves
     * the previous code in place.
     */
    public static void setIsSupportOaid(boolean isSupportOaid, int code) {
        WyApplication.isSupportOaid = isSupportOaid;
        WyApplication.errorCode = code;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ResUtils.init(this);
        // Channel "0" skips initialization, and any value outside "1" to "6" also does nothing.
        // Each case fills its leading slots with GlobalConfig values and pads the remaining slots
        // of the five with empty strings. For example, "2" passes two ch1 values and three empty
        // strings, and "1" uses the ch0 values.
        if (!FusionUtil.getInstance().channelNum.equals("0")) {
            switch (FusionUtil.getInstance().channelNum) {
                case "1":
                    FusionUtil.getInstance().fusionInit(this, GlobalConfig.ch0Param1, GlobalConfig.ch0Param2, GlobalConfig.ch0Param3, "", "");
                    break;
                case "2":
                    FusionUtil.getInstance().fusionInit(this, GlobalConfig.ch1Param1, GlobalConfig.ch1Param2, "", "", "");
                    break;
                case "3":
                    FusionUtil.getInstance().fusionInit(this, "", "", "", "", "");
                    break;
                case "4":
                    FusionUtil.getInstance().fusionInit(this, GlobalConfig.ch3Param1, GlobalConfig.ch3Param2, "", "", "");
                    break;
                case "5":
                    FusionUtil.getInstance().fusionInit(this, GlobalConfig.ch4Param1, GlobalConfig.ch4Param2, GlobalConfig.ch4Param3, "", "");
                    break;
                case "6":
                    FusionUtil.getInstance().fusionInit(this, GlobalConfig.ch5Param1, GlobalConfig.ch5Param2, GlobalConfig.ch5Param3, GlobalConfig.ch5Param4, GlobalConfig.ch5Param5);
                    break;
                default:
            }

        }

        // This needs API 22 or higher. On Lollipop itself or older, no fetch runs and oaid stays
        // "".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            IdsHelper idsHelper = new IdsHelper(appIdsUpdater);
            idsHelper.fetch(getApplicationContext());
        }
    }

    /**
     * As an instance field initializer, this is assigned during construction, so it is already
     * non-null when onCreate passes it to IdsHelper. It can fire after onCreate returns and
     * overwrites the static oaid.
     */
    private IdsHelper.IdsCallback appIdsUpdater = new IdsHelper.IdsCallback() {
        @Override
        public void OnIdsAvalid(String ids) {
            oaid = ids;
        }
    };


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the UI_HIDDEN level, reached when the app's interface leaves the screen, hides the
        // float ball. All other levels are just passed to the superclass.
        if (TRIM_MEMORY_UI_HIDDEN == level) {
            SdkManager.hideFloatBall();
        }
    }

}
