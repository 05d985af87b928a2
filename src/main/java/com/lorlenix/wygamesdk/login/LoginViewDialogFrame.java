/*
 * Runs the SDK login flow in a singleton dialog fragment. show(activity, tag) saves the tag as
 * openType. onCreate then reads it in dispatchOpenType, which builds a LoginPresenter over
 * LoginModelImpl and picks an entry point: 0 starts normally, 1 switches account, 2 changes
 * password, 3 binds a phone and 4 logs in with an account. The presenter calls back into the show*
 * methods, and each one swaps a new child fragment, often with its own presenter, into content_fl.
 * delayLogin shows a loading dialog and later runs the delayed login, unless the user taps switch
 * account. release cancels that work and clears the singleton.
 */
package com.lorlenix.wygamesdk.login;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.base.BaseDialogFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.login.first.DefaultLoginCallback;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.login.first.LoginPresenterImpl;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.phone.bind.BindPhoneFragment;
import com.lorlenix.wygamesdk.login.phone.bind.BindPhoneModel;
import com.lorlenix.wygamesdk.login.phone.bind.BindPhonePresenter;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.second.select.SwitchAccountModelImpl;
import com.lorlenix.wygamesdk.login.second.select.SwitchAccountPresenter;
import com.lorlenix.wygamesdk.login.second.select.SwitchLoggedinAccountFragment;
import com.lorlenix.wygamesdk.login.wyaccount.changepwd.ChangePwdFragment;
import com.lorlenix.wygamesdk.login.wyaccount.changepwd.ChangePwdModelImpl;
import com.lorlenix.wygamesdk.login.wyaccount.changepwd.ChangePwdPresenterImpl;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.view.LoggingInDialog;

public class LoginViewDialogFrame extends BaseDialogFragment implements LoginContract.LoginView {

  /**
   * volatile so that the double-checked locking in getInstance does not publish an instance that
   * is only half built.
   */
  private static volatile LoginViewDialogFrame instance;
  private Activity activity;

  /**
   * 用于延时登录
   */
  private Handler handler = new Handler();
  /**
   * Calls presenter.onDelayedLogin when the delay ends, unless the switch-account tap or release
   * removed it first.
   */
  private Runnable delayedLoginRunnable = new Runnable() {
    @Override
    public void run() {
      presenter.onDelayedLogin();
    }
  };
  public static boolean autoSwitchLogin = false;
  /**
   * Public and static. Open types 2, 3 and 4 set it to false.
   */
  public static boolean isFirstOpen = true;
  private boolean flagG = false;
  private boolean flagH = false;
  private boolean flagI = false;
  /**
   * 用于接收传递的openType值
   */
  private String openType = "";
  private LoggingInDialog loggingDialog;
  private LoginContract.LoginPresenter presenter;

