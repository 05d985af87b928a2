/*
 * Robolectric tests of the account store through AccountDao's static calls, reading rows back with
 * AccountCursor.toAccountInfo. The first test checks two things: saving an existing uid replaces
 * its row instead of adding one, and the latest save is the first row. The second checks that
 * password and token updates change only the matching uid, and that deleteAccount with a where
 * clause removes that row.
 */
package com.lorlenix.wygamesdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorlenix.wygamesdk.bean.AccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountDaoTest {

    @Test
    public void savedAccountComesBackAndASecondSaveOfTheSameUidReplacesIt() {
        AccountDao.saveAccount("1001", "player", "pwd-md5", "tok-1", "1", "");
        AccountDao.saveAccount("1002", "guest", "", "tok-2", "0", "");
        // Same uid 1001 as the first save, with a new token and phone. The count must stay 2, and
        // this row must come back first with the new values.
        AccountDao.saveAccount("1001", "player", "pwd-md5", "tok-3", "1", "13800000000");

        AccountCursor cursor = new AccountCursor(AccountDao.queryAll());
        assertEquals(2, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        AccountInfo latest = cursor.toAccountInfo();
        cursor.close();
        assertEquals("1001", latest.getUid());
        assertEquals("player", latest.getAccount());
        assertEquals("tok-3", latest.getToken());
        assertEquals("1", latest.getLoginType());
        assertEquals("13800000000", latest.getPhone());
    }

    @Test
    public void passwordAndTokenUpdatesOnlyTouchSavedAccountsAndDeleteRemoves() {
        AccountDao.saveAccount("2001", "player", "old", "tok", "1", "");
        AccountDao.updatePassword("2001", "new");
        AccountDao.updateToken("2001", "tok-new");
        // Uid 9999 was never saved, so this update must not insert a row. The count of 1 below
        // relies on that.
        AccountDao.updateToken("9999", "ignored");

        AccountCursor cursor = new AccountCursor(AccountDao.queryAll());
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        AccountInfo info = cursor.toAccountInfo();
        cursor.close();
        assertEquals("new", info.getPwd());
        assertEquals("tok-new", info.getToken());

        AccountDao.deleteAccount("uid = ?", new String[]{"2001"});
        cursor = new AccountCursor(AccountDao.queryAll());
        assertEquals(0, cursor.getCount());
        cursor.close();
    }
}
