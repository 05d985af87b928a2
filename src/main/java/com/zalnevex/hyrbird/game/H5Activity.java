/*
 * Shows one web page, taken from the "url" intent extra, in a WebView and hands chat and payment
 * links off to outside apps. Callers start it through startH5ActivityForResult with request code
 * REQ. It closes with result FINISH from the back view, from a back press once the page has no
 * history left, and from onRestart after a payment hand-off. The isPay flag links the URL handler
 * to onRestart: the handler sets it when a payment intent starts, and onRestart reads it when the
 * screen comes back to the front.
 */
package com.zalnevex.hyrbird.game;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.xxgame.jjdw.R;

public class H5Activity extends Activity {
    private WebView mWebview;
    /**
     * Result code that the caller checks together with REQ in its onActivityResult.
     */
    public static final int FINISH = 16;
    /**
     * Request code that startH5ActivityForResult uses, so results from this screen can be told
     * apart.
     */
    public static final int REQ = 17;
    /**
     * True only after a payment intent was started without throwing; onRestart reads it to close
     * the screen.
     */
    private boolean isPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        init();
        // Cleared after init; the URL callbacks that set it only run later, once the page follows
        // a link.
        isPay = false;
    }

    private void init() {
        String url = getIntent().getStringExtra("url");
        // Views are looked up by resource name through getId rather than by R.id constants.
        mWebview = (WebView)findViewById(getId("pyw_webview", "id"));
        findViewById(getId("pyw_back", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(FINISH);
                finish();
            }
        });
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);//开启JavascScript交互
        // Pages are always fetched from the network, not from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebview.setWebViewClient(new WebViewClient() {
            // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mqqwpa://im/chat")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // 未安装手Q或安装的版本不支持
                        Toast.makeText(getApplicationContext(), "请安装QQ", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (url.startsWith("weixin://wap/pay?")) {
                    //判断微信是否安装
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        isPay = true;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        showMsg("请检查是否已安装新版微信");
                        isPay = false;
                    }
                    return true;
                } else if (url.contains("alipays://platformapi")) {
                    try {
                       Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                        startActivity(intent);
                       isPay = true;
                    } catch (Exception e) {
                        isPay = false;
                        showMsg("请检查是否已安装新版支付宝");
                    }
                }
                // Links that match no scheme reach the default, which returns false, so the
                // WebView loads them itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // On API 24 and up the request form is passed to the string overload, so both
                // paths share the same scheme checks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return shouldOverrideUrlLoading(view,request.getUrl().toString());
                }
                return super.shouldOverrideUrlLoading(view,request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A page with any certificate error is not loaded; cancel stops the load.
                handler.cancel();
            }
        });

        mWebview.loadUrl(url);

    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from a payment app lands here. Closing with FINISH lets the caller close its
        // own pay window.
        if (isPay) {
            setResult(FINISH);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page's own history. Only when no history is left does the
        // screen close with FINISH.
        if (mWebview != null && mWebview.canGoBack()){
            mWebview.goBack();
            return ;
        }
        setResult(FINISH);
        super.onBackPressed();
    }


    /**
     * Resolves a resource id by name and type in this package. A missing name only prints a stack
     * trace, because the throw is caught at once, and 0 is still returned.
     */
    public int getId(String name, String type) {
        if(getResources().getIdentifier(name, type, getPackageName()) == 0){
            try {
                throw new Exception("can not find resources id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return getResources().getIdentifier(name, type, getPackageName());
    }

    public static void startH5ActivityForResult(Activity activity, String url) {
        startH5ActivityForResult(activity, url, "");
    }

    /**
     * Puts the url in the "url" extra and starts for REQ, so the caller's onActivityResult gets
     * FINISH with that request code.
     */
    public static void startH5ActivityForResult(Activity activity, String url, String data) {
        Intent intent = new Intent(activity, H5Activity.class);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, REQ);
    }
}