  @Override
  public void setPresenter(LoginContract.LoginPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void showMessage(String msg) {
    ToastUtils.show(msg);
  }

  @Override
  public void loginFinish(boolean success, AccountInfo accountInfo, final String msg) {
    // The result goes straight to SdkManager, which reports the login outcome.
    SdkManager.onLoginResult(success, accountInfo, msg);
  }

  @Override
  public void delayLogin() {
    loggingDialog = new LoggingInDialog(activity, new LoggingInDialog.OnSwitchAccountListener() {
      @Override
      public void onClick(LoggingInDialog dialog) {
        // The pending delayed login is removed first, so it cannot still fire after the user has
        // chosen to switch account.
        handler.removeCallbacks(delayedLoginRunnable);
        presenter.openSwitchAccount();
      }
    });
    loggingDialog.show();
    // postDelayed takes milliseconds, so the integer resource delayed_login_duration is a time in
    // ms.
    handler.postDelayed(delayedLoginRunnable, ResUtils.getInteger(ResUtils.getResId("delayed_login_duration", "integer")));
  }


  @Override
  public void showFirstLogin() {
    FirstLoginFragment firstLoginFragment = FirstLoginFragment.newInstance();
    // The presenter is built together with the fragment but is not stored here.
    LoginPresenterImpl firstLoginPresenter = new LoginPresenterImpl(firstLoginFragment, new DefaultLoginCallback());
    replaceFragment(firstLoginFragment);
  }

  @Override
  public void showChangePwd() {
    ChangePwdFragment devChangePwdView = ChangePwdFragment.newInstance();
    ChangePwdPresenterImpl devChangePwdPresenter = new ChangePwdPresenterImpl(devChangePwdView, new ChangePwdModelImpl());
    replaceFragment(devChangePwdView);
  }

  @Override
  public void showBindPhone() {
    BindPhoneFragment devBindPhoneView = BindPhoneFragment.newInstance();
    // Builds the account from the current session in GlobalConfig (uid, account and token), with
    // the other text fields empty and the current time as the timestamp.
    AccountInfo accountInfo = new AccountInfo(
      GlobalConfig.uid,
      GlobalConfig.account,
      "",
      GlobalConfig.token,
      "",
      "",
      System.currentTimeMillis()
    );
    Bundle arguments = new Bundle();
    arguments.putParcelable(ResUtils.getString(ResUtils.getResId("key_account_info", "string")), accountInfo);
    // The action is "none" here, while the overload below passes on the caller's action.
    arguments.putString(ResUtils.getString(ResUtils.getResId("wy_real_name_action", "string")), "none");

    devBindPhoneView.setArguments(arguments);
    BindPhonePresenter presenter = new BindPhonePresenter(devBindPhoneView, new BindPhoneModel());
    replaceFragment(devBindPhoneView);
  }

  @Override
  public void dismissLoading() {
    // The null check covers the case where delayLogin was never called.
    if (loggingDialog != null && loggingDialog.isShowing()) {
      loggingDialog.dismiss();
    }
  }

  @Override
  public void showAccountLogin(AccountInfo accountInfo) {
    SwitchLoggedinAccountFragment devEntryView = SwitchLoggedinAccountFragment.newInstance();

    Bundle arguments = new Bundle();
    arguments.putParcelable(ResUtils.getString(ResUtils.getResId("key_account_info", "string")), accountInfo);
    devEntryView.setArguments(arguments);
    SwitchAccountPresenter presenter = new SwitchAccountPresenter(devEntryView, new SwitchAccountModelImpl());
    replaceFragment(devEntryView);
  }

  @Override
  public void showBindPhone(AccountInfo accountInfo, String action) {
    AskBindPhoneFragment devAskBindPhoneView = new AskBindPhoneFragment();
    Bundle arguments = new Bundle();
    arguments.putParcelable(ResUtils.getString(ResUtils.getResId("key_account_info", "string")), accountInfo);
    arguments.putString(ResUtils.getString(ResUtils.getResId("wy_real_name_action", "string")), action);
    devAskBindPhoneView.setArguments(arguments);
    replaceFragment(devAskBindPhoneView);
  }

  @Override
  public void showRealName(AccountInfo accountInfo, boolean isCoerce) {
    RealNameFragment audit = new RealNameFragment();
    Bundle arguments = new Bundle();
    arguments.putParcelable(ResUtils.getString(ResUtils.getResId("key_account_info", "string")), accountInfo);
    // The strict real-name flag goes to the fragment under the key named by wy_is_coerce.
    arguments.putBoolean(ResUtils.getString(ResUtils.getResId("wy_is_coerce", "string")), isCoerce);
    audit.setArguments(arguments);
    replaceFragment(audit);
  }

  /**
   * 显示登录框
   */
  public void show(Activity fragmentActivity, String tag) {
    // openType is saved even when activity is null, but then the dialog is not shown.
    openType = tag;
    if (fragmentActivity != null) {
      activity = fragmentActivity;
      // Shows the singleton from getInstance, not necessarily this object.
      instance.show(fragmentActivity.getFragmentManager(), tag);
      // Not cancelable, so neither a back press nor a tap outside closes the login dialog.
      instance.setCancelable(false);
    } else {
      ToastUtils.showError(ResUtils.getString(ResUtils.getResId("wy_login_parameter_error", "string")));
      LogUtils.error("登录参数异常：activity is null.");
    }
  }

  /**
   * 销毁单例持有的login界面实例
   */
  public void release() {
    if (instance != null) {
      // Pending work is cancelled and the loading dialog closed before the fragment is dismissed,
      // so no delayed login runs afterwards.
      handler.removeCallbacks(delayedLoginRunnable);
      dismissLoading();
      instance.dismiss();
      // The next getInstance then builds a new fragment.
      instance = null;
    }
  }


  private void replaceFragment(Fragment fragment) {
    FragmentManager fragmentManager = getChildFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    // replace removes whatever child fragment content_fl held before. commit is asynchronous.
    transaction.replace(ResUtils.getResId("content_fl", "id"), fragment);
    transaction.commit();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // No frame, with the TransparentTheme style found by name.
    setStyle(DialogFragment.STYLE_NO_FRAME, ResUtils.getResId("TransparentTheme", "style"));

    // An empty openType shows an error and builds no presenter.
    if (!TextUtils.isEmpty(openType)) {
      dispatchOpenType(openType);
    } else {
      ToastUtils.showError(ResUtils.getString(ResUtils.getResId("wy_login_parameter_error", "string")));
      LogUtils.error("登录参数异常：openType is null.");
    }
  }

  /**
   * 分发不同的登录需求
   */
  private void dispatchOpenType(String openType) {
    LoginModelImpl model = new LoginModelImpl();
    // The switch below uses the presenter field, which is only set through setPresenter.
    new LoginPresenter(this, model);

    // The tag is parsed as an integer, so "4" leads to
    // openWithAccount(GlobalConfig.realNameForce). Text that is not a number makes Integer.valueOf
    // throw NumberFormatException.
    switch (Integer.valueOf(openType)) {
      case 0:
        presenter.start();
        break;
      case 1:
        presenter.openSwitchAccount();
        break;
      case 2:
        isFirstOpen = false;
        presenter.openChangePwd();
        break;
      case 3:
        isFirstOpen = false;
        presenter.openBindPhone();
        break;
      case 4:
        isFirstOpen = false;
        presenter.openWithAccount(GlobalConfig.realNameForce);
        break;
      default:
        ToastUtils.showError(ResUtils.getString(ResUtils.getResId("wy_login_parameter_error", "string")));
        // An unknown number, such as "7", is reported to SdkManager as a failed login carrying the
        // parameter error text.
        SdkManager.onLoginResult(false, null, ResUtils.getString(ResUtils.getResId("wy_login_parameter_error", "string")));
        break;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The inflated layout has to contain the content_fl container that replaceFragment uses.
    return inflater.inflate(ResUtils.getResId("wy_activity_login", "layout"), container, false);
  }

  public static LoginViewDialogFrame getInstance() {
    // Double-checked locking: the second null check inside the lock stops two threads from each
    // creating an instance.
    if (instance == null) {
      synchronized (LoginViewDialogFrame.class) {
        if (instance == null) {
          instance = new LoginViewDialogFrame();
        }
      }
    }
    return instance;
  }
}
