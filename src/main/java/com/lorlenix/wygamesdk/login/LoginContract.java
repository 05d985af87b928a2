package com.lorlenix.wygamesdk.login;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.AccountInfo;

import okhttp3.ResponseBody;

/**
 * Description 登录框契约类
 */

public interface LoginContract {

  /**
   * This is the dialog side of login. The presenter chooses which screen shows and reports the
   * outcome through loginFinish.
   */
  interface LoginView extends BaseView<LoginPresenter> {
    /**
     * 显示首次登录
     */
    void showFirstLogin();

    /**
     * 切换登录帐号
     */
    void showAccountLogin(AccountInfo accountInfo);

    /**
     * 询问绑定手机
     */
    void showBindPhone(AccountInfo accountInfo, String action);

    /**
     * 实名认证
     * @param isCoerce 是否强制实名
     */
    void showRealName(AccountInfo accountInfo, boolean isCoerce);

    /**
     * 显示Toast
     * @param msg 消息
     */
    void showMessage(String msg);

    /**
     * 通知调用者登录结果
     * @param success 成功标识
     * @param accountInfo 帐号
     * @param msg 失败原因
     */
    void loginFinish(boolean success, AccountInfo accountInfo, String msg);

    /**
     * 延时执行在后台登录
     */
    void delayLogin();

    /**
     * 显示改密码
     */
    void showChangePwd();

    /**
     * 显示绑定手机
     */
    void showBindPhone();

    /**
     * 关闭正在登录对话框
     */
    void dismissLoading();
  }

  /**
   * LoginViewDialogFrame.dispatchOpenType picks one of these actions from its openType tag.
   * openWithAccount receives GlobalConfig.realNameForce.
   */
  interface LoginPresenter extends BasePresenter {
    /**
     * 当延时调用这个方法
     */
    void onDelayedLogin();

    /**
     * 使用帐号登录
     */
    void openWithAccount(String realNameForce);

    /**
     * 切换帐号
     */
    void openSwitchAccount();

    /**
     * 修改密码
     */
    void openChangePwd();

    /**
     * 绑定手机号
     */
    void openBindPhone();
  }

  /**
   * Local account storage plus the login request. getLastAccount reads the first stored row, so
   * callers should check isAccountEmpty first.
   */
  interface LoginModel {
    /**
     * 保存帐号
     * @param info
     */
    void saveAccount(AccountInfo info);

    /**
     * 接口请求
     * @param account
     * @param pwd
     * @param loginType
     * @param callback
     */
    void login(String account, String pwd, String loginType, Observer<ResponseBody> callback);

    /**
     * 判断帐号是否为空
     * @return true为空，false不为空
     */
    boolean isAccountEmpty();

    /**
     * 获取缓存第一个帐号
     * @return 帐号
     */
    AccountInfo getLastAccount();
  }
}
