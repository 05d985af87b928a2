/*
 * Checks the launcher StartActivity. It must be the package's launch target, run full screen and
 * request READ_PHONE_STATE. It must then start X5MainActivity between 900 and 1000 ms after the
 * answer and finish itself. launch feeds the permission result back through receiveResult and
 * confirms nothing starts within 900 ms; next advances the remaining 100 ms and returns the game
 * intent. The granted case also sets PYWPoxyApplication.hasPhoneStatePermission, and the denied
 * case carries the intent on to the game screen.
 */
package com.zalnevex.hyrbird.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.WindowManager;

import com.zalnevex.open.PYWPoxyApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRule;

// The launcher entry asks for the phone state and opens the game screen after 1 s, granted or not.
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private StartActivity launch(int answer) {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the launch intent from the manifest shows StartActivity is the launcher entry,
        // not just an activity that can be built.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launcher.getComponent().getClassName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        assertTrue((start.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Idling lets the permission request go out before it is read back as a started activity
        // carrying ACTION_REQUEST_PERMISSIONS.
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(start).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // The result carries the names and results arrays the platform's permission activity
        // returns, with one entry for READ_PHONE_STATE and the given answer.
        shadowOf(start).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.READ_PHONE_STATE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer}));
        // Nothing has started 900 ms after the answer, which bounds the delay from below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(start).getNextStartedActivity());
        return start;
    }

    private static Intent next(StartActivity start) {
        // Another 100 ms, 1000 in all, is enough for the game screen to start, and the start
        // screen is finishing by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(X5MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        return next;
    }

    @Test
    public void grantedOpensTheGameScreenAfterASecond() {
        // The static flag is cleared first, so the assertion below shows that the grant is what
        // set it.
        PYWPoxyApplication.hasPhoneStatePermission = false;
        next(launch(PackageManager.PERMISSION_GRANTED));
        assertTrue(PYWPoxyApplication.hasPhoneStatePermission);
    }

    // and the game screen, with no CDN to be reached, says so
    @Test
    @Config(qualifiers = "land")
    public void deniedOpensTheGameScreenToo() throws Exception {
        Intent next = next(launch(PackageManager.PERMISSION_DENIED));
        // This class declares no StandInRule, so the screen's address request fails and it shows
        // the address-error toast.
        Robolectric.buildActivity(X5MainActivity.class, next).setup();
        StandInRule.idleUntil("toast", () -> "获取游戏地址异常".equals(ShadowToast.getTextOfLatestToast()));
    }
}
