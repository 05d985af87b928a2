/*
 * Drives the SDK's session calls through WyGame on a Robolectric activity and checks what the
 * rule's game server receives: a committed role, an ad view report, and the open/close reports
 * around a move to the background. It also checks three other paths. Logout clears GlobalConfig's
 * uid and token and shows the switch-account page. Exit asks in a dialog before it calls the
 * listener and kills the process. An expired session hides the floating ball and refuses later
 * role and ad reports. Tests that need a user begin with login(), and tearDown ends the SdkSession
 * after every test.
 */
package com.lorlenix.wygamesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.SdkSession.click;
import static standin.SdkSession.find;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.second.select.SwitchLoggedinAccountFragment;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.utils.ResUtils;

import java.util.Comparator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;
import standin.SdkSession;
import standin.StandInRule;

// Role info, reports, logout, exit and session expiry, as the game calls WyGame.
@RunWith(RobolectricTestRunner.class)
public class WyGameSessionTest {
    /**
     * Gives each test the game server it reads calls and accounts from; the rule is passed to
     * SdkSession.init.
     */
    @Rule
    public final StandInRule standIns = new StandInRule();
    /**
     * Kept so a test can move the activity through pause, stop, restart and resume.
     */
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        // Robolectric's setup() creates, starts and resumes the activity, so its content view
        // exists before the SDK is used.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Runs after every test, a failed one included, so no SDK session carries into the next.
        SdkSession.end();
    }

    /**
     * Initialises the SDK for app 10001 and logs in a guest, returning the LoginInfo the game
     * would receive.
     */
    private LoginInfo login() throws Exception {
        SdkSession.init(activity, standIns, "10001");
        return SdkSession.guestLogin(activity);
    }

    /**
     * Looks up a string resource by name, so assertions compare against the SDK's own texts.
     */
    private static String string(String name) {
        return ResUtils.getString(ResUtils.getId(name, "string"));
    }

    /**
     * Reads the text of the view with this id name in whatever SdkSession.find searches; it throws
     * if the view is absent or not a TextView.
     */
    private static String text(String id) {
        return ((TextView) find(id)).getText().toString();
    }

    /**
     * The role committed in two tests: server s3, role r42, level 17. The first test checks that
     * each field reaches the server under the keys server, id, name and level.
     */
    private static RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setGameServerId("s3");
        role.setRoleId("r42");
        role.setRoleName("剑客");
        role.setRoleLev("17");
        return role;
    }

    @Test
    public void roleInfoIsSentForTheLoggedInUser() throws Exception {
        LoginInfo info = login();

        WyGame.commitRoleInfo(role());

        // Waits for the role call to reach the server before reading the account's stored roles.
        standIns.server().await("role", 5000);
        List<JsonObject> roles = standIns.server().account(info.getUid()).roles;
        // Exactly one role must be stored, so a report sent twice would fail here.
        assertEquals(1, roles.size());
        assertEquals("s3", roles.get(0).get("server").getAsString());
        assertEquals("r42", roles.get(0).get("id").getAsString());
        assertEquals("剑客", roles.get(0).get("name").getAsString());
        assertEquals("17", roles.get(0).get("level").getAsString());
    }

    @Test
    public void adViewAndTheMoveToBackgroundAndBackAreReported() throws Exception {
        LoginInfo info = login();

        // The third argument arrives as adview.count and the fourth as adview.time. The second and
        // fifth are joined with a comma into adview.remark, giving ad-7,1700000200.
        WyGame.adView("activate", "ad-7", "1700000000", "1700000100", "1700000200");
        GameServer.Call ad = standIns.server().await("adview", 5000);
        assertEquals(info.getUid(), ad.get("user.id"));
        assertEquals("activate", ad.get("adview.type"));
        assertEquals("1700000000", ad.get("adview.count"));
        assertEquals("1700000100", ad.get("adview.time"));
        assertEquals("ad-7,1700000200", ad.get("adview.remark"));

        // WyGame.onStop and onResume are called by hand around the lifecycle moves, as a game
        // would from its own callbacks; together they should yield two open_close reports.
        controller.pause().stop();
        WyGame.onStop(activity);
        controller.restart().resume();
        WyGame.onResume(activity);

        // Waits until the server holds both reports before sorting them.
        StandInRule.idleUntil("open/close reports", () -> standIns.server().calls("open_close").size() == 2);
        List<GameServer.Call> reports = standIns.server().calls("open_close");
        // each report is sent on its own thread, so they may arrive in either order: the close report has no open time
        reports.sort(Comparator.comparing(c -> c.json.getAsJsonArray("open").get(0).getAsString()));
        // After sorting, the close report comes first because its empty open time sorts before any
        // digits. The open report comes second. Requiring opened >= closed checks that the return
        // is not stamped earlier than the leave.
        long closed = Long.parseLong(reports.get(0).json.getAsJsonArray("close").get(0).getAsString());
        long opened = Long.parseLong(reports.get(1).json.getAsJsonArray("open").get(0).getAsString());
        assertEquals("", reports.get(0).json.getAsJsonArray("open").get(0).getAsString());
        assertEquals("", reports.get(1).json.getAsJsonArray("close").get(0).getAsString());
        assertTrue(opened >= closed);
    }

    @Test
    public void logoutClearsTheSessionAndOpensTheSwitchAccountPage() throws Exception {
        LoginInfo info = login();

        // A logout while logged in clears the credentials but keeps the account listed, so the
        // switch page shows its name in account_tv.
        WyGame.logout();

        assertEquals("", GlobalConfig.uid);
        assertEquals("", GlobalConfig.token);
        assertEquals(standIns.server().account(info.getUid()).name, text("account_tv"));
        // The switch page is a child fragment of the login dialog frame, held in its content_fl
        // container.
        Fragment page = LoginViewDialogFrame.getInstance().getChildFragmentManager()
                .findFragmentById(ResUtils.getResId("content_fl", "id"));
        assertTrue(page instanceof SwitchLoggedinAccountFragment);

        // With no user left, a second logout only shows the please-login-first toast.
        WyGame.logout();
        assertEquals(string("please_login_first"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitAsksFirstAndEndsTheGameOnConfirm() {
        // An array lets the anonymous listener set a flag that the test then reads.
        final boolean[] exited = {false};
        OnExitListener listener = new OnExitListener() {
            @Override
            public void onExit() {
                exited[0] = true;
            }
        };

        // Exit first opens a confirmation dialog; its title, message and two buttons are checked
        // against string resources.
        WyGame.exit(activity, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(string("wy_warm_prompt"), text("wy_common_dialog_title"));
        assertEquals(string("are_you_sure_quit_game"), text("wy_common_dialog_msg"));
        assertEquals(string("wy_game_confirm"), text("wy_common_dialog_sure"));
        assertEquals(string("wy_game_cancel"), text("wy_common_dialog_cancel"));
        // Cancel closes the dialog without calling the listener or killing the process.
        click("wy_common_dialog_cancel");
        assertFalse(dialog.isShowing());
        assertFalse(exited[0]);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // Second exit, confirmed this time: the listener runs, the dialog closes, and
        // ShadowProcess records a kill of this process.
        WyGame.exit(activity, listener);
        click("wy_common_dialog_sure");
        assertTrue(exited[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void anExpiredSessionLogsOutHidesTheBallAndRefusesRoleAndReports() throws Exception {
        login();
        // Finds the floating ball that login added among the content view's children, keeping the
        // last FloatingMagnetView seen.
        View ball = null;
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatingMagnetView) {
                ball = content.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, ball.getVisibility());

        // Calls the SDK's expiry handler directly rather than through a server answer.
        SdkManager.handleLoginExpired();

        assertEquals(string("please_login_exit"), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, ball.getVisibility());
        assertEquals("", GlobalConfig.uid);

        // After expiry both calls need a user; the role commit is refused with a toast, and the ad
        // view is checked only by its absence at the server.
        WyGame.commitRoleInfo(role());
        assertEquals(string("please_login_first"), ShadowToast.getTextOfLatestToast());
        WyGame.adView("activate", "ad-7", "1700000000", "1700000100", "1700000200");
        // No call is expected, so there is nothing to await; the sleep gives any stray report time
        // to arrive before the null checks.
        Thread.sleep(200);
        assertNull(standIns.server().last("role"));
        assertNull(standIns.server().last("adview"));
    }
}
