// Stand-in for the WebView cache interceptor library (com.cache): hands an android.webkit resource response to X5.
package com.cache;

import android.webkit.WebResourceResponse;

public class WebResourceResponseAdapter extends com.tencent.smtt.export.external.interfaces.WebResourceResponse {

    private WebResourceResponseAdapter(WebResourceResponse response) {
        super(response.getMimeType(), response.getEncoding(), response.getStatusCode(), response.getReasonPhrase(),
                response.getResponseHeaders(), response.getData());
    }

    public static WebResourceResponseAdapter adapter(WebResourceResponse response) {
        return response == null ? null : new WebResourceResponseAdapter(response);
    }
}
