package standin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.ResUtils;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

// Test fixture: the SDK initialised for an app of the stand-in, and a guest logged in through the real login dialog.
public class SdkSession {

    /**
     * This holds the last outcome; a later call overwrites it, which lets finishLogin wait on a
     * reused Result.
     */
    public static class Result<T> implements IResult<T> {
        public T success;
        public String fail;

        @Override
        public void onSuccess(T t) {
            success = t;
        }

        @Override
        public void onFail(String msg) {
            fail = msg;
        }

        /**
         * onSuccess(null) with no failure does not count as done.
         */
        public boolean done() {
            return success != null || fail != null;
        }
    }

    // registers appId on the stand-in and runs WyGame.init to success (it waits up to 3 x 500 ms for an OAID)
    public static void init(Activity activity, StandInRule standIns, String appId) throws Exception {
        standIns.server().app(appId);
        Result<String> result = new Result<>();
        WyGame.init(appId, "key-" + appId, activity, result);
        // This moves the looper clock past the OAID waits before polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        StandInRule.idleUntil("init", result::done);
        assertEquals(null, result.fail);
    }

    // WyGame.login with no saved account: first-login page, guest entry, play as guest
    public static LoginInfo guestLogin(Activity activity) throws Exception {
        return guestLogin(activity, new Result<>());
    }

    // result: the game's login callback, called again by later logins in the dialog (after a logout)
    public static LoginInfo guestLogin(Activity activity, Result<LoginInfo> result) throws Exception {
        WyGame.login(activity, result);
        click("visitor_login_iv");
        click("wy_visitor_login_btn");
        return finishLogin(result);
    }

    // waits for the login the dialog is doing (agreeing to the privacy page the first time) and its success
    public static LoginInfo finishLogin(Result<LoginInfo> result) throws Exception {
        // The privacy page appears on a first login only; back_login leaves it and the login
        // continues.
        until("login", () -> result.done() || find("wy_user_agreement_tv") != null);
        if (!result.done()) {
            click("back_login");
        }
        until("login", result::done);
        assertEquals(null, result.fail);
        return result.success;
    }

    // runs the main looper, its clock moving on, until done is true; fails after 10 s
    public static void until(String what, Callable<Boolean> done) throws Exception {
        // The limit is 10 s of real time, not looper time.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.call()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each round moves the looper clock 50 ms; the short real sleep lets work on other
            // threads get ahead.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    // leaves no login dialog up for the next test (a logout reopens it)
    public static void end() {
        // Releasing the login dialog when autoSwitchLogin is set keeps a reopened dialog from
        // showing in the next test.
        if (LoginViewDialogFrame.autoSwitchLogin) {
            LoginViewDialogFrame.getInstance().release();
            LoginViewDialogFrame.autoSwitchLogin = false;
        }
        // Resetting this makes the next test start from the first-login page again.
        LoginViewDialogFrame.isFirstOpen = true;
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the shown view with this id name in the SDK's dialogs (newest dialog first), or null
    public static View find(String id) {
        // Draining first shows dialogs opened by posted work.
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            // Dismissed dialogs stay in the list, so only showing ones are searched.
            View v = dialogs.get(i).isShowing() ? shown(dialogs.get(i).getWindow().getDecorView(), ResUtils.getResId(id, "id")) : null;
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    // the first shown view with this id under root (a page hidden below may hold the same id before it)
    private static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        // The search is depth-first in child order.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = shown(((ViewGroup) root).getChildAt(i), id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    public static void click(String id) {
        View v = find(id);
        if (v == null) {
            throw new AssertionError("no shown view " + id);
        }
        v.performClick();
        // Draining after the click runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
