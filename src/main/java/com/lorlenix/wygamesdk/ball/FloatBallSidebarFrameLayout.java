/*
 * Shows a frameless, transparent dialog fragment that holds a WebView sidebar, loads a configured
 * H5 page into it and turns the page's navigations into native SDK actions. One shared instance
 * comes from get(), is shown with showFloatBallDialog(activity), is hidden and shown again through
 * setVisibility, and is torn down with onRemove, which also clears the shared reference so the
 * next get() builds a new one. onCreateView picks a portrait or landscape layout, and initView
 * sizes the web container, sets up the WebView and loads the page through refreshWebView. The
 * WebViewClient compares each requested URL with prefixes held in string resources and dispatches
 * to account switching, re-login, phone binding, WeChat login, clipboard copy, external app
 * schemes and further sidebar or popup calls. Static flags such as isBackEnable, isShowBingPhone
 * and mqttOpenUrl carry state between this dialog and other SDK code.
 */
package com.lorlenix.wygamesdk.ball;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.base.BaseDialogFragment;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.init.WebGameActivity;
import com.lorlenix.wygamesdk.utils.AppInfoUtils;
import com.lorlenix.wygamesdk.utils.BrowserUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.PackageUtils;
import com.lorlenix.wygamesdk.utils.PreferenceUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.UriUtil;
import com.lorlenix.wygamesdk.view.CommonDialog;
import com.lorlenix.wygamesdk.view.JsInterface;

