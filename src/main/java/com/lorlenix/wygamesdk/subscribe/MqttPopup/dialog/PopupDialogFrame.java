/*
 * A frameless dialog fragment that shows a web page in a WebView. The page can be resized, rotated
 * to a requested orientation, made transparent, and given a close button or a close-on-outside-tap
 * area. showPopupDialog stores every option through setParameter before showing the fragment, and
 * onCreateView then reads those fields in initView, so the options must be set before the view is
 * created. URLs the page navigates to are matched in shouldOverrideUrlLoading and turned into SDK
 * actions such as account switching, WeChat login, copying to the clipboard, opening other apps,
 * or continuing or cancelling a payment. When a payment callback is supplied, the continue and
 * cancel paths report to it through callBackPayState. A Timer then posts message 99 to a Handler
 * that closes the waiting spinner.
 */
package com.lorlenix.wygamesdk.subscribe.MqttPopup.dialog;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.base.BaseDialogFragment;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.download.DownloadService;
import com.lorlenix.wygamesdk.init.WebGameActivity;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.utils.AppInfoUtils;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.UriUtil;
import com.lorlenix.wygamesdk.utils.BrowserUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.view.CommonDialog;
import com.lorlenix.wygamesdk.view.JsInterface;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Also acts as Popup.View for the presenter started in onCreate; setPresenter ignores the
 * presenter it receives, so only showMsg is used from that side.
 */
public class PopupDialogFrame extends BaseDialogFragment implements Popup.View {
    /**
     * Both fields are read once, when the fragment object is built, so initView checks the
     * orientation of the activity that was current then, not whichever is current when the view is
     * created.
     */
    private Context context = ResUtils.getContext();
    private Activity activity = SdkManager.currentActivity;

    private FrameLayout webViewLy;
    private ProgressBar mPogressBar;
    private WebView webView;
    private FrameLayout mRelaLy;
    /**
     * Set in initView only when the url passed in is non-empty; refreshWebView loads it and the
     * http/https branch passes it to BrowserUtils.openOtherSite.
     */
    private String BASE_URL;

    /**
     * 当前是否为横屏状态
     */
    private boolean isLandscape = false;

    /**
     * 是否取消了支付
     */
    private boolean isCancelPay = false;
    /**
     * Created by schedulerHideTimer and cancelled and cleared by hideLoadingDialog.
     */
    private Timer mHideTimer;
    /**
     * Created lazily by showLoadingDialog and reused; hideLoadingDialog dismisses it and sets it
     * back to null.
     */
    private ProgressDialog mProgressDialog;
    private IWXAPI api;

