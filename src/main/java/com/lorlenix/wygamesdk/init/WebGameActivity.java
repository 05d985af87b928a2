/*
 * Hosts a web game in a full-screen WebView and connects the page to the WyGame SDK. onCreate
 * takes the page address from the "webGameUrl" intent extra, or from GlobalConfig.webGameUrl when
 * that is empty, then builds the WebView and loads the address. Every lifecycle, permission and
 * activity-result callback is passed on to the matching WyGame method. Page script calls JsBridge,
 * which is registered as "WyGameSdk", to log in, pay, report role data and switch accounts.
 * Results go back to the page by loading javascript: URLs that call global page functions with
 * single-quoted arguments escaped by escapeJs.
 */
package com.lorlenix.wygamesdk.init;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlenix.wygamesdk.base.BaseActivity;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.req.ReqCreateOrder.ReqCreateOrderBody;
import com.lorlenix.wygamesdk.bean.req.ReqSendRoleInfo.ReqSendRoleInfoBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.result.SwitchAccountListener;
import com.lorlenix.wygamesdk.utils.BrowserUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

public class WebGameActivity extends BaseActivity {
  /**
   * Static so that notifySwitchAccount can reach it without an activity instance; it is assigned
   * only in initWebView.
   */
  private static WebView webView;
  private String gameUrl;
  /**
   * Overwritten from page script through JsBridge.wyAutoSwitchLogin.
   */
  public static boolean autoSwitchLogin = true;//切换账号时是否自动拉起登录窗口
  /**
   * Kept so that onResume and the delayed runnable in onKeyDown can apply the immersive flags
   * again.
   */
  private Window window;
  /**
   * Filled, together with token, from the LoginInfo of a successful wyLogin.
   */
  private String uid;
  private String token;


  public static void notifySwitchAccount() {
    // Calls a global function that the loaded page has to define.
    webView.loadUrl("javascript:wySwitchAccountListener()");
  }

  /**
   * 设置沉浸式模式
   * @param window
   */
  public static void setImmersiveMode(Window window) {
    // From KitKat (API 19) on, IMMERSIVE_STICKY lets a swipe show the bars only for a short time.
    // Older versions use LOW_PROFILE instead, because that flag does not exist there.
    int visibility = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
      ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
      : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
    // A null window does nothing, for example before initWebView has set the field.
    if (window != null) {
      window.getDecorView().setSystemUiVisibility(visibility);
    }
  }

  private void showToast(String msg) {
    ToastUtils.show(msg);
  }

  /**
   * 转义后放入JS单引号字符串
   */
  public static String escapeJs(String value) {
    if (value == null) {
      // null comes back as null, not as an empty string.
      return null;
    }
    // Backslashes are doubled first, so the backslashes added for quotes are not doubled again.
    // For example, a\b'c becomes a\\b\'c. Line breaks become \n and \r because a raw line break
    // would end the single-quoted JS literal.
    return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    WyGame.onRestart(this);
  }


