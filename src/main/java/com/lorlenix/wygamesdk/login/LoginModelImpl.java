/*
 * Provides the login model on top of AccountDao and RetrofitUtils. Saved accounts are written to
 * the local account store and read back through cursors. The login request body is built with
 * RequestBodyBuilder and sent through RetrofitUtils, and the response goes to the caller's RxJava
 * Observer.
 */
package com.lorlenix.wygamesdk.login;

import android.database.Cursor;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.account.AccountCursor;
import com.lorlenix.wygamesdk.account.AccountDao;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.utils.RequestBodyBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

public class LoginModelImpl implements LoginContract.LoginModel {
  @Override
  public void saveAccount(AccountInfo info) {
    AccountDao.saveAccount(
      info.getUid(),
      info.getAccount(),
      info.getPwd(),
      info.getToken(),
      info.getLoginType(),
      info.getPhone());
  }

  @Override
  public void login(
    String account, String pwd, String loginType, Observer<ResponseBody> callback) {
    // Only account, password and login type carry values. Every other request field is an empty
    // string or null.
    RetrofitUtils.getInstance()
      .login(
        RequestBodyBuilder.getInstance()
          .login("", "", account, pwd, loginType, "", "", "", "", null),
        loginType,
        callback);
  }

  @Override
  public boolean isAccountEmpty() {
    Cursor dbCursor = AccountDao.queryAll();
    int count = dbCursor.getCount();
    // The cursor is closed before returning, because only its row count is needed.
    dbCursor.close();

    return count <= 0;
  }

  @Override
  public AccountInfo getLastAccount() {
    AccountCursor accountCursor = new AccountCursor(AccountDao.queryAll());
    // The result of moveToFirst is not checked, so at least one stored row is expected, as
    // isAccountEmpty reports.
    accountCursor.moveToFirst();
    AccountInfo accountInfo = accountCursor.toAccountInfo();
    accountCursor.close();

    return accountInfo;
  }
}
