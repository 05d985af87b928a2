/*
 * Checks logging in again with a saved account, through WyGame.login's delayed auto login, the
 * switch-account page and the account page's drop-down of saved names. Each test gets a fresh
 * activity and an SdkSession bound to app "10001". The tests change accounts, tokens and failure
 * switches on standIns.server() and then read back the calls it recorded. A saved-accounts list is
 * taken from Robolectric's latest popup window and laid out by hand, so its rows exist as child
 * views and can be read and tapped.
 */
package com.lorlenix.wygamesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static standin.SdkSession.click;
import static standin.SdkSession.find;
import static standin.SdkSession.until;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlenix.wygamesdk.account.AccountCursor;
import com.lorlenix.wygamesdk.account.AccountDao;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.utils.EncryptUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;
import standin.SdkSession;
import standin.SdkSession.Result;
import standin.StandInRule;

// Logging in again with a saved account: auto login and the switch-account page.
@RunWith(RobolectricTestRunner.class)
public class SavedAccountsLoginTest {
    /**
     * standIns.server() is the GameServer whose accounts, apps and recorded calls every test here
     * sets up and inspects.
     */
    @Rule
    public final StandInRule standIns = new StandInRule();
    private Activity activity;
    /**
     * One result is reused across several logins in a test, so success is set back to null before
     * each new login; otherwise done() would already be true from the earlier one.
     */
    private final Result<LoginInfo> result = new Result<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkSession.init(activity, standIns, "10001");
    }

    @After
    public void tearDown() {
        // Ends the session between tests so a dialog or pending login from one test does not carry
        // into the next.
        SdkSession.end();
    }

    /**
     * Throws a NullPointerException when no view with that id is on screen, so use find directly
     * to test for absence.
     */
    private static String text(String id) {
        return ((TextView) find(id)).getText().toString();
    }

    // the rows of the saved-accounts list the page drops down
    private static RecyclerView accountList() {
        // The latest popup window is the drop-down that the last click opened; its content view is
        // the saved-accounts RecyclerView.
        RecyclerView list = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Without a measure and layout pass the RecyclerView binds no rows and getChildAt returns
        // null; the height is capped at 800, so only rows that fit in 800 pixels become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, list.getMeasuredHeight());
        return list;
    }

    private static String rowName(RecyclerView list, int row) {
        // The row index is the child index, which matches the adapter position only while the list
        // sits unscrolled at the top.
        return ((TextView) list.getChildAt(row).findViewById(ResUtils.getResId("logged_in_account_tv", "id"))).getText().toString();
    }

    @Test
    public void aLastAccountLogsInAfterTheDelayUnlessRefusedOrSwitchIsTapped() throws Exception {
        LoginInfo guest = SdkSession.guestLogin(activity);

        // With a last account saved, login shows the switch button while the auto login waits out
        // its delay; finishLogin lets that delay pass and returns the logged-in info.
        WyGame.login(activity, result);
        assertNotNull(find("switch_account_btn"));
        assertEquals(guest.getUid(), SdkSession.finishLogin(result).getUid());
        assertEquals(guest.getToken(), standIns.server().last("login_token").get("user.token"));
        // The switch button is gone once the auto login has finished.
        assertNull(find("switch_account_btn"));

        // Changing the server-side token makes the next token login fail, so the SDK should show
        // the refusal toast and stay on the account page with the saved name.
        standIns.server().account(guest.getUid()).token = "expired";
        result.success = null;
        WyGame.login(activity, result);
        until("refusal", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(standIns.server().account(guest.getUid()).name, text("account_tv"));
        assertFalse(result.done());
        SdkSession.end();

        WyGame.login(activity, result);
        // Tapping switch before the delay ends cancels the auto login: after five seconds of
        // looper time the count of login_token calls is still 2, one from each earlier login.
        click("switch_account_btn");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, standIns.server().calls("login_token").size());
        assertNotNull(find("login_btn"));
        assertFalse(result.done());
        SdkSession.end();

        // badGateway makes the login_token answer unreadable; the SDK shows the network-failure
        // text and the account page without a switch button, and the login stays unfinished.
        standIns.server().badGateway = "login_token";
        WyGame.login(activity, result);
        until("unreadable answer", () -> find("account_tv") != null);
        assertEquals(ResUtils.getString(ResUtils.getResId("login_fail_please_check_network", "string")), ShadowToast.getTextOfLatestToast());
        assertNull(find("switch_account_btn"));
        assertFalse(result.done());
    }

    @Test
    public void switchPageListsChoosesAndRemovesSavedAccountsAndLinksToTheOtherWays() throws Exception {
        LoginInfo guest = SdkSession.guestLogin(activity, result);
        String guestName = standIns.server().account(guest.getUid()).name;
        // Puts a second of main-looper time between the guest's save and player_four's save; the
        // list below expects the later save first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GameServer.Account player = standIns.server().addAccount("player_four", EncryptUtils.encrypt("secret4"));
        AccountDao.saveAccount(player.uid, player.name, player.password, player.token, "1", ""); // saved by an earlier login

        // After logout the switch-account page shows the most recently saved account.
        WyGame.logout();
        assertEquals("player_four", text("account_tv"));
        click("switch_account_ll");
        RecyclerView list = accountList();
        assertEquals(2, list.getChildCount());
        assertEquals("player_four", rowName(list, 0));
        assertEquals(guestName, rowName(list, 1));
        // Picking the second row, the guest, puts its name on the page.
        list.getChildAt(1).performClick();
        assertEquals(guestName, text("account_tv"));

        click("switch_account_ll");
        // The clear button on row 0 deletes player_four from the saved accounts, leaving only the
        // guest in AccountDao.
        accountList().getChildAt(0).findViewById(ResUtils.getResId("clear_btn", "id")).performClick();
        AccountCursor cursor = new AccountCursor(AccountDao.queryAll());
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(guest.getUid(), cursor.toAccountInfo().getUid());
        cursor.close();

        result.success = null;
        // Logging in from this page sends the saved name and password to the login endpoint, not a
        // token.
        click("login_btn");
        assertEquals(guest.getUid(), SdkSession.finishLogin(result).getUid());
        GameServer.Call login = standIns.server().last("login");
        assertEquals(guestName, login.get("username"));
        assertEquals(standIns.server().account(guest.getUid()).password, login.get("password"));

        WyGame.logout();
        // The other-ways button leads to a page that offers both the guest login and the
        // existing-account login.
        click("other_login_way_iv");
        assertNotNull(find("visitor_login_iv"));
        assertNotNull(find("have_account_login_tv"));
    }

    @Test
    public void accountPageDropsDownTheSavedNamesLastUsedFirstAndLogsInTheOneChosen() throws Exception {
        LoginInfo guest = SdkSession.guestLogin(activity, result);
        GameServer.Account guestAccount = standIns.server().account(guest.getUid());
        // Gives the guest a known password on the server so that typing "secret6" later can log it
        // in.
        guestAccount.password = EncryptUtils.encrypt("secret6");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GameServer.Account player = standIns.server().addAccount("player_five", EncryptUtils.encrypt("secret5"));
        AccountDao.saveAccount(player.uid, player.name, player.password, player.token, "1", ""); // saved by an earlier login

        WyGame.logout();
        click("other_login_way_iv");
        click("wk_account_login_iv");
        // The account field starts filled with the most recently saved name, player_five.
        assertEquals("player_five", text("wk_account_et"));
        click("drop_down_iv");
        RecyclerView list = accountList();
        assertEquals(2, list.getChildCount());
        // The guest, saved first, sits in row 1, which confirms the newest-first order.
        assertEquals(guestAccount.name, ((TextView) list.getChildAt(1).findViewById(ResUtils.getResId("wk_account_tv", "id"))).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals(guestAccount.name, text("wk_account_et"));

        ((EditText) find("pwd_et")).setText("secret6");
        result.success = null;
        click("register_or_login_btn");
        assertEquals(guest.getUid(), SdkSession.finishLogin(result).getUid());
    }
}
