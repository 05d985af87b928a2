package com.zalnevex.hyrbird.game;

import static com.zalnevex.hyrbird.game.GameScreenTest.launch;
import static com.zalnevex.hyrbird.game.GameScreenTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SdkSession.click;
import static standin.SdkSession.find;

import android.os.Looper;

import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.pengyouwan.sdk.web.PYWH5Plamform;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;
import standin.SdkSession;
import standin.StandInRule;

// The page reaches WyGame through the AndroidPengYouWan bridge and gets its answers as
// javascript:window.H5Sdk.callback(code,'json'); after init, back runs the SDK's exit.
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    @Rule
    public final StandInRule standIns = new StandInRule();
    private X5MainActivity game;
    private PYWH5Plamform page;

    @After
    public void tearDown() {
        SdkManager.closePayDialog();
        SdkSession.end();
    }

    private String answer() {
        // The page's answers arrive as javascript: URLs loaded into the WebView, so the last URL
        // loaded is the latest answer.
        return shadowOf(web(game)).getLastLoadedUrl();
    }

    private static String string(String name) {
        return ResUtils.getString(ResUtils.getResId(name, "string"));
    }

    private void init(String appId) throws Exception {
        game = launch(standIns, X5MainActivity.class);
        page = (PYWH5Plamform) shadowOf(web(game)).getJavascriptInterface("AndroidPengYouWan");
        page.init(appId);
        // First advances the main looper's clock four seconds, so delayed work posted during init
        // runs before the wait for the callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        StandInRule.idleUntil("init answer", () -> answer().startsWith("javascript:window.H5Sdk.callback("));
    }

    @Test
    public void pageInitsWithTheAddressKeyLogsInAndCommitsItsRole() throws Exception {
        standIns.server().app("10001");
        init("10001");
        // Code 16 is the init success answer. It carries the key that init also stores in
        // GlobalConfig.appSecret, checked on the next line.
        assertEquals("javascript:window.H5Sdk.callback(16,'{\"msg\":\"" + string("wy_init_success")
                + "\",\"key\":\"key-10001\",\"departmentCode\":\"2\"}')", answer());
        assertEquals("key-10001", GlobalConfig.appSecret);

        page.login();
        click("visitor_login_iv");
        click("wy_visitor_login_btn");
        // Login may first show a user agreement screen, so the wait ends on either the login
        // answer or that screen. back_login leaves the agreement screen when it appears.
        StandInRule.idleUntil("login", () -> answer().startsWith("javascript:window.H5Sdk.callback(1,") || find("wy_user_agreement_tv") != null);
        if (find("wy_user_agreement_tv") != null) {
            click("back_login");
        }
        StandInRule.idleUntil("login answer", () -> answer().startsWith("javascript:window.H5Sdk.callback(1,"));
        // The guest account is looked up by the uid the SDK stored, so the expected uid and token
        // come from the server's own record.
        GameServer.Account guest = standIns.server().account(GlobalConfig.uid);
        assertEquals("javascript:window.H5Sdk.callback(1,'{\"uid\":\"" + guest.uid + "\",\"token\":\"" + guest.token + "\"}')", answer());

        page.commitRoleInfo("{\"role\":{\"id\":\"r9\",\"name\":\"剑客\",\"level\":\"8\",\"server\":\"s2\"},\"user\":{\"id\":\"" + guest.uid + "\"}}");
        // The role commit is sent in the background, so the test waits up to 5000 ms for the role
        // request.
        assertEquals("r9", standIns.server().await("role", 5000).get("role.id"));
    }

    @Test
    public void pagePaysAndBackAfterInitRunsTheSdkExit() throws Exception {
        standIns.server().app("10001");
        init("10001");
        // Logs in through the session helper rather than the page, since this test only needs a
        // uid for the order.
        String uid = SdkSession.guestLogin(game).getUid();

        page.pay("{\"order\":{\"amount\":\"6\",\"item\":\"60 钻石\",\"item_id\":\"gem60\",\"cp_order_id\":\"cp-1\",\"server\":\"s1\"},\"user\":{\"id\":\"" + uid + "\"}}");
        StandInRule.idleUntil("pay methods", () -> find("wy_pay_list_view") != null);
        assertEquals("cp-1", standIns.server().last("order").get("order.cp_order_id"));
        click("close_pay_iv");
        // Cancelling the pay window answers code 5 with the cancel text.
        assertEquals("javascript:window.H5Sdk.callback(5,'{\"msg\":\"" + string("already_cancel_pay") + "\"}')", answer());

        // After init, back brings up the SDK's exit dialog, and confirming it finishes the
        // activity.
        game.onBackPressed();
        click("wy_common_dialog_sure");
        assertTrue(game.isFinishing());
    }

    @Test
    public void anUnknownGameIsAnsweredInitFail() throws Exception {
        init("20002");
        assertEquals("javascript:window.H5Sdk.callback(17,'{\"msg\":\"应用不存在: 20002\"}')", answer());
    }
}
