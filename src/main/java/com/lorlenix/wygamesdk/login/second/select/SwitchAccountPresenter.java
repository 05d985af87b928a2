package com.lorlenix.wygamesdk.login.second.select;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.PreferenceUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;

import java.util.List;

import okhttp3.ResponseBody;

public class SwitchAccountPresenter implements SwitchAccountContract.SwitchAccountPresenterContract {

    private SwitchAccountContract.SwitchAccountModel model;  // Model for handling account-related operations / 用于处理账号相关操作的Model
    private SwitchAccountContract.SwitchAccountView view;    // View for displaying account information / 用于展示账号信息的View

    public SwitchAccountPresenter(SwitchAccountContract.SwitchAccountView view, SwitchAccountContract.SwitchAccountModel model) {
        this.view = view;
        this.model = model;
        // The view gets its presenter during this constructor, so it must accept setPresenter
        // before being used.
        view.setPresenter(this);  // Link the presenter to the view / 将presenter与view连接
    }

    @Override
    public void start() {
    }

    /**
     * Load all accounts and display them in the view.
     * 加载所有账号并在View中展示。
     */
    @Override
    public void loadAccounts() {
        view.showAccountList(model.queryAccounts());  // Query accounts and show in the view / 查询账号并在View中展示
    }

    /**
     * Select an account for login.
     * 选择一个账号进行登录。
     */
    @Override
    public void selectAccount(AccountInfo accountInfo) {
        // The stored token is made global before the request. handleLoginResult later replaces it
        // with the token the server returns.
        GlobalConfig.token = accountInfo.getToken();  // Set the global account token / 设置全局账户令牌
        // Whatever the stored account's own login type, this request is always tagged with
        // login_type_wk_account.
        loginAccount(accountInfo, ResUtils.getString(ResUtils.getIdentifier("login_type_wk_account", "string")));
    }

    /**
     * Remove an account from the system.
     * 删除账号。
     */
    @Override
    public void removeAccount(String uid) {
        // This only touches storage. The fragment has already removed the row from its list.
        model.deleteAccount(uid);  // Delete the account from the model / 从Model中删除账号
    }

