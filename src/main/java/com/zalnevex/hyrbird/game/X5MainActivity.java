/*
 * Hosts an HTML5 game in an X5 WebView. On creation it sets up the window, the WebView and the
 * PYWH5Plamform bridge, then downloads a Base64 AES text file named after string resources,
 * decrypts it into the game URL, takes a key from that URL's query and loads the page. The bridge
 * and the WebView client call back into this activity through the timer, hybrid and URL-override
 * interfaces to reload, show a mask, run page JavaScript or open URLs in H5Activity. H5Activity's
 * result can close the page's payment window. Most lifecycle events are forwarded to WyGame and,
 * while the field is set, to the bridge.
 */
package com.zalnevex.hyrbird.game;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.pengyouwan.sdk.web.PYWH5Plamform;
import com.pengyouwan.sdk.web.interfaces.HybridCallback;
import com.zalnevex.hyrbird.x5.MyX5Client;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.lorlenix.wygamesdk.common.WyGame;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class X5MainActivity extends Activity implements BgCountDownTImer.ITimerCallback, HybridCallback, IOnOverrideUrlloading {
    /**
     * Filled by initChannelInfo from AppUtils.getChannel: PROMO_CODE gets the first element and
     * PROMO_CHANNEL the second when present. Both are static, so they can be read without this
     * instance.
     */
    public static String PROMO_CHANNEL = "";
    public static String PROMO_CODE = "";
    private WebView mWebview;
    /**
     * The decrypted game URL last loaded, kept so onLogout can reload it.
     */
    private String mUrl;
    private View mProgress;
    private ImageView mMask;
    /**
     * Bridge exposed to page JavaScript as AndroidPengYouWan. It is set in init and cleared in
     * onDestroy, hence the null checks in the lifecycle methods.
     */
    PYWH5Plamform mPYWH5Plamform;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are looked up by name at run time through getId rather than through R.
        setContentView(getId("activity_x5_main", "layout"));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 让应用主窗口内容覆盖刘海区
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        WyGame.onCreate(this);
        AndroidBug5497Workaround.assistActivity(this);
        // init must run before getUrl, because the download callback uses mPYWH5Plamform in
        // parseUrlParm and mWebview in loadUrl.
        init();
        getUrl();
    }

    /**
     * Fetches the encrypted game address asynchronously with OkHttp while a progress dialog shows.
     * While the activity is alive, each outcome dismisses the dialog on the UI thread and either
     * loads the URL or shows an error toast.
     */
    private void getUrl() {
        showProgressDialog();
        String url = getUrlbase();
        Request req = new Request.Builder().url(url).build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(req);
        // The callback runs on an OkHttp thread and may outlive the activity, so it holds only a
        // weak reference.
        WeakReference<X5MainActivity> wr = new WeakReference<>(this);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (wr.get() != null) {
                    wr.get().runOnUiThread(() -> {
                        hideProgress();
                        showMsg("获取游戏地址异常");
                    });
                }
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (wr.get() == null || wr.get().isDestroyed()) {
                    Log.e("PYW","wr get null");
                    return;
                }
                if (response.body() != null) {
                    // 响应内容为 Base64 编码的 AES 密文
                    byte[] bytes;
                    try {
                        // Base64.decode throws IllegalArgumentException on malformed input; that
                        // case is treated like a failed decryption and ends in the error toast
                        // below.
                        bytes = AppUtils.aesDecrypt(Base64.decode(response.body().bytes(), Base64.DEFAULT));
                    } catch (IllegalArgumentException e) {
                        bytes = null;
                    }
                    if (bytes != null) {
                        String str = new String(bytes);
                        // Strips NUL characters left in the decrypted text before it is parsed and
                        // loaded.
                        str = str.replaceAll("\0", "");
                        // Runs on the OkHttp thread and only sets the bridge key, before the page
                        // is loaded.
                        parseUrlParm(str);
                        final String urlContent = str;
                        wr.get().runOnUiThread(() -> {
                            wr.get().hideProgress();
                            loadUrl(urlContent);
                        });
                        return;
                    }
                }
                wr.get().runOnUiThread(() -> {
                    hideProgress();
                    showMsg("游戏地址不正确");
                });
            }
        });
    }

    /**
     * Builds the address from the pyw_gamekey string. When an extra1 string resource exists (getId
     * returns non-zero), it is appended after a dash: key abc with extra 7 gives .../abc-7.txt,
     * and without extra1 the result is .../abc.txt.
     */
    private String getUrlbase(){
        String key = getString(getId("pyw_gamekey","string"));
        int id = getId("extra1","string");
        if(id > 0){
            String extra = getString(id);
            return "https://cdn.gamehost.example/iosUrl/"+ key + "-" + extra+".txt";
        }else {
            return "https://cdn.gamehost.example/iosUrl/"+ key+".txt";
        }

    }

    // 取查询串中第一个参数的值作为 key
    private void parseUrlParm(String url) {
        // For a?k=v&x=1, splitting on ? gives k=v&x=1, splitting on & gives k=v and x=1, and k=v
        // splits to v, which becomes the key. A URL with no query, or with a single parameter such
        // as a?k=v, returns early and leaves the key unset.
        String[] strs = url.split("\\?");
        if (strs.length < 2) return;
        strs = strs[1].split("&");
        if (strs.length < 2) return;
        strs = strs[0].split("=");
        if (strs.length < 2) return;
        mPYWH5Plamform.setKey(strs[1]);
    }

    private void loadUrl(String url) {
        if (mWebview != null) {
            // Clears the spinner and the mask before the page starts loading.
            mProgress.setVisibility(View.GONE);
            mMask.setVisibility(View.GONE);
            mUrl = url;
            mWebview.loadUrl(url);
            setChannelMessage();
        } else {
            Toast.makeText(this, "控件加载有误", Toast.LENGTH_SHORT).show();
        }
    }

    private void showMsg(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }


    /**
     * Wires the views, the WebView settings and the bridge. The bridge is reset and given this
     * activity as its hybrid callback before it is exposed to JavaScript, and MyX5Client is built
     * with this activity for URL-override callbacks.
     */
    private void init() {
        initChannelInfo();
        mProgress = findViewById(getId("pyw_progress","id"));
        mMask = (ImageView) findViewById(getId("pyw_iv_mask","id"));
        mWebview = (WebView) findViewById(getId("pyw_webview", "id"));
        initWebviewSetting();
        mPYWH5Plamform = PYWH5Plamform.getInstance(this);
        mPYWH5Plamform.setDepartmentCode("2");
        mPYWH5Plamform.reset();
        mPYWH5Plamform.setHybridCall(this);
        mWebview.addJavascriptInterface(mPYWH5Plamform, "AndroidPengYouWan");
        mWebview.setWebViewClient(new MyX5Client(this, this));
        doNavigationConfig();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are accepted for the game WebView; this per-WebView setter
            // exists only from Lollipop.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebview, true);
            // 不允许混合内容
            mWebview.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    private void initWebviewSetting() {
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setSupportZoom(false);// 不支持缩放
        webSettings.setJavaScriptEnabled(true);// 启用javascript
        webSettings.setAllowFileAccess(true);// 允许访问文件
        webSettings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setDomStorageEnabled(true);// 开启本地DOM存储
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // File URLs may not read other files or other origins, even though file access itself
            // is enabled above.
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        String userAgent = webSettings.getUserAgentString();
        // The marker is appended with no separator, so it is joined to the last token of the
        // default user agent.
        userAgent += "is_app_android_3";
        webSettings.setUserAgentString(userAgent);// 设置UA
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        webSettings.setDomStorageEnabled(true);
    }

    private void doNavigationConfig() {
        // Whenever the navigation bar comes back (its hide flag is cleared), immersive mode is
        // reapplied.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                hideNavKey(X5MainActivity.this);
            }
        });
    }

    public void hideNavKey(Context context) {
        // Before KitKat only the navigation bar can be hidden. From KitKat, sticky immersive mode
        // also hides the status bar and lets content lay out behind both bars.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigationbar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide statusbar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Immersive mode is reapplied on every focus change, whether focus is gained or lost.
        hideNavKey(this);
        WyGame.onWindowFocusChanged(this,hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Resolves a resource by name and type in this package. It returns 0 and logs when nothing
     * matches, which getUrlbase uses to test whether extra1 exists.
     */
    public int getId(String name, String type) {
        int id = getResources().getIdentifier(name, type, getPackageName());
        if(id == 0){
            Log.i("PYW","can not find id：" + name);
        }
        return id;
    }

    private void showProgressDialog(){
        // Created once, lazily, and reused for later calls.
        if(mProgressDialog == null){
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.show();
    }
    private void hideProgress(){
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    private void initChannelInfo() {
        String[] str = AppUtils.getChannel(this);
        if (str != null) {
            if (str.length >= 2) {
                PROMO_CHANNEL = str[1];
            }
            PROMO_CODE = str[0];
        }
    }

    @Override
    public void onCountFinish() {
        if (mWebview != null) {
            mWebview.loadUrl("javascript:window.H5Sdk.isExit()");
        }
    }

    @Override
    public void onLogout() {
        if (mWebview != null) {
            // Reloads the stored game URL. The call is posted to the UI thread because WebView
            // calls must run there and this callback may arrive on another thread.
            runOnUiThread(() -> mWebview.loadUrl(mUrl));
        }
    }

    @Override
    public void showWarnning(String content) {
    }

    @Override
    public void noWarnning() {
    }

    @Override
    public void showAppFloatView() {
    }

    @Override
    public void showMask() {
        // The visibility check keeps repeated calls from stacking timers while the mask is up. The
        // weak references let the delayed task skip views that are no longer held.
        if(mMask.getVisibility() != View.VISIBLE) {
            WeakReference<ImageView> maskRef = new WeakReference<>(mMask);
            WeakReference<View> progressRef = new WeakReference<>(mProgress);
            runOnUiThread(()->{
                mProgress.setVisibility(View.VISIBLE);
                mMask.setVisibility(View.VISIBLE);
            });
            // 3 秒后隐藏遮罩和进度
            Handler handler = new Handler(getMainLooper());
            handler.postDelayed(() -> {
                if (maskRef.get() != null) {
                    maskRef.get().setVisibility(View.GONE);
                }
                if (progressRef.get() != null) {
                    progressRef.get().setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    /**
     * Calls the page's H5Sdk.closeWin for payWin; onActivityResult calls this when H5Activity
     * reports FINISH.
     */
    private void closePay(){
        if (mWebview!=null){
            mWebview.loadUrl("javascript:window.H5Sdk.closeWin('payWin')");
        }
    }

    @Override
    public void webViewLoad(String url) {
        runOnUiThread(()->mWebview.loadUrl(url));
    }

    @Override
    public void onBackPressed() {
        // Once the bridge is initialised it handles exit itself. Before that, an ExitDialog asks
        // the user and finishes the activity on confirmation.
        if (mPYWH5Plamform.isInit()) {
            mPYWH5Plamform.exitOnly();
        } else {
            ExitDialog dialog = new ExitDialog(this, new ExitCall() {
                @Override
                public void onExit() {
                    X5MainActivity.this.finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WyGame.onDestroy(this);
        if (mPYWH5Plamform != null) {
            mPYWH5Plamform.onDestroy();
            mPYWH5Plamform = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WyGame.onActivityResult(this, requestCode, resultCode, data);
        // A page opened through H5Activity.startH5ActivityForResult that ends with FINISH makes
        // closePay run before the bridge sees the result.
        if (requestCode == H5Activity.REQ && resultCode == H5Activity.FINISH){
            closePay();
        }
        if (mPYWH5Plamform != null) {
            mPYWH5Plamform.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        WyGame.onStart(this);
        super.onStart();
        if (mPYWH5Plamform != null) {
            mPYWH5Plamform.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WyGame.onResume(this);
        if (mPYWH5Plamform != null) {
            mPYWH5Plamform.onResume();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WyGame.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WyGame.onPause(this);
        if (mPYWH5Plamform != null) {
            mPYWH5Plamform.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        WyGame.onStop(this);
        // Writes cookies to persistent storage when the activity stops, so the session survives if
        // the process is killed afterwards.
        CookieManager.getInstance().flush();
        if (mPYWH5Plamform != null) {
            mPYWH5Plamform.onStop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WyGame.onRestart(this);
        if (mPYWH5Plamform != null) {
            mPYWH5Plamform.onRestart();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WyGame.onNewIntent(this,intent);
        if (mPYWH5Plamform != null) {
            mPYWH5Plamform.newIntent(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WyGame.onConfigurationChanged(this,newConfig);
        if (mPYWH5Plamform != null) {
            mPYWH5Plamform.configurationChanged(newConfig);
        }
    }

    @Override
    public void shouldOverrideUrlLoading(String url, int alertType) {
        // 3: 加入QQ群
        if(alertType == QQGROUP){
            // A false return from joinQQGroup is reported as QQ not being installed; the toast is
            // posted to the UI thread.
            if (!AppUtils.joinQQGroup(this,url)) {
                runOnUiThread(() -> showMsg("请先安装qq"));
            }
        }else {
            // Any other alert type opens the URL in H5Activity, and its result is handled in
            // onActivityResult.
            H5Activity.startH5ActivityForResult(this,url);
        }
    }

    private void setChannelMessage() {
    }
}
