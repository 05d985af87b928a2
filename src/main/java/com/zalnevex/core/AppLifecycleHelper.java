/*
 * Static fields set by attachContext, init and onConfigChanged and read back by the getters; each
 * getter returns null until its setter has run.
 */
package com.zalnevex.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

// 应用级生命周期挂钩：记录 Application、其 base Context 和当前的配置
public class AppLifecycleHelper {
    private static Application sApplication;
    private static Context sBaseContext;
    private static Configuration sConfiguration;

    public static void attachContext(Application application, Context base) {
        sApplication = application;
        sBaseContext = base;
    }

    public static void init(Application application) {
        sApplication = application;
        // A copy, so later changes to the resources' configuration object do not alter what
        // getConfiguration returns.
        sConfiguration = new Configuration(application.getResources().getConfiguration());
    }

    public static void onConfigChanged(Application application, Configuration newConfig) {
        // Stores a copy, so the caller may reuse newConfig without affecting the stored value.
        sConfiguration = new Configuration(newConfig);
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getBaseContext() {
        return sBaseContext;
    }

    public static Configuration getConfiguration() {
        return sConfiguration;
    }
}