  private void initWebView() {
    window = this.getWindow();
    setImmersiveMode(window);

    // The layout set in onCreate must contain a WebView with the id web_game_view, looked up by
    // name through ResUtils.
    webView = findViewById(ResUtils.getResId("web_game_view", "id"));
    webView.getSettings().setJavaScriptEnabled(true);
    // The page calls the @JavascriptInterface methods of JsBridge under this name, for example
    // WyGameSdk.wyLogin().
    webView.addJavascriptInterface(new JsBridge(this), "WyGameSdk");
    // LOAD_NO_CACHE makes every load read from the network and not from the HTTP cache.
    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    webView.setScrollContainer(true);
    webView.setVerticalScrollBarEnabled(true);
    webView.setHorizontalScrollBarEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    // DOM storage is turned on so the page can use localStorage and sessionStorage.
    webView.getSettings().setDomStorageEnabled(true);
    webView.requestFocus(View.FOCUS_DOWN);

    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Any scheme other than http or https, such as tel:, returns true, so the WebView drops it
        // without loading it.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
          return true;
        }
        // If BrowserUtils.openOtherSite returns true, the navigation counts as handled, and
        // gameUrl is passed to it for comparison. If it returns false, the result of super
        // decides, and the WebView loads the URL itself.
        return BrowserUtils.openOtherSite(url, gameUrl) || super.shouldOverrideUrlLoading(view,url);
      }
    });
    //加载url
    webView.loadUrl(gameUrl);
  }

  /**
   * 重新加载网页
   */
  private void reloadUrl() {
    webView.loadUrl(gameUrl);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    WyGame.onActivityResult(this, requestCode, resultCode, data);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // setContentView must run before initWebView, because findViewById looks up the WebView in
    // this layout.
    setContentView(ResUtils.getResId("wy_activity_web_game", "layout"));

    //保持屏幕常亮
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    //禁止切换动画
    overridePendingTransition(0, 0);

    // WyGame.onCreate runs before the switch-account listener is set and before the page is
    // loaded.
    WyGame.onCreate(this);
    // The logout callback does nothing here.
    WyGame.setSwitchAccountListener(new SwitchAccountListener() {
      @Override
      public void onLogout() {
      }
    });

    //获取传递过来的网页地址
    if (getIntent() != null) {
      // getStringExtra returns null when the extra is missing, and the check below catches that.
      gameUrl = getIntent().getStringExtra("webGameUrl");
    }

    // Both a null and an empty extra fall back to the configured address.
    if (TextUtils.isEmpty(gameUrl)) {
      gameUrl = GlobalConfig.webGameUrl;
    }

    //初始化webView视图
    initWebView();

    reloadUrl();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    WyGame.onDestroy(this);
    // Child views are removed before destroy is called on the WebView.
    webView.removeAllViews();
    webView.destroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key first steps back through the WebView history. Only when there is no history
    // does it hand over to WyGame.exit.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (webView.canGoBack()) {
        // 返回前一个页面
        webView.goBack();
        return true;
      } else {
        // The Handler is created on the UI thread, where onKeyDown runs. It applies the immersive
        // flags again 500 ms after the exit call below.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            WebGameActivity.setImmersiveMode(window);
          }
        }, 500);
        WyGame.exit(this, new OnExitListener() {
          @Override
          public void onExit() {
          }
        });
      }
    }
    // Reached for other keys and for the exit path. It reports the key event as not consumed.
    return false;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    WyGame.onNewIntent(this, intent);
  }

  @Override
  protected void onPause() {
    super.onPause();
    WyGame.onPause(this);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    WyGame.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // System UI flags are applied again on every resume, and the window field has been set in
    // onCreate by then.
    setImmersiveMode(window);
    WyGame.onResume(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    WyGame.onStart(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    WyGame.onStop(this);
  }

  /**
   * Script callbacks arrive on a WebView background thread, not on the UI thread. Each method
   * below passes its work on to WyGame.
   */
  class JsBridge {

    private Context context;

    //构造函数
    public JsBridge(Context context) {
      this.context = context;
    }

    /**
     * 切换帐号时 自动拉起登录框
     * @param isAutoLogin
     */
    @JavascriptInterface
    public void wyAutoSwitchLogin(boolean isAutoLogin) {
      // Changes the static WebGameActivity.autoSwitchLogin, which applies to every instance.
      autoSwitchLogin = isAutoLogin;
    }

    /**
     * 上报游戏中的用户角色信息
     * @param msg
     */
    @JavascriptInterface
    public void wyCommitRoleInfo(String msg) {
      // Any parse or SDK exception is printed and swallowed, so the page is not told that the
      // report failed.
      try {
        RoleInfo roleInfo = new RoleInfo();

        // The JSON is mapped to ReqSendRoleInfoBody. Its role and user parts are each optional,
        // and a missing part leaves those RoleInfo fields unset.
        ReqSendRoleInfoBody reqSendRoleInfoBody = JsonUtils.fromJson(msg, ReqSendRoleInfoBody.class);
        if (reqSendRoleInfoBody != null) {
          if (reqSendRoleInfoBody.getRole() != null) {
            roleInfo.setGameServerId(reqSendRoleInfoBody.getRole().getServer());
            roleInfo.setRoleLev(reqSendRoleInfoBody.getRole().getLevel());
            roleInfo.setRoleName(reqSendRoleInfoBody.getRole().getName());
            roleInfo.setRoleId(reqSendRoleInfoBody.getRole().getId());
            if (reqSendRoleInfoBody.getRole().getExtend() != null) {
              roleInfo.setExtend(reqSendRoleInfoBody.getRole().getExtend());
            }
          }
          if (reqSendRoleInfoBody.getUser() != null) {
            roleInfo.setUid(reqSendRoleInfoBody.getUser().getId());
          }
        }

        // Runs even when msg fails to parse to an object, and then passes a RoleInfo with no
        // fields filled.
        WyGame.commitRoleInfo(roleInfo);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @JavascriptInterface
    public void wyLogin() {
      // Success calls wyLogin_Success_Callback(uid, token) in the page, and failure calls
      // wyLogin_Fail_Callback(info).
      WyGame.login(WebGameActivity.this, new IResult<LoginInfo>() {
        @Override
        public void onFail(String info) {
          showToast(ResUtils.getString(ResUtils.getResId("login_fail", "string")));
          String jsCallback = "javascript:wyLogin_Fail_Callback('%s')";
          // For example, an info of can't connect gives javascript:wyLogin_Fail_Callback('can\'t
          // connect').
          jsCallback = String.format(jsCallback, escapeJs(info));
          webView.loadUrl(jsCallback);
        }

        @Override
        public void onSuccess(LoginInfo loginInfo) {
          showToast(ResUtils.getString(ResUtils.getResId("login_success", "string")));
          // The session uid and token are kept in the activity fields.
          uid = loginInfo.getUid();
          token = loginInfo.getToken();
          String jsCallback = "javascript:wyLogin_Success_Callback('%s','%s')";
          jsCallback = String.format(jsCallback, escapeJs(loginInfo.getUid()), escapeJs(loginInfo.getToken()));
          webView.loadUrl(jsCallback);
        }
      });
    }

    @JavascriptInterface
    public void wyPay(String msg) {
      try {
        PaymentInfo paymentInfo = new PaymentInfo();

        // Works like wyCommitRoleInfo: the order and user parts are each optional, and missing
        // parts leave PaymentInfo fields unset.
        ReqCreateOrderBody reqCreateOrderBody = JsonUtils.fromJson(msg, ReqCreateOrderBody.class);
        if (reqCreateOrderBody != null) {
          if (reqCreateOrderBody.getOrder() != null) {
            paymentInfo.setServerId(reqCreateOrderBody.getOrder().getServer());
            paymentInfo.setSubject(reqCreateOrderBody.getOrder().getItem());
            paymentInfo.setSubjectId(reqCreateOrderBody.getOrder().getItem_id());
            paymentInfo.setRoleId(reqCreateOrderBody.getOrder().getRole_id());
            paymentInfo.setRoleLevel(reqCreateOrderBody.getOrder().getRole_level());
            paymentInfo.setRoleName(reqCreateOrderBody.getOrder().getRole_name());
            paymentInfo.setCpBillNo(reqCreateOrderBody.getOrder().getCp_order_id());
            paymentInfo.setOrderAmount(reqCreateOrderBody.getOrder().getAmount());
            paymentInfo.setExtraInfo(reqCreateOrderBody.getOrder().getCp_extra_info());
          }
          if (reqCreateOrderBody.getUser() != null) {
            paymentInfo.setUid(reqCreateOrderBody.getUser().getId());
          }
        }

        // Success and failure both call wyPay_Callback with one string, so the page can only tell
        // them apart by that string.
        WyGame.pay(WebGameActivity.this, paymentInfo, new IResult<String>() {
          @Override
          public void onFail(String info) {
            showToast(ResUtils.getString(ResUtils.getResId("pay_fail", "string")));
            String jsCallback = "javascript:wyPay_Callback('%s')";
            jsCallback = String.format(jsCallback, escapeJs(info));
            webView.loadUrl(jsCallback);
          }

          @Override
          public void onSuccess(String info) {
            showToast(ResUtils.getString(ResUtils.getResId("pay_success", "string")));
            String jsCallback = "javascript:wyPay_Callback('%s')";
            jsCallback = String.format(jsCallback, escapeJs(info));
            webView.loadUrl(jsCallback);
          }
        });
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @JavascriptInterface
    public void wySwitchAccount() {
      // Starts the SDK account switch. The page hears about it through notifySwitchAccount.
      WyGame.switchAccount();
    }
  }
}
