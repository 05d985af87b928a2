/*
 * Hosts the game in a full-screen WebView. On create it sets up the views and the PYWH5Plamform
 * SDK, then downloads a text file named from string resources. It decodes the file with Base64,
 * decrypts it with AppUtils.aesDecrypt and loads the url that results, after passing the url's
 * first query value to the SDK as its key. Page scripts reach the SDK through a JavaScript
 * interface, and the SDK calls back through the HybridCallback methods. Most lifecycle events are
 * forwarded to the SDK. Links that the page routes out arrive through IOnOverrideUrlloading and
 * open H5Activity, and its FINISH result runs a script that closes the page's pay window.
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
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.pengyouwan.sdk.web.PYWH5Plamform;
import com.pengyouwan.sdk.web.interfaces.HybridCallback;
import com.zalnevex.hyrbird.normal.NormalWebClient;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends Activity implements BgCountDownTImer.ITimerCallback, HybridCallback, IOnOverrideUrlloading {
    /**
     * Both fields are set from AppUtils.getChannel in initChannelInfo. They are static, so they
     * outlive this activity, and they stay empty when getChannel returns null.
     */
    public static String PROMO_CHANNEL = "";
    public static String PROMO_CODE = "";
    private WebView mWebview;
    PYWH5Plamform mPYWH5Plamform;
    ProgressDialog mProgressDialog;
    /**
     * The game url loaded after the fetch; onLogout reloads it.
     */
    private String mUrl;
    private View mProgress;
    private ImageView mMask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getId("activity_main", "layout"));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // On API 28 and up, content extends into the display cutout along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        AndroidBug5497Workaround.assistActivity(this);

        // init must run before getUrl: the response handler calls setKey on mPYWH5Plamform, and
        // loadUrl uses the views that init looks up.
        init();

        getUrl();
    }

    private void getUrl() {
        showProgressDialog();
        String url = getUrlbase();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        // The callback runs on an OkHttp thread and may outlive the activity, so it holds only a
        // weak reference and checks it before touching the UI.
        WeakReference<MainActivity> wr = new WeakReference<>(this);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the dialog is closed and a toast is shown; nothing retries the
                // request.
                if (wr.get() != null) {
                    wr.get().runOnUiThread(()-> {
                        hideProgress();
                        showMsg("获取游戏地址异常");
                    });
                }
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (wr.get() == null) {
                    Log.e("PYW", "wr get null");
                    return;
                }
                if (response.body() != null) {
                    // The body is read as Base64 text; input that is not valid Base64 sets bytes
                    // to null before the decrypt step.
                    byte[] bytes = response.body().bytes();
                    try {
                        bytes = Base64.decode(bytes, Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        bytes = null;
                    }
                    bytes = AppUtils.aesDecrypt(bytes);

                    // A null result from either step falls through to the "game address is
                    // incorrect" toast below.
                    if (bytes != null) {
                        String urlCode = new String(bytes);
                        // Removes every NUL character, so zero bytes from the decrypted buffer do
                        // not end up in the url.
                        String content = urlCode.replaceAll("\0", "") ;
                        // Runs on the network thread before the UI post, so the SDK key is set
                        // before the page starts loading.
                        parseUrlParm(content);
                        wr.get().runOnUiThread(()-> {
                            wr.get().hideProgress();
                            loadUrl(content);
                        });
                        return;
                    }
                }

                wr.get().runOnUiThread(()-> {
                    hideProgress();
                    showMsg("游戏地址不正确");
                });
            }

        });
    }

    private String getUrlbase() {
        String base = "https://g1.game-host.example/iosUrl/";
        // pyw_gamekey must exist, since getString throws Resources.NotFoundException for id 0.
        String gameKey = getString(getId("pyw_gamekey", "string"));
        int extraId = getId("extra1", "string");
        // extra1 is optional. With gameKey "abc" and extra1 "x" the result is base + "abc-x.txt";
        // without extra1 it is base + "abc.txt".
        if (extraId > 0) {
            base += gameKey + "-" + getString(extraId) + ".txt";
        } else {
            base += gameKey + ".txt";
        }
        return base;
    }

    private void parseUrlParm(String url) {
        // Takes the value of the first query parameter, but only when the query holds at least two
        // parameters. For "h/g?key=abc&uid=1" it passes "abc" to setKey. For "h/g?key=abc", or a
        // url with no "?", no key is set.
        String[] paths = url.split("\\?");
        if (paths.length < 2) {
            return;
        }
        String[] param = paths[1].split("&");
        if (param.length < 2) {
            return;
        }
        paths = param[0].split("=");
        if (paths.length < 2) {
            return;
        }

        mPYWH5Plamform.setKey(paths[1]);
    }

    private void loadUrl(String url) {
        if (mWebview != null) {
            // Hides the spinner and mask that cover the WebView until a game url is ready.
            mProgress.setVisibility(View.GONE);
            mMask.setVisibility(View.GONE);
            mUrl = url;
            mWebview.loadUrl(mUrl);
            setChannelMessage();
        } else {
            Toast.makeText(this, "控件加载有误", Toast.LENGTH_SHORT).show();
        }
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void init() {
        // Channel info is read first, so PROMO_CHANNEL and PROMO_CODE are set before the SDK or
        // the page start.
        initChannelInfo();
        mProgress = findViewById(getId("pyw_progress", "id"));
        mMask = (ImageView) findViewById(getId("pyw_iv_mask", "id"));
        mWebview = (WebView)findViewById(getId("pyw_webview", "id"));
        initWebviewSetting();
        mPYWH5Plamform = PYWH5Plamform.getInstance(this);
        mPYWH5Plamform.setDepartmentCode("2");
        // The SDK singleton is reset before this activity becomes its callback and before it is
        // exposed to page scripts.
        mPYWH5Plamform.reset();
        mPYWH5Plamform.setHybridCall(this);
        // Page JavaScript calls mPYWH5Plamform under this name, and the SDK's results come back
        // through the HybridCallback methods below.
        mWebview.addJavascriptInterface(mPYWH5Plamform,"AndroidPengYouWan");
        mWebview.setWebViewClient(new NormalWebClient(this));
        doNavigationConfig();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, third-party cookies are allowed and http content inside https
            // pages is blocked.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebview,true);
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
}

    private void initWebviewSetting() {
        WebSettings settings = mWebview.getSettings();
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            // File pages can still open, but their scripts cannot read other file urls or content
            // from other origins.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        String userAgent = settings.getUserAgentString();
        // The marker is appended straight after the last token with no space in between.
        String myUserAgent = userAgent + "is_app_android_3";
        settings.setUserAgentString(myUserAgent);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true); // localstorage
    }

    private void doNavigationConfig() {
        // Whenever the navigation bar shows again, the hide flags are applied again, which keeps
        // the game full screen.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                hideNavKey(this);
            }
        });
    }

    public void hideNavKey(Context context) {
        // Before API 19 only the hide-navigation flag is set. Later versions add the layout and
        // fullscreen flags with sticky immersive mode, so a swipe shows the bars only for a short
        // time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            int uiOptions;
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The flags are applied again on every focus change, whether focus is gained or lost.
        hideNavKey(this);

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Resolves a resource by name in this package and logs any name it cannot find. Callers
     * receive 0 in that case and must handle it, as getUrlbase does for extra1.
     */
    public int getId(String name, String type) {
        int id = getResources().getIdentifier(name, type, getPackageName());
        if(id == 0) {
            Log.i("PYW", "can not find id：" + name);
        }
        return id;
    }

    private void showProgressDialog() {
        // One dialog is created lazily and reused by later calls.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.show();
    }

    private void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void initChannelInfo() {
        // The first element becomes the code and the second, if present, the channel; a null
        // result leaves both fields unchanged.
        String[] result = AppUtils.getChannel(this);
        if (result != null) {
            if (result.length >= 2) {
                PROMO_CHANNEL = result[1];
            }
            PROMO_CODE = result[0];
        }

    }

    @Override
    public void onCountFinish() {
        if (mWebview != null) {
            mWebview.loadUrl("javascript:window.H5Sdk.isExit()");
        }
    }

    @Override
    public void webViewLoad(String message) {
        // SDK callbacks may come from a JavaScript interface thread, so the load is posted to the
        // UI thread.
        runOnUiThread(()->{
            mWebview.loadUrl(message);
        });
    }

    @Override
    public void onLogout() {
        if (mWebview != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Logging out reloads the fetched game url, which takes the page back to its
                    // entry point.
                    mWebview.loadUrl(mUrl);
                }
            });
        }
    }

    @Override
    public void showMask() {

        // Does nothing if the mask is already visible. Otherwise it shows the mask and spinner and
        // hides them again after 3000 ms, through weak references so the pending post does not
        // keep the views alive.
        if (mMask.getVisibility() != View.VISIBLE) {
            WeakReference<ImageView> maskRef =  new WeakReference<>(mMask);
            WeakReference<View> progressRef =  new WeakReference<>(mProgress);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgress.setVisibility(View.VISIBLE);
                    mMask.setVisibility(View.VISIBLE);
                }
            });
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (maskRef.get() != null) {
                        maskRef.get().setVisibility(View.GONE);
                    }
                    if (progressRef.get() != null) {
                        progressRef.get().setVisibility(View.GONE);
                    }
                }
            }, 3000);
        }

    }

    @Override
    public void showWarnning(String msg) {

    }

    @Override
    public void noWarnning() {

    }

    @Override
    public void showAppFloatView() {

    }

    private void closePay() {
        if ( mWebview != null) {
            // Called when H5Activity returns FINISH; asks the page to close its payWin window.
            mWebview.loadUrl("javascript:window.H5Sdk.closeWin('payWin')");
        }
    }
    private void setChannelMessage() {
    }
    @Override
    public void onBackPressed() {// 退游戏代码
        // Once the SDK is initialised, exit goes through exitOnly. Otherwise an ExitDialog is
        // shown, and the activity finishes from its onExit callback.
        if (mPYWH5Plamform.isInit()) {
            mPYWH5Plamform.exitOnly();
        } else {
            new ExitDialog(this, new ExitCall() {
                @Override
                public void onExit() {
                    finish();
                }
            }).show();
        }
    }

    @Override
    protected void onDestroy() {

        // The SDK is released and the field cleared first, so the lifecycle forwards skip it
        // afterwards. System.exit then ends the whole process after super.onDestroy.
        if (mPYWH5Plamform != null) {
            mPYWH5Plamform.onDestroy();
            mPYWH5Plamform = null;
        }
        super.onDestroy();
        System.exit(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A FINISH result from H5Activity closes the in-game pay window. Every result is still
        // passed on to the SDK.
        if (requestCode == H5Activity.REQ && resultCode == H5Activity.FINISH) {
            closePay();
        }

        if (mPYWH5Plamform != null) {
            mPYWH5Plamform.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle forward checks for null because onDestroy clears the field.
        if (mPYWH5Plamform != null) {
            mPYWH5Plamform.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPYWH5Plamform != null) {
            mPYWH5Plamform.onResume();
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        if (mPYWH5Plamform != null) {
            mPYWH5Plamform.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Cookies are written to storage each time the activity stops.
            CookieManager.getInstance().flush();
        }
        if (mPYWH5Plamform != null) {
            mPYWH5Plamform.onStop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mPYWH5Plamform != null) {
            mPYWH5Plamform.onRestart();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mPYWH5Plamform != null) {
            mPYWH5Plamform.newIntent(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPYWH5Plamform != null) {
            mPYWH5Plamform.configurationChanged(newConfig);
        }
    }

    @Override
    public void shouldOverrideUrlLoading(String url, int type) {
        // QQGROUP urls go to AppUtils.joinQQGroup, which reports failure by returning false. H5,
        // QQ and any other type open the url in H5Activity with request code REQ.
        if (type == QQGROUP) {
            if (!AppUtils.joinQQGroup(this, url)) {
                runOnUiThread(()-> {
                    showMsg("请先安装qq");
                });
            }
        } else {
            H5Activity.startH5ActivityForResult(this,url);
        }
    }
}
