/*
 * Drives WyGame.login on real views and checks each way in against what the rule's game server
 * records and what AccountDao saves. Tests edit the app's login skin or login actions on the
 * server before SdkSession.init, so that the init config the dialog is built from carries them.
 * The shared result field collects the LoginInfo passed to the game. Beyond the entry paths, the
 * tests cover the agreement and contact pages, a WeChat answer delivered through WXEntryActivity,
 * a sign-in broadcast from another app, the one-tap fallback, and login called before init or
 * twice.
 */
package com.lorlenix.wygamesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SdkSession.click;
import static standin.SdkSession.find;
import static standin.SdkSession.until;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlenix.wygamesdk.account.AccountCursor;
import com.lorlenix.wygamesdk.account.AccountDao;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.login.fast.FastLoginManager;
import com.lorlenix.wygamesdk.utils.EncryptUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.xxgame.jjdw.wxapi.WXEntryActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;
import standin.SdkSession;
import standin.SdkSession.Result;
import standin.StandInRule;

// The login dialog and its ways in, from WyGame.login on the real views.
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    @Rule
    public final StandInRule standIns = new StandInRule();
    private ActivityController<Activity> controller;
    private Activity activity;
    /**
     * Receives the login passed to WyGame.login; done() tells whether it has been answered yet.
     */
    private final Result<LoginInfo> result = new Result<>();

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        SdkSession.end();
    }

    private static String string(String name) {
        return ResUtils.getString(ResUtils.getResId(name, "string"));
    }

    /**
     * Sets the text of the EditText with this id name, standing in for typing.
     */
    private static void type(String id, String text) {
        ((EditText) find(id)).setText(text);
    }

    /**
     * Returns the first row AccountDao holds, or null when it holds none; the tests read it as the
     * account saved last.
     */
    private static AccountInfo lastSaved() {
        AccountCursor cursor = new AccountCursor(AccountDao.queryAll());
        AccountInfo info = cursor.moveToFirst() ? cursor.toAccountInfo() : null;
        cursor.close();
        return info;
    }

    /**
     * The login part of the app's skin config on the server; edits made here before init decide
     * which entry icons the dialog shows.
     */
    private JsonObject loginSkin() {
        return standIns.server().app("10001").config.getAsJsonObject("skin").getAsJsonObject("login");
    }

    @Test
    public void firstOpenShowsTheWaysInTheInitConfigEnables() throws Exception {
        // Mobile is turned off and WeChat on. The guest and account icons still show, and the
        // fast-login icon is absent.
        loginSkin().getAsJsonObject("mobile").addProperty("enable", "0");
        loginSkin().getAsJsonObject("weixin").addProperty("enable", "1");
        SdkSession.init(activity, standIns, "10001");

        WyGame.login(activity, result);

        assertNotNull(find("visitor_login_iv"));
        assertNotNull(find("wk_account_login_iv"));
        assertNotNull(find("wy_wx_login_iv"));
        assertNull(find("wy_mobile_login_iv"));
        assertNull(find("wy_fast_login_iv"));
    }

    @Test
    public void guestEntryLogsInANewGuestSavesItAddsTheBallAndSubscribes() throws Exception {
        // A login action of type subscribe with force 0 makes the SDK send a subscribe call for
        // the user who just logged in.
        standIns.server().app("10001").loginActions.add(JsonParser.parseString("{\"type\":\"subscribe\",\"force\":\"0\"}"));
        SdkSession.init(activity, standIns, "10001");

        LoginInfo info = SdkSession.guestLogin(activity);

        GameServer.Account guest = standIns.server().account(info.getUid());
        assertEquals(guest.token, info.getToken());
        AccountInfo saved = lastSaved();
        assertEquals(info.getUid(), saved.getUid());
        assertEquals(guest.name, saved.getAccount());
        // Login type 0 marks a guest save; the register tests expect 1, and the WeChat test
        // expects 5.
        assertEquals("0", saved.getLoginType());
        // Once login completes, the dialog's content_fl is gone and the content view's last child
        // is the floating ball.
        assertNull(find("content_fl"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof FloatingMagnetView);
        assertEquals(info.getUid(), standIns.server().await("subscribe", 5000).get("user.id"));
    }

    @Test
    public void guestPageRegistersANameAndPassword() throws Exception {
        SdkSession.init(activity, standIns, "10001");
        WyGame.login(activity, result);
        click("visitor_login_iv");

        // Registering with an empty name is refused with a toast, and no register call reaches the
        // server.
        click("wy_visitor_register_btn");
        assertEquals(string("please_enter_correct_account"), ShadowToast.getTextOfLatestToast());
        type("wy_visitor_account_et", "player_one");
        type("wy_visitor_pwd_et", "secret1");
        click("wy_visitor_register_btn");
        LoginInfo info = SdkSession.finishLogin(result);

        GameServer.Account account = standIns.server().accountByName("player_one");
        assertEquals(account.uid, info.getUid());
        // The server holds the password as EncryptUtils.encrypt of what was typed. Only one
        // register call is recorded, which shows the empty attempt sent nothing.
        assertEquals(EncryptUtils.encrypt("secret1"), account.password);
        assertEquals(1, standIns.server().calls("register").size());
        assertEquals("1", lastSaved().getLoginType());
        assertNull(standIns.server().await("subscribe", 1000)); // the login answer asked for no push messages
    }

    @Test
    public void accountPageRegistersANewNameAndRefusesEmptyFields() throws Exception {
        SdkSession.init(activity, standIns, "10001");
        WyGame.login(activity, result);
        click("wk_account_login_iv");
        click("register_account_tv");

        // An empty form on the account page is refused with the same toast as on the guest page.
        click("register_or_login_btn");
        assertEquals(string("please_enter_correct_account"), ShadowToast.getTextOfLatestToast());
        type("wk_account_et", "player_two");
        type("pwd_et", "secret2");
        click("register_or_login_btn");
        LoginInfo info = SdkSession.finishLogin(result);

        GameServer.Account account = standIns.server().accountByName("player_two");
        assertEquals(account.uid, info.getUid());
        assertEquals(EncryptUtils.encrypt("secret2"), account.password);
        assertEquals(1, standIns.server().calls("register").size());
        AccountInfo saved = lastSaved();
        assertEquals("player_two", saved.getAccount());
        assertEquals("1", saved.getLoginType());
    }

    @Test
    public void accountPageLogsInWithTheRightPasswordOnly() throws Exception {
        GameServer.Account account = standIns.server().addAccount("player_three", EncryptUtils.encrypt("secret3"));
        SdkSession.init(activity, standIns, "10001");
        WyGame.login(activity, result);
        click("wk_account_login_iv");

        type("wk_account_et", "player_three");
        // A wrong password leaves the form open and the result unanswered. The toast text comes
        // back from the server, so the test waits for it.
        type("pwd_et", "wrong3");
        click("register_or_login_btn");
        until("refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(result.done());
        assertNotNull(find("register_or_login_btn"));

        // The right password on the same form then completes the login with the account's own
        // token.
        type("pwd_et", "secret3");
        click("register_or_login_btn");
        assertEquals(account.uid, SdkSession.finishLogin(result).getUid());
        assertEquals(account.token, result.success.getToken());
    }

    @Test
    public void agreementLinkShowsTheAgreementPageAndBackReturns() throws Exception {
        SdkSession.init(activity, standIns, "10001");
        WyGame.login(activity, result);
        click("wk_account_login_iv");
        click("register_account_tv");

        // The agreement page shows its title and GlobalConfig.userAgreementUrl, and replaces the
        // registration form until back_login is pressed.
        click("wy_register_hint_user_agreement_tv");
        until("agreement", () -> ((TextView) find("wy_user_agreement_tv")).getText().toString()
                .equals("用户协议 " + GlobalConfig.userAgreementUrl));
        assertNull(find("register_or_login_btn"));

        click("back_login");
        assertNull(find("wy_user_agreement_tv"));
        assertNotNull(find("register_or_login_btn"));
    }

    @Test
    public void weChatSaysItIsNotInstalledAndItsAuthCodeLogsIn() throws Exception {
        loginSkin().getAsJsonObject("weixin").addProperty("enable", "1");
        SdkSession.init(activity, standIns, "10001");
        WyGame.login(activity, result);

        // With no WeChat package installed, the icon only shows a not-installed toast.
        click("wy_wx_login_iv");
        assertEquals(string("wy_no_install_wx"), ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Once a package named com.tencent.mm is installed, the same click starts the auth
        // request, which sets WXEntryActivity.wxAuthPending.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        click("wy_wx_login_iv");
        assertTrue(WXEntryActivity.wxAuthPending);
        // WeChat answers the auth request through the app's WXEntryActivity, then the game comes back to the front
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The bundle carries the response code and token key, and the args point at this app's
        // WXEntryActivity with a sendresp content for the configured wxAppId.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=" + GlobalConfig.wxAppId;
        MMessageActV2.send(activity, args);
        Intent answer;
        // Skips any other started intents until the one for WXEntryActivity.
        do {
            answer = shadowOf(activity).getNextStartedActivity();
        } while (!WXEntryActivity.class.getName().equals(answer.getComponent().getClassName()));
        // Running WXEntryActivity passes the code to the SDK. Pausing and resuming the game
        // activity then stands for the game coming back to the front, after which the login
        // completes.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        controller.pause().resume();

        LoginInfo info = SdkSession.finishLogin(result);
        // The code and the configured appid reach the login_weixin call, and the saved account has
        // login type 5.
        assertEquals("wx-code-1", standIns.server().last("login_weixin").get("weixin.code"));
        assertEquals("wx10001", standIns.server().last("login_weixin").get("weixin.appid"));
        assertEquals(info.getUid(), lastSaved().getUid());
        assertEquals("5", lastSaved().getLoginType());
    }

    @Test
    public void aSignInBroadcastFromAnotherAppIsNotTaken() throws Exception {
        SdkSession.init(activity, standIns, "10001");
        WyGame.login(activity, result);
        assertNotNull(find("visitor_login_iv"));
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        shadowOf(activity.getPackageManager()).installPackage(other);
        // The token before the broadcast; the broadcast must leave it unchanged.
        String token = GlobalConfig.token;

        // The broadcast is sent from another package's context, and the main looper is idled so
        // any receiver runs. The token must stay the same, and no guest form may open.
        activity.createPackageContext("com.other.app", 0).sendBroadcast(new Intent("xx.cn.xxbox.android.sign")
                .putExtra("uid", "100999").putExtra("token", "outside-token"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(token, GlobalConfig.token);
        assertNull(find("wy_visitor_login_btn"));
    }

    @Test
    public void contactPageSaysSoWhenNoDialerTakesThePhoneNumber() throws Exception {
        SdkSession.init(activity, standIns, "10001");
        WyGame.login(activity, result);
        click("wy_forget_pwd_contact_customer");
        // Robolectric's checkActivities(true) makes startActivity throw when no activity resolves
        // the intent, so the dial intent finds no handler.
        shadowOf(activity.getApplication()).checkActivities(true); // a tablet without telephony

        click("please_call_customer_phone_tv");

        // The failure ends in a toast, and the contact page stays open.
        assertEquals(string("wy_check_client_install"), ShadowToast.getTextOfLatestToast());
        assertNotNull(find("please_call_customer_phone_tv"));
    }

    @Test
    public void oneTapFallsBackToTheDialogWhenTheCarrierCheckIsUnavailable() throws Exception {
        // A one-click secret and the enabled one_click entry give the SDK the carrier check to run
        // during init.
        standIns.server().app("10001").oneClickSecret = "one-click-secret";
        loginSkin().getAsJsonObject("one_click").addProperty("enable", "1");
        SdkSession.init(activity, standIns, "10001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the SDK retries the check 3 times

        // With the fast-login token not valid, login falls back to the first-login page. No
        // fast-login icon shows, and no one_click login reaches the server.
        WyGame.login(activity, result);

        until("first-login page", () -> find("visitor_login_iv") != null);
        assertFalse(FastLoginManager.getInstance().isTokenValid);
        assertNull(find("wy_fast_login_iv"));
        assertNull(standIns.server().last("login_one_click"));
    }

    @Test
    public void loginBeforeInitIsRefusedAndASecondLoginAsksToRetry() throws Exception {
        Result<String> refused = new Result<>();
        // Waits for init of app 30003 to answer; the login after it shows the not-initialised
        // toast and opens no dialog.
        WyGame.init("30003", "key-30003", activity, refused);
        until("init refused", refused::done);
        WyGame.login(activity, result);
        assertEquals(string("wy_un_init"), ShadowToast.getTextOfLatestToast());
        assertNull(find("content_fl"));

        SdkSession.init(activity, standIns, "10001");
        // A second login while the first dialog is open gets the retry toast, and the first dialog
        // stays.
        WyGame.login(activity, result);
        WyGame.login(activity, new Result<>());
        assertEquals(string("wy_logging_please_retry"), ShadowToast.getTextOfLatestToast());
        assertNotNull(find("visitor_login_iv"));
    }
}
