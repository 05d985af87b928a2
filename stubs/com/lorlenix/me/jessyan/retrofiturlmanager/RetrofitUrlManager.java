// Stand-in for RetrofitUrlManager (me.jessyan.retrofiturlmanager): the OkHttp interceptor that swaps a request's base
// URL for the one registered under its Domain-Name header. The SDK registers none, so requests keep their own address.
package com.lorlenix.me.jessyan.retrofiturlmanager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class RetrofitUrlManager {

    public static final String DOMAIN_NAME = "Domain-Name";

    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request().newBuilder().removeHeader(DOMAIN_NAME).build());
            }
        });
    }
}
