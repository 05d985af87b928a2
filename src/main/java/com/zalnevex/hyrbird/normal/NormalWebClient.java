/*
 * Routes WebView navigations by URL pattern. Three patterns are handed to the
 * IOnOverrideUrlloading listener with a type tag (QQ, H5, QQGROUP) and consumed by returning true,
 * and every other URL goes to the default handling. The request-based overloads funnel into the
 * string-based ones. Both shouldInterceptRequest overloads delegate to the shared
 * WebViewCacheInterceptorInst singleton.
 */
package com.zalnevex.hyrbird.normal;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cache.WebViewCacheInterceptorInst;
import com.zalnevex.hyrbird.game.IOnOverrideUrlloading;

import java.net.URLDecoder;

public class NormalWebClient extends WebViewClient {

    /**
     * Must be non-null, because each matching URL calls it directly.
     */
    private IOnOverrideUrlloading mLis;

    public NormalWebClient(IOnOverrideUrlloading lis) {
        mLis = lis;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // This check runs first, so a chat URL that also contains wx_checkout is tagged QQ. True
        // is returned even without a url parameter, in which case the listener is not called.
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
            String groupKey = url.replace("pywapp://qqgroup/","");
            mLis.shouldOverrideUrlLoading(groupKey, IOnOverrideUrlloading.QQGROUP);
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        return shouldOverrideUrlLoading(webView, request.getUrl().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(s);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
    }
}
