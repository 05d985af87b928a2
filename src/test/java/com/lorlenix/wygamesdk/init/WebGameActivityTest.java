/*
 * Opens WebGameActivity on a game URL and drives the page's WyGameSdk JavaScript interface as the
 * page's script would. The activity is started either by SDK init, from a web_game action in the
 * app's config, or from an Intent with a webGameUrl extra. Answers go back to the page as loaded
 * javascript: URLs, so the tests read the WebView shadow's last loaded URL to see each callback.
 * Covered are login, role commit, link handling, account switch, a cancelled pay and the back
 * key's exit prompt. tearDown closes any pay dialog and resets the web-game fields of
 * GlobalConfig.
 */
package com.lorlenix.wygamesdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static standin.SdkSession.click;
import static standin.SdkSession.find;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.utils.ResUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import standin.GameServer;
import standin.SdkSession;
import standin.StandInRule;

// The SDK's web-game screen and the WyGameSdk bridge its page calls.
@RunWith(RobolectricTestRunner.class)
public class WebGameActivityTest {
    private static final String GAME = "https://api.host-one.example/game/index.html";
    @Rule
    public final StandInRule standIns = new StandInRule();
    private WebGameActivity game;
    private ShadowWebView web;

    @After
    public void tearDown() {
        SdkManager.closePayDialog();
        SdkSession.end();
        GlobalConfig.isWebGame = false;
        GlobalConfig.webGameUrl = "";
    }

    /**
     * Builds the activity from the intent and checks that it loaded the game URL. It returns the
     * object registered under WyGameSdk, which is what the page's script calls.
     */
    private WebGameActivity.JsBridge open(Intent intent) {
        game = Robolectric.buildActivity(WebGameActivity.class, intent).setup().get();
        web = shadowOf((WebView) game.findViewById(ResUtils.getResId("web_game_view", "id")));
        assertEquals(GAME, web.getLastLoadedUrl());
        return (WebGameActivity.JsBridge) web.getJavascriptInterface("WyGameSdk");
    }

    private static String string(String name) {
        return ResUtils.getString(ResUtils.getResId(name, "string"));
    }

    @Test
    public void initOpensTheWebGameWhosePageLogsInCommitsItsRoleAndSwitchesAccount() throws Exception {
        // An init action of type web_game makes init start WebGameActivity from the launcher; the
        // started Intent is then taken from the launcher's shadow.
        JsonObject action = new JsonObject();
        action.addProperty("type", "web_game");
        action.addProperty("url", GAME);
        standIns.server().app("10001").actions.add(action);
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        SdkSession.init(launcher, standIns, "10001");
        WebGameActivity.JsBridge page = open(shadowOf(launcher).getNextStartedActivity());

        // wyLogin opens the SDK's login dialog, and the guest path is clicked through as a user
        // would.
        page.wyLogin();
        click("visitor_login_iv");
        click("wy_visitor_login_btn");
        // The agreement page can show after the guest login; when it does, back_login closes it
        // before the test waits for the login callback.
        StandInRule.idleUntil("login", () -> web.getLastLoadedUrl().startsWith("javascript:") || find("wy_user_agreement_tv") != null);
        if (find("wy_user_agreement_tv") != null) {
            click("back_login");
        }
        StandInRule.idleUntil("login callback", () -> web.getLastLoadedUrl().startsWith("javascript:"));
        GameServer.Account guest = standIns.server().account(GlobalConfig.uid);
        // The login answer is loaded as a call to wyLogin_Success_Callback, with the uid and token
        // in single quotes.
        assertEquals("javascript:wyLogin_Success_Callback('" + guest.uid + "','" + guest.token + "')", web.getLastLoadedUrl());

        // The page sends role and user as one JSON string; the server's role call carries role.id,
        // role.server and user.id taken from it.
        page.wyCommitRoleInfo("{\"role\":{\"id\":\"r9\",\"name\":\"剑客\",\"level\":\"8\",\"server\":\"s2\"},\"user\":{\"id\":\"" + guest.uid + "\"}}");
        GameServer.Call role = standIns.server().await("role", 5000);
        assertEquals("r9", role.get("role.id"));
        assertEquals("s2", role.get("role.server"));
        assertEquals(guest.uid, role.get("user.id"));

        // the game's own site stays in the view, another site opens in the browser
        WebView view = game.findViewById(ResUtils.getResId("web_game_view", "id"));
        // shouldOverrideUrlLoading returns false for a page on the game's host, so the WebView
        // loads it. It returns true for any other host, and instead starts an activity whose data
        // is that URL.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(view, "https://api.host-one.example/game/level2.html"));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "https://other.example/"));
        assertEquals("https://other.example/", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // Switching account clears the token and shows the switch page with its account_tv.
        page.wySwitchAccount();
        assertEquals("", GlobalConfig.token);
        assertNotNull(find("account_tv"));
    }

    @Test
    public void thePagesPayIsAnsweredByWyPayCallbackAndBackAsksToExit() throws Exception {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        SdkSession.init(launcher, standIns, "10001");
        // Opened directly from an Intent, so no web_game action is needed in the config.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebGameActivity.class).putExtra("webGameUrl", GAME);
        WebGameActivity.JsBridge page = open(intent);
        String uid = SdkSession.guestLogin(game).getUid();

        // wyPay takes order and user as one JSON string; the server's order call carries its
        // amount and cp_order_id before the list of pay methods shows.
        page.wyPay("{\"order\":{\"amount\":\"6\",\"item\":\"60 钻石\",\"item_id\":\"gem60\",\"cp_order_id\":\"cp-1\",\"server\":\"s1\"},\"user\":{\"id\":\"" + uid + "\"}}");
        StandInRule.idleUntil("pay methods", () -> find("wy_pay_list_view") != null);
        GameServer.Call order = standIns.server().last("order");
        assertEquals("6", order.get("order.amount"));
        assertEquals("cp-1", order.get("order.cp_order_id"));
        click("close_pay_iv");
        // Closing the pay list reports the cancel to the page through wyPay_Callback, carrying the
        // already-cancel text.
        assertEquals("javascript:wyPay_Callback('" + string("already_cancel_pay") + "')", web.getLastLoadedUrl());

        // The back key does not leave at once; it shows the exit prompt, which is then cancelled.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(string("are_you_sure_quit_game"), ((TextView) find("wy_common_dialog_msg")).getText().toString());
        click("wy_common_dialog_cancel");
    }
}
