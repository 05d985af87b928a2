/*
 * Checks changing a password through SdkManager.showLoginMode2() after logging in with an account
 * name and password. The page shows the name, refuses a new password that is too short, and
 * reports a wrong old password from the server while leaving the stored password unchanged. With
 * the right old password the page closes, both the server and the saved AccountDao row hold the
 * encrypted new password, and the switch-account page then shows the account.
 */
package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import static org.junit.Assert.assertEquals;
import static standin.SdkSession.click;
import static standin.SdkSession.find;
import static standin.SdkSession.until;

import android.app.Activity;
import android.widget.TextView;

import com.lorlenix.wygamesdk.account.AccountCursor;
import com.lorlenix.wygamesdk.account.AccountDao;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.utils.EncryptUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;
import standin.SdkSession;
import standin.StandInRule;

// Changing the password with SdkManager.showLoginMode2().
@RunWith(RobolectricTestRunner.class)
public class ChangePwdTest {
    @Rule
    public final StandInRule standIns = new StandInRule();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkSession.init(activity, standIns, "10075");
    }

    @After
    public void tearDown() {
        SdkSession.end();
    }

    static void type(String id, String text) {
        ((TextView) find(id)).setText(text);
    }

    @Test
    public void theOldPasswordIsCheckedAndTheNewOneKept() throws Exception {
        GameServer.Account account = standIns.server().addAccount("player_five", EncryptUtils.encrypt("secret5"));
        SdkSession.Result<LoginInfo> result = new SdkSession.Result<>();
        WyGame.login(activity, result);
        click("wk_account_login_iv");
        type("wk_account_et", "player_five");
        type("pwd_et", "secret5");
        click("register_or_login_btn");
        // finishLogin waits for the login to complete, so the change page opens for a logged-in
        // account.
        SdkSession.finishLogin(result);

        SdkManager.showLoginMode2();
        assertEquals("player_five", ((TextView) find("wy_account_tv")).getText().toString());
        type("wy_old_pwd_tv", "secret5");
        // Five characters, so the page gives the pwd_length toast and sends nothing.
        type("wy_new_pwd_tv", "short");
        click("finish_btn");
        assertEquals(ResUtils.getString(ResUtils.getResId("pwd_length", "string")), ShadowToast.getTextOfLatestToast());

        // The server refuses a wrong old password, and its stored password stays the same.
        type("wy_old_pwd_tv", "wrong55");
        type("wy_new_pwd_tv", "secret55");
        click("finish_btn");
        until("refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(EncryptUtils.encrypt("secret5"), account.password);

        // The new-password field still holds "secret55" from the step above, so only the old
        // password changes here.
        type("wy_old_pwd_tv", "secret5");
        click("finish_btn");
        // The page closing marks the change as done; the test then checks the server and the saved
        // row.
        until("changed", () -> find("wy_old_pwd_tv") == null);
        assertEquals(EncryptUtils.encrypt("secret55"), account.password);
        AccountCursor saved = new AccountCursor(AccountDao.queryAll());
        saved.moveToFirst();
        assertEquals(EncryptUtils.encrypt("secret55"), saved.toAccountInfo().getPwd());
        saved.close();
        // After the change the switch-account page opens with the same account name.
        until("switch account", () -> find("account_tv") != null);
        assertEquals("player_five", ((TextView) find("account_tv")).getText().toString());
    }
}
