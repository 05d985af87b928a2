/*
 * Keeps saved accounts in an SQLite table named account, keyed by uid, through static methods that
 * share one lazily built AccountDbHelper. Every write stamps the current time in milliseconds into
 * timestamp, and queryAll sorts on that column descending, so the account touched last comes
 * first. saveAccount inserts or overwrites a whole row, while updatePassword and updateToken
 * change only rows that already exist.
 */
package com.lorlenix.wygamesdk.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorlenix.wygamesdk.utils.ResUtils;

import java.util.Date;

public class AccountDao {
    // one helper, and so one open database, for the application's context
    private static AccountDbHelper helper;
    private static Context helperContext;

    /**
     * The comparison is by reference: the helper is rebuilt whenever ResUtils.getContext() returns
     * a different object than the one it was built for, and it is built on the first call because
     * helperContext starts as null.
     */
    private static SQLiteDatabase database() {
        if (helperContext != ResUtils.getContext()) {
            helperContext = ResUtils.getContext();
            helper = new AccountDbHelper(helperContext);
        }
        return helper.getWritableDatabase();
    }

    /**
     * The cursor is left open and belongs to the caller, who must close it.
     */
    public static Cursor queryAll() {
        SQLiteDatabase database = database();
        Cursor cursor = database.query("account",
                null, null,
                null, null, null,
                "timestamp DESC");
        return cursor;
    }

    /**
     * The query serves only as an existence check. An unknown uid changes nothing, and no row is
     * created.
     */
    public static void updatePassword(String uid, String password) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("pwd", password);
        values.put("timestamp", new Date().getTime());
        SQLiteDatabase database = database();
        Cursor cursor = database.query("account",
                null, "uid = ?",
                new String[]{uid}, null, null, null);
        if (cursor.getCount() > 0) {
            database.update("account", values, "uid = ?", new String[]{uid});
        }
        cursor.close();
    }

    /**
     * This is an upsert on uid: if a row exists, all seven columns are overwritten. Otherwise a
     * new row is inserted.
     */
    public static void saveAccount(String uid, String account, String password, String token, String loginType, String phone) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("account", account);
        values.put("pwd", password);
        values.put("token", token);
        values.put("timestamp", new Date().getTime());
        values.put("login_type", loginType);
        values.put("phone", phone);
        SQLiteDatabase database = database();
        Cursor cursor = database.query("account", null, "uid = ?", new String[]{uid}, null, null, null);
        if (cursor.getCount() > 0) {
            database.update("account", values, "uid = ?", new String[]{uid});
        } else {
            database.insert("account", null, values);
        }
        cursor.close();
    }

    /**
     * The arguments go straight to SQLiteDatabase.delete, where a null whereClause removes every
     * row.
     */
    public static void deleteAccount(String whereClause, String[] whereArgs) {
        database().delete("account", whereClause, whereArgs);
    }

    /**
     * Like updatePassword, this refreshes timestamp only on an existing row and does nothing for
     * an unknown uid.
     */
    public static void updateToken(String uid, String token) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("token", token);
        values.put("timestamp", new Date().getTime());
        SQLiteDatabase database = database();
        Cursor cursor = database.query("account", null, "uid = ?", new String[]{uid}, null, null, null);
        if (cursor.getCount() > 0) {
            database.update("account", values, "uid = ?", new String[]{uid});
        }
        cursor.close();
    }
}
