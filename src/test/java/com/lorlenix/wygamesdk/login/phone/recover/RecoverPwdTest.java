/*
 * Checks password recovery by phone and the other-ways page. The first test resets an account's
 * password with an SMS code and shows the new credentials. It then returns to the account page
 * with the name filled in, where the old password is refused and the new one logs in. The second
 * test shows OtherLoginMethodFragment in the dialog and opens each page it links to, using
 * popBackStackImmediate to come back between them.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.SdkSession.click;
import static standin.SdkSession.find;
import static standin.SdkSession.until;

import android.app.Activity;
import android.app.FragmentManager;
import android.widget.TextView;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.second.other.OtherLoginMethodFragment;
import com.lorlenix.wygamesdk.utils.EncryptUtils;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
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

// A forgotten password reset by phone; the other-ways page and the pages it opens.
@RunWith(RobolectricTestRunner.class)
public class RecoverPwdTest {
    @Rule
    public final StandInRule standIns = new StandInRule();
    private Activity activity;
    /**
     * Shared by both tests; only the first one finishes a login with it.
     */
    private final SdkSession.Result<LoginInfo> result = new SdkSession.Result<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkSession.init(activity, standIns, "10073");
    }

    @After
    public void tearDown() {
        SdkSession.end();
    }

    static void type(String id, String text) {
        ((TextView) find(id)).setText(text);
    }

    static String text(String id) {
        return ((TextView) find(id)).getText().toString();
    }

    @Test
    public void aPasswordResetByPhoneLogsInAndTheOldOneIsRefused() throws Exception {
        GameServer server = standIns.server();
        // The account is stored with an encrypted password and a phone number, which recovery
        // looks up.
        GameServer.Account account = server.addAccount("player_three", EncryptUtils.encrypt("oldpass3"));
        account.phone = "13900139000";
        WyGame.login(activity, result);
        click("wk_account_login_iv");
        click("forget_pwd_tv");

        type("phone_num_et", "13900139000");
        click("get_verification_code_btn");
        assertEquals("forget_pwd", server.await("sms_code", 5000).get("purpose"));
        until("code sent", () -> !find("get_verification_code_btn").isEnabled());
        type("verification_code_et", server.smsCode("13900139000"));
        // "new3" is too short, so finishing gives the pwd_length toast without a reset.
        type("pwd_et", "new3");
        click("finish_btn");
        assertEquals(ResUtils.getString(ResUtils.getResId("pwd_length", "string")), ShadowToast.getTextOfLatestToast());
        type("pwd_et", "newpass3");
        click("finish_btn");
        // After a reset the page shows the account name and the new password in plain text.
        until("reset", () -> find("wy_account_tv") != null);
        assertEquals("player_three", text("wy_account_tv"));
        assertEquals("newpass3", text("wy_password_tv"));
        // The server stores the new password in the same encrypted form that addAccount uses.
        assertEquals(EncryptUtils.encrypt("newpass3"), account.password);

        // Going back to login fills in the account name.
        click("return_login_btn");
        assertEquals("player_three", text("wk_account_et"));
        type("pwd_et", "oldpass3");
        click("register_or_login_btn");
        until("refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(result.done());
        type("pwd_et", "newpass3");
        click("register_or_login_btn");
        assertEquals(account.uid, SdkSession.finishLogin(result).getUid());
    }

    @Test
    public void otherWaysPageOpensEachPageItNames() throws Exception {
        WyGame.login(activity, result);
        assertNotNull(find("content_fl"));
        FragmentManager manager = LoginViewDialogFrame.getInstance().getChildFragmentManager();
        // Shown the same way the SDK shows its pages, so that popping the back stack returns to
        // this page.
        FragmentUtils.showFragment(manager, new OtherLoginMethodFragment(), ResUtils.getResId("content_fl", "id"));
        assertEquals(ResUtils.getString(ResUtils.getResId("please_select_the_login_method", "string")), text("title_tv"));

        click("forget_pwd_tv");
        assertNotNull(find("finish_btn"));
        // With no number typed, the recovery page refuses to ask for a code.
        click("get_verification_code_btn");
        assertEquals(ResUtils.getString(ResUtils.getResId("please_enter_the_correct_phone_number", "string")),
                ShadowToast.getTextOfLatestToast());
        // Back to the other-ways page before opening the next link.
        manager.popBackStackImmediate();

        click("wk_account_login_iv");
        assertEquals(ResUtils.getString(ResUtils.getResId("login", "string")), text("register_or_login_btn"));
        manager.popBackStackImmediate();

        click("no_bind_phone_tv");
        // The no-phone page shows contact lines taken from app 10073's setup.
        assertEquals("客服QQ：800800800", text("please_call_customer_q_tv"));
        assertEquals("客服电话：400-800-8000", text("please_call_customer_phone_tv"));
        // Three taps on the icon open a check-info panel that includes the server version.
        for (int i = 0; i < 3; i++) {
            click("wy_customer_icon_iv");
        }
        assertTrue(text("wy_check_info_tv").contains("server_version：1.0.0"));
        // Closing the panel leaves the contact page in place.
        click("wy_close_check_info_tv");
        assertNull(find("wy_check_info_tv"));
        assertNotNull(find("please_call_customer_q_tv"));
    }
}
