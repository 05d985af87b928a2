package com.lorlenix.wygamesdk.login.second.select;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.account.AccountCursor;
import com.lorlenix.wygamesdk.account.AccountDao;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.RequestBodyBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Local storage goes through AccountDao and the network request through RetrofitUtils.
 */
public class SwitchAccountModelImpl implements SwitchAccountContract.SwitchAccountModel {

    @Override
    public List<AccountInfo> queryAccounts() {
        // Query all accounts from the database and close the cursor after reading.
        // 从数据库中查询所有账号，并在读取后关闭cursor。
        List<AccountInfo> accounts = new ArrayList<>();
        AccountCursor accountCursor = new AccountCursor(AccountDao.queryAll());
        try {
            // close runs in finally, so the cursor is released even if toAccountInfo throws
            // midway.
            accountCursor.moveToFirst();
            while (!accountCursor.isAfterLast()) {
                accounts.add(accountCursor.toAccountInfo());
                accountCursor.moveToNext();
            }
        } finally {
            accountCursor.close();
        }
        return accounts;
    }

    /**
     * Only uid, account, pwd, token, loginType and phone are written. Other AccountInfo fields are
     * not kept.
     */
    @Override
    public void saveAccount(AccountInfo accountInfo) {
        // Save the account information to the database.
        // 将账号信息保存到数据库中。
        AccountDao.saveAccount(accountInfo.getUid(), accountInfo.getAccount(), accountInfo.getPwd(), accountInfo.getToken(), accountInfo.getLoginType(), accountInfo.getPhone());
    }

    /**
     * Every row whose uid column equals the argument is deleted.
     */
    @Override
    public void deleteAccount(String uid) {
        // Delete an account from the database based on the unique identifier (uid).
        // 根据唯一标识符（uid）从数据库中删除账号。
        AccountDao.deleteAccount("uid = ?", new String[]{uid});
    }

    /**
     * Empty strings and a null fill the request fields this flow does not use. loginType goes both
     * into the body and to RetrofitUtils.
     */
    @Override
    public void login(String account, String password, String loginType, Observer<ResponseBody> callback) {
        // Perform login request by constructing a request body and sending it to the server.
        // 通过构造请求体并将其发送到服务器，执行登录请求。
        RetrofitUtils.getInstance().login(RequestBodyBuilder.getInstance().login("", "", account, password, loginType, "", "", "", "", null), loginType, callback);
    }
}
