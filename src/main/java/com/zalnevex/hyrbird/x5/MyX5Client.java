/*
 * Applies the same URL routing as NormalWebClient to the com.tencent.smtt WebView, in the same
 * order and with the same listener tags. Resource requests still go through the shared
 * WebViewCacheInterceptorInst cache. That cache works with the platform android.webkit types,
 * which NormalWebClient returns directly. So this class converts each smtt request with
 * WebResourceRequestAdapter before the lookup, and converts the result with
 * WebResourceResponseAdapter afterwards.
 */
package com.zalnevex.hyrbird.x5;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.cache.WebResourceRequestAdapter;
import com.cache.WebResourceResponseAdapter;
import com.cache.WebViewCacheInterceptorInst;
import com.zalnevex.hyrbird.game.IOnOverrideUrlloading;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLDecoder;

public class MyX5Client extends WebViewClient {

    private IOnOverrideUrlloading mLis;
    /**
     * Only showMsg uses this, and it casts it to Activity, so any other Context type would throw
     * ClassCastException there.
     */
    private Context mContext;

    public MyX5Client(IOnOverrideUrlloading lis, Context context) {
        mLis = lis;
        mContext = context;
    }

    /**
     * Chat scheme first, then any URL containing wx_checkout, then the group scheme; only
     * unmatched URLs reach the superclass.
     */
    public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String url) {
        if (url.startsWith("mqqwpa://im/chat")) {
            String realUrl = Uri.parse(url).getQueryParameter("url");
            if (realUrl != null) {
                String decodedUrl = URLDecoder.decode(realUrl);
                mLis.shouldOverrideUrlLoading(decodedUrl, IOnOverrideUrlloading.QQ);
            }
            return true;
        }
        if (url.contains("wx_checkout")) {
            mLis.shouldOverrideUrlLoading(url, IOnOverrideUrlloading.H5);
            return true;
        }
        if (url.startsWith("pywapp://qqgroup/")) {
            // The remainder after removing the group prefix is passed on as the key.
            String groupKey = url.replace("pywapp://qqgroup/","");
            mLis.shouldOverrideUrlLoading(groupKey, IOnOverrideUrlloading.QQGROUP);
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    /**
     * Toasts must be shown on the UI thread, so the message is posted there, which lets callers on
     * any thread use this method.
     */
    private void showMsg(final String msg) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, com.tencent.smtt.export.external.interfaces.WebResourceRequest webResourceRequest) {
        return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
    }

    @Override
    public com.tencent.smtt.export.external.interfaces.WebResourceResponse shouldInterceptRequest(com.tencent.smtt.sdk.WebView webView, String s) {
        // The cache result is a platform response, and it is wrapped into the smtt response type
        // that this callback must return.
        return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(s));
    }

    @Override
    public com.tencent.smtt.export.external.interfaces.WebResourceResponse shouldInterceptRequest(com.tencent.smtt.sdk.WebView webView, com.tencent.smtt.export.external.interfaces.WebResourceRequest webResourceRequest) {
        // The request is converted on the way in and the response on the way out, so one cache
        // implementation serves both WebView kinds.
        return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(WebResourceRequestAdapter.adapter(webResourceRequest)));
    }
}
