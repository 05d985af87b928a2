/*
 * Hosts the payment page in a WebView and decides when the payment flow is over. onCreate reads
 * the page URL and order id from the arguments and stores the order id in
 * SdkManager.pendingOrderId for the status screen. When showWebPay is false, the page is hidden
 * behind a non-cancelable spinner, which a one-shot Timer dismisses after a delay set by a
 * resource, by posting message 99 to a Handler. Links with app-payment schemes launch an external
 * app and set SdkManager.isPaying, and onResume treats a return with that flag set as the end of
 * payment. onPayFinished runs its action at most once: it opens CheckPayStatusFragment or closes
 * the pay dialog.
 */
package com.lorlenix.wygamesdk.pay.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class WebPayFragment extends BaseFragment implements View.OnClickListener {
    /**
     * True shows the page; false keeps it hidden behind the loading spinner.
     */
    private boolean showWebPay = false;

    private WebView webView;
    private Button closeButton;
    private RelativeLayout payLayout;
    private String payUrl;

    private ProgressDialog progressDialog;
    private Timer timer;
    /**
     * Makes sure onPayFinished opens the status screen or closes the dialog only once per
     * instance.
     */
    private boolean payHandled = false;

    /**
     * Bound to the looper of the thread that builds the fragment. The timeout TimerTask sends
     * message 99 here rather than touching the dialog from the timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 99) {
                WebPayFragment.this.dismissLoading();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The page is loaded only here, after onCreateView has created the WebView.
        loadPayPage();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtils.getResId("close_btn", "id")) {
            onPayFinished();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The argument key is a string resource shared with CheckPayStatusFragment.
            SdkManager.pendingOrderId = arguments.getString(ResUtils.getString(ResUtils.getResId("wy_order_id", "string")));
            this.payUrl = arguments.getString(ResUtils.getString(ResUtils.getResId("key_pay_url", "string")));
            this.showWebPay = arguments.getBoolean("is_show_web_pay");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(ResUtils.getResId("wy_fragment_web_pay", "layout"), viewGroup, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from an external payment app
        if (!this.showWebPay && SdkManager.isPaying) {
            onPayFinished();
        }
    }

    private void initViews(View view) {
        this.payLayout = view.findViewById(ResUtils.getResId("wy_h5_pay_ll", "id"));
        this.webView = view.findViewById(ResUtils.getResId("pay_wv", "id"));
        this.closeButton = view.findViewById(ResUtils.getResId("close_btn", "id"));
        this.closeButton.setOnClickListener(this);
        if (!this.showWebPay) {
            this.payLayout.setVisibility(View.GONE);
            // Showing the spinner also starts the timeout that will dismiss it.
            showLoading(getActivity(), "正在等待支付中...");
        }
    }

    public static WebPayFragment newInstance() {
        return new WebPayFragment();
    }

    private void loadPayPage() {
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.requestFocus(View.FOCUS_DOWN);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                WebPayFragment.this.dismissLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Matches when the return_game resource string ends with the requested url.
                if (ResUtils.getString(ResUtils.getResId("return_game", "string")).endsWith(url)) {
                    WebPayFragment.this.onPayFinished();
                    return true;
                } else if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("alipay")) {
                    // Hand the payment over to the WeChat or Alipay app
                    try {
                        SdkManager.isPaying = true;
                        ResUtils.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        WebPayFragment.this.dismissLoading();
                    } catch (Exception e) {
                        SdkManager.pendingOrderId = "";
                        ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_check_client_install", "string")));
                        SdkManager.isPaying = false;
                        e.printStackTrace();
                        WebPayFragment.this.dismissLoading();
                        WebPayFragment.this.onPayFinished();
                    }
                    return true;
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    return super.shouldOverrideUrlLoading(webView, url);
                } else {
                    return true;
                }
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                WebPayFragment.this.dismissLoading();
            }
        });
        this.webView.loadUrl(this.payUrl);
    }

    /**
     * Example: with showWebPay true and pendingOrderId "abc", the status screen opens; with
     * showWebPay false or an empty id, the dialog closes. The spinner is dismissed on every call.
     */
    private void onPayFinished() {
        if (!this.payHandled) {
            if (this.showWebPay && !TextUtils.isEmpty(SdkManager.pendingOrderId)) {
                openCheckFragment();
            } else {
                SdkManager.closePayDialog();
            }
            this.payHandled = true;
        }
        dismissLoading();
    }

    /**
     * The status screen gets the pending order id under the shared key and is shown in the
     * content_fl container.
     */
    private void openCheckFragment() {
        CheckPayStatusFragment checkPayStatusFragment = new CheckPayStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ResUtils.getString(ResUtils.getResId("wy_order_id", "string")), SdkManager.pendingOrderId);
        checkPayStatusFragment.setArguments(bundle);
        FragmentUtils.showFragment(getFragmentManager(), checkPayStatusFragment, ResUtils.getResId("content_fl", "id"));
    }

    /**
     * Reuses an existing dialog, and starts a timeout only when none is pending.
     */
    public void showLoading(Context context, String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
        startTimeout();
    }

    /**
     * Cancels any pending timeout first, then dismisses the spinner. Nulling the dialog makes the
     * next showLoading build a new one.
     */
    public void dismissLoading() {
        if (timer != null) {
            timer.cancel();
            this.timer = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * The resource integer is used directly as a delay in milliseconds. The single TimerTask fires
     * once and leads to dismissLoading through message 99.
     */
    public void startTimeout() {
        if (this.timer == null) {
            this.timer = new Timer();
            this.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 99;
                    WebPayFragment.this.handler.sendMessage(message);
                }
            }, ResUtils.getInteger(ResUtils.getResId("wy_delayed_pay_duration", "integer")));
        }
    }
}
