/*
 * Creates and versions a local SQLite database with one account table holding the saved id,
 * account name, password, token, time, login type and phone for each row.
 */
package com.lorlenix.wygamesdk.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AccountDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "wy_account.db";
    private static final int DB_VERSION = 1;

    public AccountDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only _id is a key, and it autoincrements; no other column is unique, so the table does
        // not itself prevent two rows with the same uid.
        db.execSQL("CREATE TABLE account ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "uid TEXT, "
                + "account TEXT, "
                + "pwd TEXT, "
                + "token TEXT, "
                + "timestamp INTEGER, "
                + "login_type TEXT, "
                + "phone TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and builds it again, so every saved row is lost on
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS account");
        onCreate(db);
    }
}
