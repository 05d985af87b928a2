/*
 * Wraps a database cursor over the account table so that the row it currently points at can be
 * read back as an AccountInfo, mapping the columns uid, account, pwd, token, login_type, phone and
 * timestamp to its fields.
 */
package com.lorlenix.wygamesdk.account;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.lorlenix.wygamesdk.bean.AccountInfo;

public class AccountCursor extends CursorWrapper {
    public AccountCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Reads only the current row, so the caller must first move the cursor onto a row, for example
     * with moveToNext.
     */
    public AccountInfo toAccountInfo() {
        String uid = getString(getColumnIndex("uid"));
        String account = getString(getColumnIndex("account"));
        String password = getString(getColumnIndex("pwd"));
        String token = getString(getColumnIndex("token"));
        String loginType = getString(getColumnIndex("login_type"));
        String phone = getString(getColumnIndex("phone"));
        long timestamp = getLong(getColumnIndex("timestamp"));
        return new AccountInfo(uid, account, password, token, loginType, phone, timestamp);
    }
}
