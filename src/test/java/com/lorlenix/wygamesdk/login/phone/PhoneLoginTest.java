/*
 * Checks login by SMS code and two phone pages that are shown directly. The first test goes from
 * the first-login page to the phone page: a short number is refused locally, a valid number gets a
 * code and starts a countdown, and a wrong code and a down endpoint are each reported without
 * finishing the login. The right code finishes it, and the login is saved with its phone and login
 * type. The second test puts the register page and the login-again page into the dialog's
 * content_fl through its child FragmentManager, then follows login-again into password recovery.
 */
package com.lorlenix.wygamesdk.login.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static standin.SdkSession.click;
import static standin.SdkSession.find;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.lorlenix.wygamesdk.account.AccountCursor;
import com.lorlenix.wygamesdk.account.AccountDao;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.phone.again.PhoneLoginAgainFragment;
import com.lorlenix.wygamesdk.login.phone.register.PhoneRegisterFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;

import java.time.Duration;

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

// SMS login from the first-login page, and the phone pages nothing opens yet.
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    @Rule
    public final StandInRule standIns = new StandInRule();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkSession.init(activity, standIns, "10007");
    }

    @After
    public void tearDown() {
        SdkSession.end();
    }

    /**
     * Throws when no view with that id is shown, since find's result is cast and used directly.
     */
    static void type(String id, String text) {
        ((TextView) find(id)).setText(text);
    }

    static String string(String name) {
        return ResUtils.getString(ResUtils.getResId(name, "string"));
    }

    @Test
    public void theSmsCodeLogsInAndAWrongOneOrADownServerIsShown() throws Exception {
        GameServer server = standIns.server();
        SdkSession.Result<LoginInfo> result = new SdkSession.Result<>();
        WyGame.login(activity, result);
        click("wy_mobile_login_iv");

        // Ten digits, so the page rejects the number with a toast before any request is made.
        type("phone_num_et", "1380013800");
        click("get_verification_code_btn");
        assertEquals(string("please_enter_the_correct_phone_number"), ShadowToast.getTextOfLatestToast());
        // Gives any background request time to reach the server before the test checks that no
        // sms_code call arrived.
        Thread.sleep(200);
        assertNull(server.last("sms_code"));

        type("phone_num_et", "13800138000");
        click("get_verification_code_btn");
        Button codeButton = (Button) find("get_verification_code_btn");
        // The button turns disabled once the code is sent, which marks the end of the request.
        StandInRule.idleUntil("code sent", () -> !codeButton.isEnabled());
        assertEquals("login", server.last("sms_code").get("purpose"));
        assertEquals(string("verification_code_sent"), ShadowToast.getTextOfLatestToast());
        // The countdown starts at 60 and drops by one per second of looper time, so three seconds
        // later the button reads 57.
        assertEquals("60", codeButton.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("57", codeButton.getText().toString());

        String code = server.smsCode("13800138000");
        // Picks a code that is sure to differ from the real one, whatever the server generated.
        type("verification_code_et", code.equals("123456") ? "654321" : "123456");
        click("login_btn");
        StandInRule.idleUntil("refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(result.done());
        // Adding an endpoint to server.down makes its calls fail as a network error, which gives a
        // different toast than a refusal.
        server.down.add("login_mobile");
        click("login_btn");
        StandInRule.idleUntil("network failure", () -> string("login_fail_please_check_network").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(result.done());
        // Cleared so that the next attempt reaches the server again.
        server.down.clear();

        type("verification_code_et", code);
        click("login_btn");
        SdkSession.finishLogin(result);
        GameServer.Account account = server.accountByName("13800138000");
        assertEquals(account.uid, result.success.getUid());
        assertEquals(account.token, result.success.getToken());
        // The only saved row is the phone login; its login type is stored as the text of a string
        // resource, not as the resource name.
        AccountCursor saved = new AccountCursor(AccountDao.queryAll());
        saved.moveToFirst();
        AccountInfo info = saved.toAccountInfo();
        saved.close();
        assertEquals(account.uid, info.getUid());
        assertEquals("13800138000", info.getPhone());
        assertEquals(string("login_type_phone_verification_code"), info.getLoginType());
    }

    // issue 7 job 2: nothing opens these two pages; each is shown in the dialog's content_fl as the others are
    @Test
    public void registerAndLoginAgainPagesShowTheNumberAndAgainOpensRecovery() throws Exception {
        // Opening the login dialog creates LoginViewDialogFrame's instance and its content_fl,
        // which the pages below are shown in.
        WyGame.login(activity, new SdkSession.Result<>());
        assertNotNull(find("content_fl"));
        FragmentManager manager = LoginViewDialogFrame.getInstance().getChildFragmentManager();
        Bundle args = new Bundle();
        // The argument key is the text of key_phone_num; both pages show the number read under
        // this key.
        args.putString(string("key_phone_num"), "13700137000");

        PhoneRegisterFragment register = new PhoneRegisterFragment();
        register.setArguments(args);
        FragmentUtils.showFragment(manager, register, ResUtils.getResId("content_fl", "id"));
        assertEquals(string("verification_login"), ((TextView) find("title_tv")).getText().toString());
        assertEquals("待登录账号：13700137000", ((TextView) find("phone_num_tv")).getText().toString());

        PhoneLoginAgainFragment again = new PhoneLoginAgainFragment();
        again.setArguments(args);
        FragmentUtils.showFragment(manager, again, ResUtils.getResId("content_fl", "id"));
        assertEquals("待登录账号：13700137000", ((TextView) find("phone_num_tv")).getText().toString());
        assertNotNull(find("pwd_et"));
        // The login-again page asks for a password and has no code field.
        assertNull(find("verification_code_et"));

        click("forget_pwd_iv");
        // Recovery opens with the phone number already filled in from the page before.
        assertEquals("13700137000", ((TextView) find("phone_num_et")).getText().toString());
        click("get_verification_code_btn");
        // await waits up to 5000 ms for the sms_code call; the purpose tells recovery codes apart
        // from login codes.
        assertEquals("forget_pwd", standIns.server().await("sms_code", 5000).get("purpose"));
    }
}
