/*
 * Checks WyGame.realName when real name is forced for a guest who is logged in. With
 * GlobalConfig.realNameForce set to "1", the page has no close button. A short ID number is
 * refused locally, and a full one is sent with the login token, stored on the server account and
 * returned in the callback, after which the dialog closes. tearDown clears the global flag so
 * later tests are not forced.
 */
package com.lorlenix.wygamesdk.login.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static standin.SdkSession.click;
import static standin.SdkSession.find;
import static standin.SdkSession.until;

import android.app.Activity;
import android.widget.TextView;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.RealNameInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.GlobalConfig;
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

// Real name from WyGame.realName.
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    @Rule
    public final StandInRule standIns = new StandInRule();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkSession.init(activity, standIns, "10076");
    }

    @After
    public void tearDown() {
        // realNameForce is a static, so it must be reset or it would force real name in later
        // tests.
        GlobalConfig.realNameForce = "";
        SdkSession.end();
    }

    static void type(String id, String text) {
        ((TextView) find(id)).setText(text);
    }

    @Test
    public void aForcedRealNameSendsNameAndIdAndCallsBack() throws Exception {
        LoginInfo login = SdkSession.guestLogin(activity);
        GameServer.Account account = standIns.server().account(login.getUid());
        SdkSession.Result<RealNameInfo> result = new SdkSession.Result<>();
        // Set before opening the page; the page reads it when shown, which is why the close button
        // is missing.
        GlobalConfig.realNameForce = "1";

        WyGame.realName(result);
        assertNull(find("close_real_name_btn"));
        type("wy_real_name_et", "张三");
        // Fourteen characters, so the page rejects the ID with a toast before any request.
        type("wy_real_id_card_et", "11010119900307");
        click("finish_btn");
        assertEquals(ResUtils.getString(ResUtils.getResId("please_enter_the_correct_id_card_number", "string")),
                ShadowToast.getTextOfLatestToast());
        // Gives any stray request time to arrive before the test checks that none was made.
        Thread.sleep(200);
        assertNull(standIns.server().last("real_name"));

        // Eighteen characters, ending in X, are accepted and sent.
        type("wy_real_id_card_et", "11010119900307123X");
        click("finish_btn");
        until("real name", result::done);
        assertEquals("张三", result.success.getName());
        assertEquals("11010119900307123X", result.success.getIdCard());
        assertEquals("张三", account.realName);
        assertEquals("11010119900307123X", account.realId);
        assertEquals(login.getToken(), standIns.server().last("real_name").get("user.token"));
        assertNull(find("content_fl"));
    }
}
