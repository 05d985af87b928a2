/*
 * Robolectric tests of WyGame.init against the StandInRule game server. They cover the success
 * callback, the fields the init request carries and the addresses stored from the answer in
 * GlobalConfig and PreferenceUtils. They also cover empty-input checks, redirect handling and the
 * server's error messages. Result records the last success or failure text, and the init helper
 * runs the main looper long enough for the OAID waits to end before requests are checked.
 */
package com.lorlenix.wygamesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.PreferenceUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;
import standin.StandInRule;

// The game initialises the SDK with its id and key.
@RunWith(RobolectricTestRunner.class)
public class WyGameInitTest {
    @Rule
    public final StandInRule standIns = new StandInRule();
    /**
     * Shared by the init calls within one test; JUnit builds a new test instance, and so a new
     * Result, for each test.
     */
    private final Result result = new Result();
    private Activity activity;

    /**
     * Keeps only the latest value from each callback, and idleUntil polls until either one is set.
     */
    static class Result implements IResult<String> {
        String success, fail;

        @Override
        public void onSuccess(String s) {
            success = s;
        }

        @Override
        public void onFail(String msg) {
            fail = msg;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // WyGame.init and InitUtil wait up to 3 x 500 ms each for an OAID before sending
    private void init(String gameId, String gameKey) throws Exception {
        WyGame.init(gameId, gameKey, activity, result);
        // Four seconds covers both waits even if they run one after the other (3 s in all), so the
        // request has gone out by the time this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void initSendsDeviceAppAndSdkAndKeepsTheServersAddresses() throws Exception {
        GameServer.App app = standIns.server().app("10001");
        // The float_url set in the app's config is expected back in GlobalConfig.floatH5Url.
        app.config.addProperty("float_url", "https://api.host-one.example/user/center?app=10001");

        init("10001", "key-10001");
        // The answer arrives off the main looper, so this polls until one of the callbacks has
        // fired.
        StandInRule.idleUntil("init callback", () -> result.success != null || result.fail != null);

        assertEquals(ResUtils.getString(ResUtils.getId("wy_init_success", "string")), result.success);
        GameServer.Call call = standIns.server().last("init");
        // Request fields are read by dotted path in the decoded body; app.id must be the id passed
        // to init.
        assertEquals("10001", call.get("app.id"));
        assertEquals(activity.getPackageName(), call.get("app.bundle_id"));
        assertFalse(call.get("device.id").isEmpty());
        assertEquals("Android", call.get("device.extend.os"));
        assertEquals("1", call.get("sdk.platform"));
        assertEquals("android", call.get("sdk.type"));

        // Addresses from the init answer land partly in GlobalConfig and partly in PreferenceUtils
        // under BaseUrl keys.
        assertEquals(GameServer.BASE + "login", GlobalConfig.loginUrl);
        assertEquals(GameServer.BASE + "login_guest", PreferenceUtils.getInstance().get("BaseUrlGuestLogin"));
        assertEquals(GameServer.BASE + "order", PreferenceUtils.getInstance().get("BaseUrlCreateOrder"));
        assertEquals(GameServer.BASE + "subscribe", GlobalConfig.subscribeUrl);
        assertEquals(call.get("device.id"), GlobalConfig.deviceId);
        assertEquals("prod", GlobalConfig.runEnv);
        assertEquals("https://api.host-one.example/user/center?app=10001", GlobalConfig.floatH5Url);
    }

    @Test
    public void emptyGameIdOrKeyToastsAndSendsNothing() throws Exception {
        // The toast only has to start with the error text, since more may follow it.
        init("", "key-10001");
        String error = ResUtils.getString(ResUtils.getId("wy_init_parameter_error", "string"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(error));

        init("10001", "");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(error));

        // A null activity fails at once with exactly the error text. The sleep then gives any
        // stray request time to arrive before checking that none reached the server and no
        // callback fired.
        WyGame.init("10001", "key-10001", null, result);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertTrue(standIns.server().calls().isEmpty());
        assertNull(result.success);
        assertNull(result.fail);
    }

    @Test
    public void aRedirectUrlSendsTheInitThereAndUsesItsAnswer() throws Exception {
        GameServer.App app = standIns.server().app("10001");
        // With redirect set, the server answers the first init with that address. Two init calls
        // are therefore expected, and the second goes to the redirect.
        app.redirect = "https://api.host-two.example/kds/v1/init";
        // loginUrl is cleared first so that the later equality proves it came from the redirected
        // answer.
        GlobalConfig.loginUrl = "";

        init("10001", "key-10001");
        StandInRule.idleUntil("init callback", () -> result.success != null || result.fail != null);

        assertEquals(ResUtils.getString(ResUtils.getId("wy_init_success", "string")), result.success);
        List<GameServer.Call> calls = standIns.server().calls("init");
        assertEquals(2, calls.size());
        assertEquals(app.redirect, calls.get(1).url);
        assertEquals(GameServer.BASE + "login", GlobalConfig.loginUrl);
    }

    @Test
    public void anErrorStatusFailsWithTheServersMessage() throws Exception {
        // App 20002 is unknown to the server, so the failure carries the server's own message
        // text.
        init("20002", "key-20002");
        StandInRule.idleUntil("init callback", () -> result.success != null || result.fail != null);

        assertEquals("应用不存在: 20002", result.fail);
        assertNull(result.success);
        assertEquals("20002", standIns.server().last("init").get("app.id"));

        // Registering 20002 makes the id known, so the wrong key now fails the signature check and
        // the server's signature message comes back.
        standIns.server().app("20002");
        result.fail = null;
        init("20002", "key-10001");
        StandInRule.idleUntil("init callback", () -> result.success != null || result.fail != null);
        assertEquals("签名错误", result.fail);
    }
}
