/*
 * Forwards lifecycle events (base-context attachment, creation, configuration changes) to
 * AppLifecycleHelper, each after the superclass has handled it. It also starts the MdidSdkHelper
 * identifier SDK with itself as the listener. The OnSupport callback stores the OAID in a static
 * field that getOAID exposes, and until that callback delivers a supplier, getOAID returns null.
 */
package com.zalnevex.open;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.zalnevex.core.AppLifecycleHelper;
import com.lorlenix.wygamesdk.app.WyApplication;

public class PYWPoxyApplication extends WyApplication implements IIdentifierListener {

    public static boolean hasPhoneStatePermission = false;

    @Override
    public void onCreate() {
        super.onCreate();
        AppLifecycleHelper.init(this);
        // Passing this as the listener registers OnSupport, and the OAID is only available once
        // that callback has run.
        MdidSdkHelper.InitSdk(this, true, this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppLifecycleHelper.attachContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLifecycleHelper.onConfigChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
    }

    /**
     * Written by OnSupport and read by getOAID; it stays null if the callback never delivers a
     * supplier.
     */
    private static String OAID;

    public static String getOAID() {
        return OAID;
    }
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier leaves any earlier OAID unchanged.
        if (_supplier == null) {
            return;
        }
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();
        String log = "support: " + (_supplier.isSupported() ? "true" : "false") +
                "OAID: " + oaid +
                "VAID: " + vaid +
                "AAID: " + aaid;
        Log.d("px", "oaid:"+oaid);
        OAID = oaid;
    }
}
