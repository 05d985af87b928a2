/*
 * Application setup: after the base class runs, it keeps a static reference to itself, configures
 * the WebView cache interceptor, and starts the QbSdk X5 environment with a callback that ignores
 * both results.
 */
package com.zalnevex.hyrbird.game;

import android.app.Application;

import com.cache.WebViewCacheInterceptor;
import com.cache.WebViewCacheInterceptorInst;
import com.cache.config.CacheExtensionConfig;
import com.zalnevex.open.PYWPoxyApplication;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;

public class MyApp extends PYWPoxyApplication {
    public static Application mApp;

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        initCacheInterceptor();
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean loaded) {
            }
            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(this, cb);
    }

    private void initCacheInterceptor() {

        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        // The static and dynamic caches live under the app cache directory, with a size limit of
        // 1024 * 1024 * 1024 = 1073741824 and 20 second connect and read timeouts.
        builder.setCachePath(new File(getCacheDir(), "cache_path_name"))
                .setDynamicCachePath(new File(getCacheDir(), "dynamic_webview_cache"))
                .setCacheSize(1024 * 1024 * 1024)
                .setConnectTimeoutSecond(20)
                .setReadTimeoutSecond(20);

        CacheExtensionConfig cacheExtensionConfig = new CacheExtensionConfig();
        // The json file type is added to the extensions the interceptor caches, and swf is dropped
        // from them.
        cacheExtensionConfig.addExtension("json")
                .removeExtension("swf");
        builder.setCacheExtensionConfig(cacheExtensionConfig);

        // 开启缓存拦截器日志
        builder.setDebug(true);
        // The singleton is set up here at app start, before any activity creates a WebView.
        WebViewCacheInterceptorInst.getInstance().init(builder);
    }
}