public class FloatBallSidebarFrameLayout extends BaseDialogFragment
        implements View.OnClickListener {
    /**
     * Root layout that setVisibility shows and hides, so the sidebar can disappear without
     * dismissing the dialog or losing the loaded page.
     */
    private RelativeLayout mDrawerLayout;
    private LinearLayout mLyFloatBall;
    /**
     * One-shot page URL: when it is non-empty, refreshWebView loads it instead of the configured
     * page and then resets it to empty, so it is used once.
     */
    public static String mqttOpenUrl = "";
    private ImageView sFloatBallCloseIv;
    private ImageView sFloatBallDisplayIv;
    /**
     * Overlay shown while a WeChat auth request is pending; onResume hides it again when the
     * dialog comes back to the foreground.
     */
    private LinearLayout mWxLoginProgressLy;
    private WebView webView;
    /**
     * URL last loaded by refreshWebView, passed to BrowserUtils.openOtherSite as the page context
     * when the page follows an http or https link.
     */
    private String pageUrl;
    /**
     * Set by showFloatBallDialog and used as the context for the CommonDialog confirmations.
     */
    public Activity mActivity;
    /**
     * Shared instance, volatile for the double-checked locking in get() and cleared by onRemove.
     */
    private static volatile FloatBallSidebarFrameLayout mInstance = null;
    private IWXAPI api;
    private RelativeLayout mFloatBallCloseLy;
    /**
     * Set to false once a WeChat auth request has been sent; while it is false, a configuration
     * change removes the sidebar.
     */
    public static boolean isBackEnable = true;
    private LinearLayout mLySharkShow;
    private ImageView sSharkShowCloseIv;
    private RelativeLayout floatWebViewLy;
    /**
     * Raised by onReceivedError and consumed by the next onPageFinished, which then shows the
     * error image instead of the WebView and lowers the flag again.
     */
    private boolean isNetError = false;
    private ImageView sFloatBallErrorIv;
    private ProgressBar mPogressBar;
    /**
     * Set when the page asks to bind a phone; setVisibility(true) reads it together with
     * isShowBingPhoneSuccess to decide whether to reload the page, then clears it.
     */
    public static boolean isShowBingPhone = false;
    public static boolean isShowBingPhoneSuccess = false;

    /**
     * Removal goes through FloatingMagnetView rather than dismissing this fragment directly.
     */
    private void closeSidebar() {
        FloatingMagnetView.removeFloatBallSidebar();
    }

    /**
     * Lazily creates the shared fragment under a class lock, checking twice so that concurrent
     * callers get the same object; after onRemove has nulled the reference, the next call creates
     * a fresh fragment.
     */
    public static FloatBallSidebarFrameLayout get() {
        if (mInstance == null) {
            synchronized (FloatBallSidebarFrameLayout.class) {
                if (mInstance == null) {
                    mInstance = new FloatBallSidebarFrameLayout();
                }
            }
        }
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            view = inflater.inflate(ResUtils.getResId("wy_activity_float_ball_sidebar_portrait", "layout"), container, false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view = inflater.inflate(ResUtils.getResId("wy_activity_float_ball_sidebar", "layout"), container, false);
        }
        initView(view);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // If a WeChat login is in progress, a rotation or other configuration change removes the
        // sidebar rather than keeping it open.
        if (!isBackEnable) {
            FloatingMagnetView.removeFloatBallSidebar();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built; the theme is looked up
        // by name at runtime through ResUtils.
        setStyle(STYLE_NO_FRAME, ResUtils.getResId("TransparentTheme", "style"));
    }

    /**
     * Finds the views by resource name, sizes the web container from a configured dp value, sets
     * up the WebView, loads the first page and attaches the click listeners; the WebView must
     * exist before refreshWebView runs.
     */
    private void initView(View view) {
        mDrawerLayout = view.findViewById(ResUtils.getResId("drawer_layout", "id"));
        mWxLoginProgressLy = view.findViewById(ResUtils.getResId("float_ball_wx_login_progress_ll", "id"));
        mLyFloatBall = view.findViewById(ResUtils.getResId("ly_float_ball", "id"));
        mLySharkShow = view.findViewById(ResUtils.getResId("ly_shark_show", "id"));
        mFloatBallCloseLy = view.findViewById(ResUtils.getResId("ly_float_ball_close", "id"));
        sFloatBallCloseIv = view.findViewById(ResUtils.getResId("float_ball_close_iv", "id"));
        sFloatBallDisplayIv = view.findViewById(ResUtils.getResId("float_ball_display_iv", "id"));
        sSharkShowCloseIv = view.findViewById(ResUtils.getResId("ly_shark_show_close_iv", "id"));
        sFloatBallErrorIv = view.findViewById(ResUtils.getResId("float_ball_error_Iv", "id"));
        mPogressBar = view.findViewById(ResUtils.getResId("float_ball_progress", "id"));
        floatWebViewLy = view.findViewById(ResUtils.getResId("wy_float_web_view_ly", "id"));
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams linearParams = floatWebViewLy.getLayoutParams();
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            floatWebViewLy.measure(w, h);
            int value = 420;
            // The size comes from GlobalConfig.floatH5Width first, then from the saved
            // "sFloatH5Width" preference, else 420 dp; for example, an empty config with a saved
            // "360" gives 360 dp, and a saved "0" gives 420 dp.
            if (!TextUtils.isEmpty(GlobalConfig.floatH5Width)) {
                value = Integer.parseInt(GlobalConfig.floatH5Width);
            } else if (!TextUtils.isEmpty(PreferenceUtils.getInstance().getString("sFloatH5Width"))) {
                value = Integer.parseInt(PreferenceUtils.getInstance().getString("sFloatH5Width"));
            }
            // a configured size of 0 falls back to the default
            linearParams.width = AppInfoUtils.dpToPx(value != 0 ? value : 420);
            floatWebViewLy.setLayoutParams(linearParams);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the same configured number sets the height, so one setting governs the
            // width in landscape and the height in portrait.
            ViewGroup.LayoutParams linearParams = floatWebViewLy.getLayoutParams();
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            floatWebViewLy.measure(w, h);
            int value = 420;
            if (!TextUtils.isEmpty(GlobalConfig.floatH5Width)) {
                value = Integer.parseInt(GlobalConfig.floatH5Width);
            } else if (!TextUtils.isEmpty(PreferenceUtils.getInstance().getString("sFloatH5Width"))) {
                value = Integer.parseInt(PreferenceUtils.getInstance().getString("sFloatH5Width"));
            }
            linearParams.height = AppInfoUtils.dpToPx(value != 0 ? value : 420);
            floatWebViewLy.setLayoutParams(linearParams);
        }

        initWebview(view);
        refreshWebView();
        // onClick has no branch for the progress overlay or the mLySharkShow layout, so clicks on
        // them are taken by the listener but do nothing.
        mWxLoginProgressLy.setOnClickListener(this);
        mLySharkShow.setOnClickListener(this);
        mFloatBallCloseLy.setOnClickListener(this);
        sFloatBallCloseIv.setOnClickListener(this);
        sFloatBallDisplayIv.setOnClickListener(this);
        sSharkShowCloseIv.setOnClickListener(this);
        sFloatBallErrorIv.setOnClickListener(this);
    }

    /**
     * Turns on JavaScript, DOM storage and script-opened windows, and sets LOAD_NO_CACHE so each
     * load fetches from the network; JsInterface is exposed to page scripts under the name
     * "WyGameSdk".
     */
    private void initWebview(View view) {
        webView = (WebView) view.findViewById(ResUtils.getResId("float_ball_wv", "id"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.addJavascriptInterface(new JsInterface(getActivity(), webView), "WyGameSdk");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPogressBar.setVisibility(View.GONE);
                if (!isNetError) {
                    sFloatBallErrorIv.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    isNetError = false;
                    sFloatBallErrorIv.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The spinner stays visible until onPageFinished hides it.
                mPogressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Any failed resource load in the page sets the flag, and the next onPageFinished
                // reads it.
                isNetError = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.equals(ResUtils.getString(ResUtils.getResId("switch_account_url", "string")))) {
                    // Asks for confirmation first; on confirm it removes the sidebar and notifies
                    // the logout listener, and only if autoSwitchLogin is set does it start a new
                    // login. The dialog is dismissed whether or not the user confirms.
                    new CommonDialog(mActivity, true,
                            ResUtils.getResId("my_dialog", "style"),
                            ResUtils.getString(ResUtils.getResId("wy_switch_account_hint", "string")),
                            new CommonDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        FloatingMagnetView.removeFloatBallSidebar();
                                        if (WyGame.sSwitchAccountListener != null) {
                                            WyGame.sSwitchAccountListener.onLogout();
                                            // The web game is told about the switch only when a
                                            // listener exists and web game mode is on with a
                                            // non-empty game URL.
                                            if (!TextUtils.isEmpty(GlobalConfig.webGameUrl) && GlobalConfig.isWebGame) {
                                                WebGameActivity.notifySwitchAccount();
                                            }
                                        }
                                        if (WebGameActivity.autoSwitchLogin) {
                                            WyGame.switchAccount();
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            }).setPositiveButton(ResUtils.getString(ResUtils.getResId("wy_game_confirm", "string")))
                            .setNegativeButton(ResUtils.getString(ResUtils.getResId("wy_game_cancel", "string")))
                            .setTitle(ResUtils.getString(ResUtils.getResId("wy_is_switch_account", "string"))).show();
                } else if (url.equals(ResUtils.getString(ResUtils.getResId("re_login_url", "string")))) {
                    // Re-login skips the confirmation and always calls switchAccount, unlike the
                    // switch-account branch, which depends on autoSwitchLogin.
                    closeSidebar();
                    if (WyGame.sSwitchAccountListener != null) {
                        WyGame.sSwitchAccountListener.onLogout();
                    }
                    WyGame.switchAccount();
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("bind_phone_url", "string")))) {
                    // The sidebar is hidden rather than removed, so setVisibility(true) can bring
                    // the same page back; the flag lets that path reload it after a successful
                    // bind.
                    isShowBingPhone = true;
                    FloatingMagnetView.hideFloatBallSidebar();
                    SdkManager.showLoginMode3();
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("change_password_url", "string")))) {
                    // As with binding a phone, the sidebar is only hidden, but no reload flag is
                    // set, so the page returns unchanged.
                    FloatingMagnetView.hideFloatBallSidebar();
                    SdkManager.showLoginMode2();
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("call_phone_url", "string")))) {
                    // Everything after the prefix is taken as the number; for example,
                    // "<prefix>12345" dials "12345".
                    ResUtils.callPhone(url.substring(ResUtils.getString(ResUtils.getResId("call_phone_url", "string")).length()));
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("open_other_url", "string")))) {
                    // The whole URL is decoded before the prefix length is cut off, so this relies
                    // on decoding leaving the prefix itself unchanged.
                    String uri = ResUtils.decodeUrl(url).substring(ResUtils.getString(ResUtils.getResId("open_other_url", "string")).length());
                    ResUtils.openOtherUrl(uri);
                } else if (url.equals(ResUtils.getString(ResUtils.getResId("app_back", "string"))) ||
                        url.equals(ResUtils.getString(ResUtils.getResId("app_close", "string")))) {
                    /* 关闭页面 */
                    FloatingMagnetView.removeFloatBallSidebar();
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("app_wx_login", "string")))) {
                    // The text after the prefix is decoded into the WeChat app id and stored in
                    // GlobalConfig; an empty result shows a parameter-error toast instead of
                    // starting login.
                    GlobalConfig.wxAppId = ResponseBodyUtils.decode(url.substring(ResUtils.getString(ResUtils.getResId("app_wx_login", "string")).length()));
                    if (!TextUtils.isEmpty(GlobalConfig.wxAppId)) {
                        api = WXAPIFactory.createWXAPI(ResUtils.getContext(), GlobalConfig.wxAppId, false);
                        api.registerApp(GlobalConfig.wxAppId);

                        if (!api.isWXAppInstalled()) {
                            ToastUtils.showErrorToast(ResUtils.getString(ResUtils.getResId("wy_no_install_wx", "string")));
                            return true;
                        }
                        // The overlay's listener is removed and isBackEnable is lowered before the
                        // request is sent; the auth result is not handled in this class, and
                        // onResume hides the overlay again.
                        mWxLoginProgressLy.setVisibility(View.VISIBLE);
                        mWxLoginProgressLy.setOnClickListener(null);
                        isBackEnable = false;
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        api.sendReq(req);
                    } else {
                        ToastUtils.showErrorToast(ResUtils.getString(ResUtils.getResId("wy_wx_login_parameter_error", "string")));
                    }
                } else if (url.startsWith("weixin:")) {
                    try {
                        // Started from ResUtils.getContext() instead of the activity, so
                        // FLAG_ACTIVITY_NEW_TASK is added, which the platform requires when that
                        // context is not an Activity; if no app handles the scheme, a toast asks
                        // the user to check that the client is installed.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ResUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showErrorToast(ResUtils.getString(ResUtils.getResId("wy_check_client_install", "string")));
                    }
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ResUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showErrorToast(ResUtils.getString(ResUtils.getResId("wy_check_client_install", "string")));
                    }
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_copy_text", "string")))) {
                    try {
                        ClipboardManager clipboardManager = (ClipboardManager) ResUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // The URL-decoded text after the prefix is copied as plain text; any
                        // failure here is only logged and no toast is shown.
                        ClipData clipData = ClipData.newPlainText("Label", ResUtils.decodeUrl(url.substring(ResUtils.getString(ResUtils.getResId("wy_copy_text", "string")).length())));
                        clipboardManager.setPrimaryClip(clipData);
                        ToastUtils.showToast(ResUtils.getString(ResUtils.getResId("wy_copy_success", "string")));
                    } catch (Exception e) {
                        LogUtils.error("copy text error");
                    }
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("app_wx_share", "string")))) {
                    BrowserUtils.handleWxShare(url);
                } else if (url.startsWith("mqqwpa:") || url.startsWith("mqqapi:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ResUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showErrorToast(ResUtils.getString(ResUtils.getResId("wy_check_client_install", "string")));
                    }
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("return_game", "string")))) {
                    // Reloads the configured page through refreshWebView instead of navigating to
                    // this URL.
                    refreshWebView();
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_click_popup_web_view", "string")))) {
                    SdkManager.openPopupFromUrl(url);
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_click_open_center", "string")))) {
                    // Reopens the sidebar through FloatingMagnetView with the decoded "url" query
                    // parameter, or with an empty string when that parameter is empty or missing.
                    Uri uri = Uri.parse(url);
                    String centerUrl = UriUtil.getQueryParameter(uri, "url");
                    if (!TextUtils.isEmpty(centerUrl)) {
                        FloatingMagnetView.initFloatBallSidebar(ResUtils.decodeUrl(centerUrl));
                    } else {
                        FloatingMagnetView.initFloatBallSidebar("");
                    }
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_click_close_center", "string")))) {
                    FloatingMagnetView.removeFloatBallSidebar();
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_click_open_real_name", "string")))) {
                    Uri uri = Uri.parse(url);
                    // The "force" query parameter is stored unchanged in
                    // GlobalConfig.realNameForce, and showLoginMode4 runs afterwards.
                    String centerUrl = UriUtil.getQueryParameter(uri, "force");
                    GlobalConfig.realNameForce = centerUrl;
                    SdkManager.showLoginMode4();
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_click_open_xxbox", "string")))) {
                    // Launches another installed package through its launch intent, passing a
                    // Bundle under "sdkData" that holds the target activity name, isSdkOpen true
                    // and this app's package name; if the package is not installed, nothing
                    // happens.
                    Uri uri = Uri.parse(url);
                    String activity = UriUtil.getQueryParameter(uri, "activity");
                    String packageName = UriUtil.getQueryParameter(uri, "package_name");
                    if (PackageUtils.isPackageInstalled(ResUtils.getContext(), packageName)) {
                        Intent intent = ResUtils.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
                        Bundle bundle = new Bundle();
                        bundle.putString("activity", activity);
                        bundle.putBoolean("isSdkOpen", true);
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory("start");
                        bundle.putString("package_name", ResUtils.getContext().getPackageName());
                        intent.putExtra("sdkData", bundle);
                        startActivity(intent);
                    }
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    // If openOtherSite handles the link, true is returned; otherwise the base
                    // WebViewClient answer, false, lets the WebView load it in place.
                    return BrowserUtils.openOtherSite(url, pageUrl) || super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each id is looked up by resource name at click time and compared with the view's id.
        if (v.getId() == ResUtils.getResId("float_ball_close_iv", "id") ||
                v.getId() == ResUtils.getResId("ly_float_ball_close", "id")) {
            closeSidebar();
        } else if (v.getId() == ResUtils.getResId("float_ball_display_iv", "id")) {
            hideFloatBallLy();
        } else if (v.getId() == ResUtils.getResId("ly_shark_show_close_iv", "id")) {
            // Hides the sidebar and the float ball at once, without a confirmation, and marks the
            // float ball as not shown in InitUtil.
            FloatingMagnetView.hideFloatBallSidebar();
            InitUtil.isShowFloatBall = false;
            SdkManager.hideFloatBall();
        } else if (v.getId() == ResUtils.getResId("float_ball_error_Iv", "id")) {
            refreshWebView();
        }
    }

    /**
     * The float-ball section is hidden before the user answers; confirming removes the sidebar and
     * the float ball, while cancelling only closes the dialog and leaves that section hidden.
     */
    private void hideFloatBallLy() {
        mLyFloatBall.setVisibility(View.GONE);
        new CommonDialog(mActivity, true,
                ResUtils.getResId("my_dialog", "style"),
                ResUtils.getString(ResUtils.getResId("wy_shark_phone_show_float", "string")),
                new CommonDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            closeSidebar();
                            InitUtil.isShowFloatBall = false;
                            SdkManager.hideFloatBall();
                        }
                        dialog.dismiss();
                    }
                }).setPositiveButton(ResUtils.getString(ResUtils.getResId("wy_game_confirm", "string")))
                .setNegativeButton(ResUtils.getString(ResUtils.getResId("wy_game_cancel", "string")))
                .setTitle(ResUtils.getString(ResUtils.getResId("wy_warm_prompt", "string"))).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // getDialog() already exists at this point in the DialogFragment lifecycle; the enter
            // and exit animation style follows the orientation.
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.windowAnimations = ResUtils.getResId("FragmentDialogDownUpAnimation", "style");
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.windowAnimations = ResUtils.getResId("FragmentDialogAnimation", "style");
        }
    }

    /**
     * Shows the shared mInstance through the platform FragmentManager under the tag "pay", then
     * makes it non-cancelable so that back presses and outside touches do not dismiss it; a null
     * activity only produces a toast and a log entry.
     */
    public void showFloatBallDialog(Activity activity) {
        if (activity != null) {
            mActivity = activity;
            mInstance.show(activity.getFragmentManager(), "pay");
            mInstance.setCancelable(false);
        } else {
            ToastUtils.showErrorToast(ResUtils.getString(ResUtils.getResId("wy_center_parameters_error", "string")));
            LogUtils.error(ResUtils.getString(ResUtils.getResId("wy_center_parameters_error", "string")));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null check covers a resume before the views have been inflated.
        if (mWxLoginProgressLy != null) {
            mWxLoginProgressLy.setVisibility(View.GONE);
        }
    }

    /**
     * dismissAllowingStateLoss works even after the activity has saved its state; the shared
     * reference is cleared only if the dismiss does not throw, and the WebView's children are
     * removed before it is destroyed.
     */
    public void onRemove() {
        if (mInstance != null) {
            try {
                mInstance.dismissAllowingStateLoss();
                mInstance = null;
            } catch (Exception e) {
                LogUtils.error("dismiss e");
            }
        }
        webView.removeAllViews();
        webView.destroy();
    }

    public void refreshWebView() {
        if (!TextUtils.isEmpty(mqttOpenUrl)) {
            webView.loadUrl(pageUrl = mqttOpenUrl);
            mqttOpenUrl = "";
        } else {
            String url = GlobalConfig.floatH5Url;
            if (TextUtils.isEmpty(url)) {
                if (!TextUtils.isEmpty(PreferenceUtils.getInstance().getString("sFloatH5Url"))) {
                    url = PreferenceUtils.getInstance().getString("sFloatH5Url");
                } else {
                    mPogressBar.setVisibility(View.GONE);
                    sFloatBallErrorIv.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    return;
                }
            }
            // The orientation flag comes from the screen dimensions: wider than tall gives 1, and
            // anything else, a square screen included, gives 2.
            String landscape = AppInfoUtils.getScreenWidth() > AppInfoUtils.getScreenHeight()
                    ? "&landscape=1" : "&landscape=2";
            if (url.contains("?")) {
                url += "&token=" + GlobalConfig.token + landscape;
            } else {
                url += "?token=" + GlobalConfig.token + landscape;
            }
            webView.loadUrl(pageUrl = url);
        }
    }

    /**
     * Toggles only the root layout, so the dialog and WebView stay alive. After a phone-bind
     * detour, the page reloads only if the bind succeeded, and isShowBingPhone is cleared on every
     * show, so the check runs once per bind; isShowBingPhoneSuccess is not reset here.
     */
    public void setVisibility(boolean isShow) {
        if (isShow) {
            mDrawerLayout.setVisibility(View.VISIBLE);
            if (isShowBingPhone) {
                if (isShowBingPhoneSuccess) {
                    refreshWebView();
                }
                isShowBingPhone = false;
            }
        } else {
            mDrawerLayout.setVisibility(View.GONE);
        }
    }
}
