// Stand-in for the WebView cache interceptor library (com.cache): shows an X5 resource request as an android.webkit one.
package com.cache;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.Map;

public class WebResourceRequestAdapter implements WebResourceRequest {

    private final com.tencent.smtt.export.external.interfaces.WebResourceRequest request;

    private WebResourceRequestAdapter(com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
        this.request = request;
    }

    public static WebResourceRequestAdapter adapter(com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
        return new WebResourceRequestAdapter(request);
    }

    @Override
    public Uri getUrl() {
        return request.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return request.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        return request.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return request.hasGesture();
    }

    @Override
    public String getMethod() {
        return request.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return request.getRequestHeaders();
    }
}