    /**
     * Handle the result of the login request.
     * 处理登录请求的结果。
     */
    private void handleLoginResult(AccountInfo accountInfo, ResultLoginBody resultLoginBody) {
        // Hide loading indicator.
        // 隐藏加载指示器。
        view.hideLoading();
        // 保存账号信息
        GlobalConfig.token = accountInfo.getToken();
        // By this point uid and token hold the server's values, so saveAccount stores the fresh
        // token.
        GlobalConfig.account = accountInfo.getAccount();
        // Save the account details / 保存账号信息
        model.saveAccount(accountInfo);

        // This stays "" unless a mobile or real_name action arrives, and "" leads straight to
        // proceedWithAccount.
        String action = "";
        // Check if there are additional actions (e.g., mobile verification, real-name verification)
        // 检查是否有额外的操作（例如，手机验证、实名认证）
        List<ResulLoginActions> actions = resultLoginBody.getActions();
        boolean hasSubscribeAction = false;
        // A null or empty action list means no prompt, and isSubscribe becomes false.
        if (actions != null && actions.size() > 0) {
            String mobileAction = "";
            String realNameAction = "";
            // Loop through the actions and construct the appropriate action string
            // 循环处理操作并构造相应的操作字符串
            for (ResulLoginActions actionItem : actions) {
                // subscribe only sets the flag and never adds to the action string.
                if (actionItem.getType().equals("subscribe")) {
                    hasSubscribeAction = true;
                }
                if (actionItem.getType().equals("mobile")) {
                    // Force "1" means required and any other value means optional. A later item of
                    // the same type overrides an earlier one.
                    if (actionItem.getForce().equals("1")) {
                        mobileAction = "mobile_must";  // Mobile verification required / 必须进行手机验证
                    } else {
                        mobileAction = "mobile";  // Optional mobile verification / 可选的手机验证
                    }
                } else if (actionItem.getType().equals("real_name")) {
                    if (actionItem.getForce().equals("1")) {
                        realNameAction = "real_name_must";  // Real-name verification required / 必须进行实名认证
                    } else {
                        realNameAction = "real_name";  // Optional real-name verification / 可选的实名认证
                    }
                }
            }
            // Combine the actions (e.g., both mobile and real-name verification)
            // 将操作进行合并（例如，同时进行手机和实名认证）
            if (!mobileAction.equals("") && !realNameAction.equals("")) {
                // Mobile always comes first. For example, mobile with force "1" plus real_name
                // with force "0" gives "mobile_must&real_name".
                action = mobileAction + "&" + realNameAction;
            } else if (!(mobileAction.equals("") && realNameAction.equals(""))) {
                // Exactly one of the two is non-empty here, so this yields that one alone, e.g.
                // "real_name_must".
                action = mobileAction + realNameAction;
            }
        }
        // This is set on every login, so an earlier true is cleared when no subscribe action comes
        // back.
        GlobalConfig.isSubscribe = hasSubscribeAction;
        // Proceed based on the actions returned in the login response
        // 根据登录响应中返回的操作进行后续处理
        if (!action.equals("")) {
            switch (action) {
                case "mobile":
                    // An optional phone prompt is skipped when no-remind is on and less than
                    // 24*60*60*1000 = 86,400,000 ms have passed since key_no_remind_again_time.
                    if (PreferenceUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getIdentifier("key_no_remind_again", "string")), false)) {
                        long lastRemindTime = PreferenceUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - lastRemindTime < 24 * 60 * 60 * 1000) {
                            // Skip reminders if they were disabled within the last 24 hours
                            // 如果在最近24小时内禁用了提醒，则跳过提醒
                            view.proceedWithAccount(true, accountInfo, "");
                        } else {
                            view.showAskBindPhone(accountInfo, "mobile");  // Show mobile verification / 显示手机验证
                        }
                    } else {
                        view.showAskBindPhone(accountInfo, "mobile");
                    }
                    break;
                case "mobile_must":
                    view.showAskBindPhone(accountInfo, "mobile_must");
                    break;
                case "real_name":
                    view.showRealName(accountInfo, false);
                    break;
                case "real_name_must":
                    view.showRealName(accountInfo, true);
                    break;
                case "mobile&real_name":
                    if (PreferenceUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getIdentifier("key_no_remind_again", "string")), false)) {
                        long lastRemindTime = PreferenceUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - lastRemindTime < 24 * 60 * 60 * 1000) {
                            // Inside the no-remind window only the optional phone step is dropped,
                            // and real-name is still shown as not forced.
                            view.showRealName(accountInfo, false);
                        } else {
                            view.showAskBindPhone(accountInfo, "mobile&real_name");
                        }
                    } else {
                        view.showAskBindPhone(accountInfo, "mobile&real_name");
                    }
                    break;
                case "mobile&real_name_must":
                    if (PreferenceUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getIdentifier("key_no_remind_again", "string")), false)) {
                        long lastRemindTime = PreferenceUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - lastRemindTime < 24 * 60 * 60 * 1000) {
                            // Forced real-name still applies inside the no-remind window.
                            view.showRealName(accountInfo, true);
                        } else {
                            view.showAskBindPhone(accountInfo, "mobile&real_name_must");
                        }
                    } else {
                        view.showAskBindPhone(accountInfo, "mobile&real_name_must");
                    }
                    break;
                case "mobile_must&real_name":
                    // A forced phone prompt ignores the no-remind setting.
                    view.showAskBindPhone(accountInfo, "mobile_must&real_name");
                    break;
                case "mobile_must&real_name_must":
                    view.showAskBindPhone(accountInfo, "mobile_must&real_name_must");
                    break;
                default:
                    // Every string built above has its own case, so this branch only matters if
                    // new action strings are added.
                    view.proceedWithAccount(true, accountInfo, "");
                    break;
            }
        } else {
            // No further actions required, proceed with the login
            // 无需进一步操作，直接继续登录
            view.proceedWithAccount(true, accountInfo, "");
        }

    }

    /**
     * Login the account with the given credentials.
     * 使用账号信息登录。
     */
    private void loginAccount(AccountInfo accountInfo, String tag) {
        // The saved password is sent again, and tag is passed as the login type.
        model.login(accountInfo.getAccount(), accountInfo.getPwd(), tag, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            // Not an Observer method. It is called only from onNext.
            public void handleResponse(ResponseBody responseBody) {
                try {
                    // Parse the login response
                    // 解析登录响应
                    ResultLoginBody resultLoginBody = JsonUtils.fromJson(ResponseBodyUtils.readString(responseBody), ResultLoginBody.class);
                    // A null parse result gets the same network-failure toast as onError.
                    if (resultLoginBody != null) {
                        // Any status other than "ok" shows the server's errmsg.
                        if (resultLoginBody.getStatus().equals("ok")) {
                            if (resultLoginBody.getUser() != null) {
                                accountInfo.setUid(resultLoginBody.getUser().getId());  // Set the user ID / 设置用户ID
                                accountInfo.setToken(resultLoginBody.getUser().getToken());  // Set the user token / 设置用户令牌
                                // The phone is cleared, so the saved row stores an empty phone.
                                accountInfo.setPhone("");
                                // Handle the login result / 处理登录结果
                                handleLoginResult(accountInfo, resultLoginBody);
                            } else {
                                view.showToast(ResUtils.getString(ResUtils.getIdentifier("login_fail_please_check_network", "string")));
                                view.hideLoading();
                            }
                        } else {
                            // Login failed, show error message
                            // 登录失败，显示错误信息
                            view.showToast(resultLoginBody.getErrmsg());
                            view.hideLoading();
                            LogUtils.error(resultLoginBody.getErrmsg());
                        }
                    } else {
                        view.showToast(ResUtils.getString(ResUtils.getIdentifier("login_fail_please_check_network", "string")));
                        view.hideLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while parsing or handling reports failure to the view with a
                    // null account.
                    view.proceedWithAccount(false, null, ResUtils.getString(ResUtils.getIdentifier("login_fail", "string")));  // Handle exceptions / 处理异常
                }
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                handleResponse(responseBody);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                // Handle error during login
                // 登录时发生错误
                view.showToast(ResUtils.getString(ResUtils.getIdentifier("login_fail_please_check_network", "string")));
                // Unlike the exception path, no result is passed to proceedWithAccount, so the
                // user stays on this screen.
                view.hideLoading();
            }
        });
    }
}
