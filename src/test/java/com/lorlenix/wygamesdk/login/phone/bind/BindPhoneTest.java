/*
 * Checks phone binding from two entry points. In the first, app "10074" is set to answer logins
 * with a mobile action, so a guest login is followed by a bind prompt that the user can skip while
 * ticking no-remind. In the second, SdkManager.showLoginMode3() opens the bind page for a
 * logged-in guest, which refuses to finish without a code and then binds the number with the
 * login's token. tearDown clears the no-remind preference that the first test stores.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.SdkSession.click;
import static standin.SdkSession.find;
import static standin.SdkSession.until;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.utils.PreferenceUtils;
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

// Binding a phone, asked after a login or opened with SdkManager.showLoginMode3().
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {
    @Rule
    public final StandInRule standIns = new StandInRule();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkSession.init(activity, standIns, "10074");
    }

    @After
    public void tearDown() {
        // Resets the no-remind flag that the first test sets, so later tests see the prompt again.
        PreferenceUtils.getInstance().putBoolean(string("key_no_remind_again"), false);
        SdkSession.end();
    }

    static String string(String name) {
        return ResUtils.getString(ResUtils.getResId(name, "string"));
    }

    static void type(String id, String text) {
        ((TextView) find(id)).setText(text);
    }

    @Test
    public void aLoginAskingForAPhoneGoesOnWithoutItAndRemembersNoRemind() throws Exception {
        // Adds a mobile login action to app 10074, which makes the next login stop at the
        // bind-phone prompt.
        standIns.server().app("10074").loginActions.add(JsonParser.parseString("{\"type\":\"mobile\",\"force\":\"0\"}"));
        SdkSession.Result<LoginInfo> result = new SdkSession.Result<>();
        WyGame.login(activity, result);
        click("visitor_login_iv");
        click("wy_visitor_login_btn");
        until("ask to bind", () -> find("bind_phone_btn") != null);

        // Ticking no-remind and continuing finishes the login without a phone and closes the
        // dialog.
        click("no_remind_again_ll");
        click("continue_login_btn");
        LoginInfo info = SdkSession.finishLogin(result);
        assertNull(find("content_fl"));
        assertTrue(PreferenceUtils.getInstance().getBoolean(string("key_no_remind_again"), false));
        // Along with the flag, the time it was set is stored, and it is above zero.
        assertTrue(PreferenceUtils.getInstance().getLong("key_no_remind_again_time") > 0);
        // Continuing without binding leaves the server account's phone empty.
        assertEquals("", standIns.server().account(info.getUid()).phone);
    }

    @Test
    public void showLoginMode3BindsThePhoneWithItsCode() throws Exception {
        LoginInfo info = SdkSession.guestLogin(activity);
        GameServer server = standIns.server();

        SdkManager.showLoginMode3();
        assertEquals(string("bind_phone"), ((TextView) find("title_tv")).getText().toString());
        // The bind page opened this way has a close button.
        assertNotNull(find("close_bing_phone_iv"));
        type("phone_num_et", "13600136000");
        click("get_verification_code_btn");
        // The code request is sent with the bind_phone purpose.
        assertEquals("bind_phone", server.await("sms_code", 5000).get("purpose"));
        until("code sent", () -> !find("get_verification_code_btn").isEnabled());

        // Finishing without a code gives a toast, and no mobile call is made.
        click("finish_btn");
        assertEquals(string("please_enter_verification_code"), ShadowToast.getTextOfLatestToast());
        assertNull(server.last("mobile"));

        type("verification_code_et", server.smsCode("13600136000"));
        click("finish_btn");
        // A successful bind closes the dialog, which removes content_fl.
        until("bound", () -> find("content_fl") == null);
        assertEquals(string("bind_phone_succcess"), ShadowToast.getTextOfLatestToast());
        assertEquals("13600136000", server.account(info.getUid()).phone);
        // The bind call carries the logged-in user's token.
        assertEquals(info.getToken(), server.last("mobile").get("user.token"));
    }
}
