package com.lorlenix.wygamesdk.login.second.select;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.AccountInfo;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * Contract defining the interactions between the View, Presenter, and Model
 * for account switching functionality.
 *
 * SwitchLoggedinAccount的View,Presenter,Model间交互的协议。
 */
public interface SwitchAccountContract {

    /**
     * View interface for account switching.
     * 账号切换的view接口。
     */
    interface SwitchAccountView extends BaseView<SwitchAccountPresenterContract> {

        /**
         * Shows the bind-phone prompt for a given account.
         * 为指定账号显示绑定手机提示。
         *
         * @param accountInfo The account information.
         * @param action      The pending login action.
         */
        void showAskBindPhone(AccountInfo accountInfo, String action);

        /**
         * Opens real-name authentication for a given account.
         * 为指定账号打开实名认证。
         *
         * @param accountInfo The account information.
         * @param isCoerce    Whether real-name authentication is mandatory.
         */
        void showRealName(AccountInfo accountInfo, boolean isCoerce);

        /**
         * Shows a toast message.
         * 显示一个toast。
         *
         * @param message The message to be displayed.
         */
        void showToast(String message);

        /**
         * Displays the list of saved accounts.
         * 显示保存的账号列表。
         *
         * @param accountList The list of accounts.
         */
        void showAccountList(List<AccountInfo> accountList);

        /**
         * Reports the login result for the account.
         * 返回账号的登录结果。
         *
         * @param isSuccess   Whether the login was successful.
         * @param accountInfo The account information.
         * @param errorMsg    The error message, if any.
         */
        void proceedWithAccount(boolean isSuccess, AccountInfo accountInfo, String errorMsg);

        /**
         * Hides the loading indicator.
         * 隐藏加载指示器。
         */
        void hideLoading();
    }

    /**
     * Presenter interface for account switching.
     * 账号切换的presenter接口。
     */
    interface SwitchAccountPresenterContract extends BasePresenter {
        /**
         * SwitchAccountPresenter reads the saved accounts and passes them straight to
         * showAccountList.
         */
        void loadAccounts();

        /**
         * SwitchAccountPresenter logs in again with the stored account and password. The outcome
         * comes back through proceedWithAccount, showAskBindPhone, showRealName or showToast.
         */
        void selectAccount(AccountInfo accountInfo);

        /**
         * Takes the uid because the model deletes rows by uid. The caller updates the shown list
         * itself.
         */
        void removeAccount(String uid);
    }

    /**
     * Model interface for account switching.
     * 账号切换的model接口。
     */
    interface SwitchAccountModel {
        /**
         * SwitchAccountModelImpl builds a new list on each call, and the list is empty when
         * nothing is stored.
         */
        List<AccountInfo> queryAccounts();

        void saveAccount(AccountInfo accountInfo);

        void deleteAccount(String uid);

        /**
         * The callback gets the raw ResponseBody, and the caller does the parsing.
         */
        void login(String account, String password, String loginType, Observer<ResponseBody> callback);
    }
}