    private int mWidth;
    private int mHeight;
    private String mUrl;
    private boolean mIsClickClose;
    private boolean mIsAlpha;
    /**
     * "1" rotates the page to landscape when the activity is in portrait, and "2" rotates it to
     * portrait when the activity is in landscape; any other value leaves the layout unrotated.
     */
    private String mLandscape = "0";
    private String mPayType;
    private boolean mIsShowCloseBtn;
    /**
     * Payment callback; while non-null, the close, outside-tap, continue and cancel actions follow
     * the payment paths instead of just removing the popup, and hideLoadingDialog clears it.
     */
    private IResult<String> mOrderExtraIRsult;
    private View outsideView;
    private ImageView webViewCloseIv;

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(View view, int width, int height, String url, boolean isClickClose, boolean isAlpha, boolean isShowCloseBtn) {
        mRelaLy = view.findViewById(ResUtils.getIdentifier("wy_mqtt_web_view_ly", "id"));
        outsideView = view.findViewById(ResUtils.getIdentifier("wy_mqtt_web_outside_view", "id"));
        mPogressBar = view.findViewById(ResUtils.getIdentifier("float_ball_progress", "id"));
        webView = view.findViewById(ResUtils.getIdentifier("wy_mqtt_web_wv", "id"));
        webViewLy = view.findViewById(ResUtils.getIdentifier("wy_mqtt_web_ly", "id"));
        webViewCloseIv = view.findViewById(ResUtils.getIdentifier("wy_mqtt_web_close", "id"));
        webViewCloseIv.setColorFilter(Color.parseColor("#546E7A"));
        if(!isShowCloseBtn){
            webViewCloseIv.setVisibility(View.GONE);
        }
        // Returns true for every key, so the WebView never handles keys itself (Back does not walk
        // its history); releasing Back asks WyGame.exit, and that callback removes the float ball
        // and kills the whole process.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.ACTION_UP == event.getAction()) {//按键抬起
                    if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
                        //退出游戏
                        if (SdkManager.currentActivity != null) {
                            WyGame.exit(SdkManager.currentActivity, new OnExitListener() {
                                @Override
                                public void onExit() {
                                    SdkManager.removeFloatBall();
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            });
                        }
                    }
                }
                return true;
            }
        });
        // Resizes only when at least one dimension is positive and at least one is below the
        // screen size; each side is then applied on its own. For example, width 600 and height 0
        // on a 1080-wide screen sets the width to 600 and keeps the layout's height.
        if ((width > 0 || height > 0) && (width < AppInfoUtils.getScreenWidth() || height < AppInfoUtils.getScreenHeight())) {
            //设置webView宽高
            ViewGroup.LayoutParams webViewLp = webViewLy.getLayoutParams();
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            webViewLy.measure(w, h);
            if (width < AppInfoUtils.getScreenWidth() && width > 0) {
                webViewLp.width = width;
            }
            if (height < AppInfoUtils.getScreenHeight() && height > 0)
                webViewLp.height = height;
            webViewLy.setLayoutParams(webViewLp);
        }
        if (activity != null) {
            /**
             * 判断当前无竖屏还是横屏
             */
            if (activity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                isLandscape = true;
                // Layout params are swapped (width h, height w), so after the quarter turn the
                // visible panel is w wide and h tall; the offsets move the unrotated box so its
                // centre sits at half of each limit. Example: with limits 2000 by 1000, width 800
                // and height 1600 give w 800 and h 1000, so translationX is -(1000-2000)/2 = 500
                // and translationY is (1000-800)/2 = 100.
                if (mLandscape.equals("2")) {
                    //设置宽度与高度，宽高交换。
                    int w = Math.min(width, AppInfoUtils.getWidthLimit());
                    int h = Math.min(height, AppInfoUtils.getHeightLimit());
                    if (webViewLy != null) {
                        //横屏变竖屏
                        webViewLy.setLayoutParams(new FrameLayout.LayoutParams(h, w));
                        ObjectAnimator animator = ObjectAnimator.ofFloat(webViewLy, "rotation", -90f);
                        // The rotation animates over 800 ms, while the translation below takes
                        // effect at once.
                        animator.setDuration(800).start();
                        webViewLy.setTranslationX(-((h - AppInfoUtils.getWidthLimit()) / 2));
                        webViewLy.setTranslationY(((AppInfoUtils.getHeightLimit() - w) / 2));
                    }
                }
            } else if (activity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {
                isLandscape = false;
                // Mirror of the landscape case, with a +90 degree turn and the same swapped size
                // and centring offsets.
                if (mLandscape.equals("1")) {
                    //设置宽度与高度，宽高交换。
                    int w = Math.min(width, AppInfoUtils.getWidthLimit());
                    int h = Math.min(height, AppInfoUtils.getHeightLimit());
                    if (webViewLy != null) {
                        //竖屏变横屏
                        webViewLy.setLayoutParams(new FrameLayout.LayoutParams(h, w));
                        ObjectAnimator animator = ObjectAnimator.ofFloat(webViewLy, "rotation", 90f);
                        animator.setDuration(800).start();
                        webViewLy.setTranslationX(-((h - AppInfoUtils.getWidthLimit()) / 2));
                        webViewLy.setTranslationY(((AppInfoUtils.getHeightLimit() - w) / 2));
                    }
                }
            }
        }
        //点击外部区域时继续支付或关闭弹窗
        if (isClickClose) {
            outsideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOrderExtraIRsult != null) {
                        continuePay();
                    } else {
                        SdkManager.removePopup(false);
                    }
                }
            });
        }
        //初始化webView
        initWebview(webView, isAlpha);
        //刷新加载页面
        if (!TextUtils.isEmpty(url)) {
            BASE_URL = url;
            refreshWebView();
        }
        // The close icon behaves the same as the outside area, whether or not the outside area is
        // enabled.
        webViewCloseIv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (mOrderExtraIRsult != null) {
                    continuePay();
                } else {
                    SdkManager.removePopup(false);
                }
            }
        });
    }

    /**
     * Enables JavaScript without cache, exposes JsInterface to the page under the name
     * "WyGameSdk", and installs the client that drives the progress bar and intercepts navigation.
     */
    private void initWebview(WebView webView, boolean isAlpha) {
        webView.getSettings().setJavaScriptEnabled(true);// 支持js
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        // 添加js交互接口类，网页中通过 WyGameSdk 调用
        webView.addJavascriptInterface(new JsInterface(getActivity(), webView), "WyGameSdk");

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(false);

        if (isAlpha) {
            // Colour 0 is fully transparent, and the background drawable's alpha is also set to 0,
            // so the host content shows through.
            webView.setBackgroundColor(0);
            webView.getBackground().setAlpha(0);
        }
        // Gives the WebView focus so key events such as Back reach the key listener set in
        // initView.
        webView.requestFocus(View.FOCUS_DOWN);

        // shouldOverrideUrlLoading tests the URL against resource strings in a fixed order, by
        // equality or by prefix, and the first match wins. Every matched branch returns true, so
        // the WebView never loads those URLs itself. Any scheme other than http or https is
        // swallowed the same way.
        webView.setWebViewClient(new WebViewClient() {
            //页面加载完成，隐藏进度条
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPogressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mPogressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                mPogressBar.setVisibility(View.GONE);
            }

            /**
             * 过滤url地址
             * @param view
             * @param url
             * @return
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //切换账号
                if (url.equals(ResUtils.getString(ResUtils.getIdentifier("switch_account_url", "string")))) {
                    //自定义对话框背景及文字
                    if (SdkManager.currentActivity != null) {
                        // Switching account only opens a confirmation dialog. On confirm it
                        // removes the sidebar and notifies the logout listener, and also the web
                        // game when a web-game URL is configured and web-game mode is on. It
                        // switches account only when autoSwitchLogin is set. Without a current
                        // activity no dialog appears, but the URL is still consumed.
                        new CommonDialog(SdkManager.currentActivity, true, ResUtils.getIdentifier("my_dialog", "style"),
                                ResUtils.getString(ResUtils.getIdentifier("wy_switch_account_hint", "string")), new CommonDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    FloatingMagnetView.removeFloatBallSidebar();
                                    if (WyGame.sSwitchAccountListener != null) {
                                        WyGame.sSwitchAccountListener.onLogout();
                                        //回调通知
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
                        }).setPositiveButton(ResUtils.getString(ResUtils.getIdentifier("wy_game_confirm", "string")))
                                .setNegativeButton(ResUtils.getString(ResUtils.getIdentifier("wy_game_cancel", "string")))
                                .setTitle(ResUtils.getString(ResUtils.getIdentifier("wy_is_switch_account", "string"))).show();
                    }
                    return true;
                }
                //重新登录
                if (url.equals(ResUtils.getString(ResUtils.getIdentifier("re_login_url", "string")))) {
                    // The popup is removed before the logout callback and the account switch run.
                    SdkManager.removePopup(false);
                    if (WyGame.sSwitchAccountListener != null) {
                        WyGame.sSwitchAccountListener.onLogout();
                    }
                    WyGame.switchAccount();
                    return true;
                }
                //绑定手机
                else if (url.startsWith(ResUtils.getString(ResUtils.getIdentifier("bind_phone_url", "string")))) {
                    SdkManager.removePopup(false);
                    SdkManager.showLoginMode3();
                    return true;
                }
                //修改密码，跳转到 修改密码界面
                else if (url.startsWith(ResUtils.getString(ResUtils.getIdentifier("change_password_url", "string")))) {
                    SdkManager.removePopup(false);
                    SdkManager.showLoginMode2();
                    return true;
                }
                //拨打电话
                else if (url.startsWith(ResUtils.getString(ResUtils.getIdentifier("call_phone_url", "string")))) {
                    // The text after the prefix is passed on as the phone number.
                    ResUtils.callPhone(url.substring(ResUtils.getString(ResUtils.getIdentifier("call_phone_url", "string")).length()));
                    return true;
                }
                //打开其他窗口
                else if (url.startsWith(ResUtils.getString(ResUtils.getIdentifier("open_other_url", "string")))) {
                    // The URL is decoded before the prefix is cut off. The .apk test looks at the
                    // whole decoded URL, so a match anywhere sends the address to DownloadService
                    // instead of the browser.
                    url = ResUtils.decodeUrl(url);
                    String requestUrl = url.substring(ResUtils.getString(ResUtils.getIdentifier("open_other_url", "string")).length());
                    if (url.contains(".apk")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // An explicit component targets DownloadService in this app's package, and
                        // the target address goes in the extra named by the key_download_url
                        // resource.
                        ComponentName componentName = new ComponentName(ResUtils.getContext().getPackageName(), DownloadService.class.getName());
                        intent.setComponent(componentName);
                        intent.putExtra(ResUtils.getString(ResUtils.getIdentifier("key_download_url", "string")), requestUrl);
                        ResUtils.getContext().startService(intent);
                    } else {
                        ResUtils.openInBrowser(requestUrl);
                    }
                    return true;
                }
                //关闭
                else if (url.equals(ResUtils.getString(ResUtils.getIdentifier("app_close", "string")))
                        || url.equals(ResUtils.getString(ResUtils.getIdentifier("app_back", "string")))) {
                    // Close and back both call removePopup with true, where every other path here
                    // passes false.
                    SdkManager.removePopup(true);
                    return true;
                }
                //微信登录
                else if (url.startsWith(ResUtils.getString(ResUtils.getIdentifier("app_wx_login", "string")))) {
                    //解析微信 AppId
                    GlobalConfig.wxAppId = ResponseBodyUtils.decode(url.substring(ResUtils.getString(ResUtils.getIdentifier("app_wx_login", "string")).length()));
                    if(TextUtils.isEmpty(GlobalConfig.wxAppId)){
                        ToastUtils.showError(ResUtils.getString(ResUtils.getIdentifier("wy_wx_login_parameter_error", "string")));
                        return true;
                    }
                    // A new API object is created and registered on every login URL.
                    api = WXAPIFactory.createWXAPI(ResUtils.getContext(), GlobalConfig.wxAppId, false);
                    api.registerApp(GlobalConfig.wxAppId);
                    if (api.isWXAppInstalled()) {
                        // Back in the sidebar is disabled before the auth request is sent and is
                        // not turned back on here.
                        FloatBallSidebarFrameLayout.isBackEnable=false;
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        api.sendReq(req);
                    } else {
                        ToastUtils.showError(ResUtils.getString(ResUtils.getIdentifier("wy_no_install_wx", "string")));
                    }
                    return true;
                }
                //微信、支付宝客户端
                else if ((url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("alipay"))) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ResUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showError(ResUtils.getString(ResUtils.getIdentifier("wy_check_client_install", "string")));
                        return true;
                    }
                    return true;
                }
                //复制文本
                else if (url.startsWith(ResUtils.getString(ResUtils.getIdentifier("wy_copy_text", "string")))) {
                    try {
                        ClipboardManager cmb = (ClipboardManager) ResUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // The text after the prefix is URL-decoded twice before it is copied; any
                        // failure, including a null clipboard service, is only logged.
                        cmb.setPrimaryClip(ClipData.newPlainText("Label", ResUtils.decodeUrl(ResUtils.decodeUrl(url.substring(ResUtils.getString(ResUtils.getIdentifier("wy_copy_text", "string")).length())))));
                        ToastUtils.show(ResUtils.getString(ResUtils.getIdentifier("wy_copy_success", "string")));
                    } catch (Exception e) {
                        LogUtils.e("copy text error");
                    }
                    return true;
                }
                //QQ群
                else if (url.startsWith("mqqwpa:") || url.startsWith("mqqapi:")) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ResUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showError(ResUtils.getString(ResUtils.getIdentifier("wy_check_client_install", "string")));
                        return true;
                    }
                    return true;
                }
                //返回游戏
                else if (url.startsWith(ResUtils.getString(ResUtils.getIdentifier("return_game", "string")))) {
                    // "Return to game" reloads BASE_URL in place instead of closing the popup.
                    refreshWebView();
                    return true;
                }
                //激活popup窗口
                else if(url.startsWith(ResUtils.getString(ResUtils.getIdentifier("wy_click_popup_web_view","string")))){
                    // The full URL is passed on, so SdkManager reads whatever it needs from it.
                    SdkManager.openPopupFromUrl(url);
                    return true;
                }
                //点击跳转到中心页
                else if(url.startsWith(ResUtils.getString(ResUtils.getIdentifier("wy_click_open_center","string")))){
                    // The url and action query parameters are read. An empty url opens the sidebar
                    // with an empty string, and only action "close" also removes the popup.
                    Uri uri=Uri.parse(url);
                    String centerUrl=UriUtil.getParam(uri,"url");
                    String action=UriUtil.getParam(uri,"action");
                    FloatingMagnetView.initFloatBallSidebar(TextUtils.isEmpty(centerUrl)?"":ResUtils.decodeUrl(centerUrl));
                    //action 为 close 时关闭popup
                    if(action.equals("close")){
                        SdkManager.removePopup(false);
                    }
                    return true;
                }
                //关闭中心页
                else if(url.startsWith(ResUtils.getString(ResUtils.getIdentifier("wy_click_close_center","string")))){
                    FloatingMagnetView.removeFloatBallSidebar();
                    return true;
                }
                //微信分享
                else if (url.startsWith(ResUtils.getString(ResUtils.getIdentifier("app_wx_share", "string")))) {
                    //分享到微信
                    BrowserUtils.wxShare(url);
                    return true;
                }
                //点击支付完成，继续游戏
                else if (url.startsWith(ResUtils.getString(ResUtils.getIdentifier("wy_click_pay_continue", "string")))) {
                    // Continue and cancel use the payment paths only while a callback is pending;
                    // otherwise they just remove the popup.
                    if (mOrderExtraIRsult != null) {
                        continuePay();
                    } else {
                        SdkManager.removePopup(false);
                    }
                    return true;
                }
                //点击取消支付
                else if (url.startsWith(ResUtils.getString(ResUtils.getIdentifier("wy_click_pay_cancel", "string")))) {
                    if (mOrderExtraIRsult != null) {
                        cancelPay();
                    } else {
                        SdkManager.removePopup(false);
                    }
                    return true;
                }
                else if (url.startsWith("http://") || url.startsWith("https://")){
                    // openOtherSite decides, using BASE_URL, whether it handles the link; if it
                    // returns false, the default WebViewClient result (false) lets the WebView
                    // load the page itself.
                    return BrowserUtils.openOtherSite(url, BASE_URL) || super.shouldOverrideUrlLoading(view, url);
                }else {
                    return true;
                }
            }
        });
    }

    /**
     * 设置支付状态
     */
    private void callBackPayState() {
        // Reports success unless cancelPay set the flag; after a failure report the flag is reset,
        // so the next report defaults to success. Both calls pass an empty string.
        if (mOrderExtraIRsult != null) {
            if (!isCancelPay) {
                mOrderExtraIRsult.onSuccess("");
            } else {
                mOrderExtraIRsult.onFail("");
                isCancelPay = false;
            }
        }
    }

    /**
     * 取消支付
     */
    private void cancelPay() {
        // The flag is set before the dialog is closed, so any later callBackPayState reports
        // failure instead of success.
        isCancelPay = true;
        SdkManager.closePopupDialog();
    }

    /**
     * 点击完成：coin_h5 支付直接关闭弹窗，否则显示等待支付的进度框。
     */
    private void continuePay() {
        // coin_h5 payments close at once; a null, empty or other pay type shows the waiting
        // spinner instead.
        if(!TextUtils.isEmpty(mPayType) && mPayType.equals("coin_h5")){
            SdkManager.closePopupDialog();
        }else {
            showLoadingDialog(getActivity(), "正在等待支付中...");
        }
    }

    public void showLoadingDialog(Context context, String str) {
        // The dialog is built with the context of the first call and then reused with a new
        // message each time.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(str);
        // The spinner cannot be dismissed by the user; only hideLoadingDialog closes it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        schedulerHideTimer();
    }

    public void schedulerHideTimer() {
        // The callback is notified as soon as the spinner appears, not when the delay ends; the
        // timer only keeps the spinner on screen for the delay read from the
        // wy_delayed_pay_duration resource.
        callBackPayState();
        mHideTimer = new Timer();
        mHideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so it posts message 99 to the handler
                // instead of touching the dialog directly.
                Message message = new Message();
                message.what = 99;
                handler.sendMessage(message);
            }
        }, ResUtils.getInteger(ResUtils.getIdentifier("wy_delayed_pay_duration", "integer")));
    }

    /**
     * 关闭progressDialog
     */
    public void hideLoadingDialog() {
        // Clearing the callback first stops onPause and onStop from repeating this work and makes
        // later close actions just remove the popup.
        if (mOrderExtraIRsult != null) {
            mOrderExtraIRsult = null;
        }
        if (mHideTimer != null) {
            mHideTimer.cancel();
            mHideTimer = null;
        }
        // The popup is closed here only if a spinner existed; for example, onPause with no spinner
        // shown clears the callback and timer but leaves the popup open.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
            SdkManager.closePopupDialog();
        }
    }

    /**
     * 刷新重新加载页面
     */
    public void refreshWebView() {
        //刷新页面
        webView.loadUrl(BASE_URL);
    }

    /**
     * 设置宽高和链接
     *
     * @param width             宽
     * @param height            高
     * @param url               链接
     * @param isClickClose
     * @param mIsAlpha
     * @param mIsShowCloseBtn
     * @param mLandscape
     * @param mOrderExtraIRsult
     */
    private void setParameter(int width, int height, String url, boolean isClickClose, boolean mIsAlpha, boolean mIsShowCloseBtn, String mLandscape, String mPayType, IResult<String> mOrderExtraIRsult) {
        // Must run before the view is created, because onCreateView passes these fields to
        // initView.
        mWidth = width;
        mHeight = height;
        mUrl = url;
        mIsClickClose = isClickClose;
        this.mIsAlpha = mIsAlpha;
        this.mIsShowCloseBtn = mIsShowCloseBtn;
        this.mLandscape = mLandscape;
        this.mPayType = mPayType;
        this.mOrderExtraIRsult = mOrderExtraIRsult;
    }

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that builds the
     * fragment; message 99 is the only one handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 99) {
                hideLoadingDialog();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame plus the TransparentTheme style lets the web content fill a borderless,
        // see-through window.
        setStyle(DialogFragment.STYLE_NO_FRAME, ResUtils.getIdentifier("TransparentTheme", "style"));
        //初始化model和presenter
        Popup.Model popModel = new PopupModel();
        // The presenter is given this view and a new model and started at once; no reference to it
        // is kept here.
        new PopupPresenter(this, popModel).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getIdentifier("wy_fragment_mqtt_popup_web", "layout"), container, false);
        //初始化view
        initView(view, mWidth, mHeight, mUrl, mIsClickClose, mIsAlpha, mIsShowCloseBtn);
        Dialog dialog = getDialog();
        // Only the key code is checked, so both the press and the release of Back call
        // removePopup; returning false leaves the event to normal dialog handling, which
        // setCancelable(false) keeps from cancelling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    SdkManager.removePopup(false);
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void setPresenter(Popup.Presenter presenter) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground with a payment pending ends the wait at once; if the spinner was
        // never shown, the callback is cleared without ever being called.
        if (mOrderExtraIRsult != null) {
            hideLoadingDialog();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mOrderExtraIRsult != null) {
            hideLoadingDialog();
        }
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * The parameters are stored even when the method returns early because there is no activity;
     * the activity passed in wins over SdkManager.currentActivity.
     */
    public void showPopupDialog(Activity activity, int width, int height, String url, boolean isClickClose, boolean isAlpha, boolean isShowCloseBtn, String landscape, boolean isCloseFloatBall, String payType, IResult<String> paymentInfoIResult) {
        //设置宽高
        setParameter(width, height, url, isClickClose, isAlpha, isShowCloseBtn, landscape, payType, paymentInfoIResult);
        Activity acti = activity;
        if (activity == null) {
            if (SdkManager.currentActivity == null) {
                return;
            } else {
                acti = SdkManager.currentActivity;
            }
        }
        //是否关闭小球
        if (isCloseFloatBall) {
            FloatingMagnetView.removeFloatBallSidebar();
        }
        if (acti != null) {
            // The fragment is added under the tag "pay", and setCancelable(false) then stops Back
            // and outside touches from cancelling the dialog window itself.
            show(acti.getFragmentManager(), "pay");
            setCancelable(false);
        } else {
            LogUtils.e("创建popup异常");
        }
    }

    /**
     * Reports the payment state (success unless cancelled) if a callback is still set, then
     * destroys the WebView and dismisses. The view must already exist, because webView is used
     * directly.
     */
    public void onRemove() {
        callBackPayState();
        webView.removeAllViews();
        webView.destroy();
        this.dismiss();
    }
}
