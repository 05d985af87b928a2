/*
 * Drives the JsInterface object that the sidebar's WebView exposes as WyGameSdk. After init and a
 * guest login, its getters must mirror the session and getServices must open a browser. coinPay
 * must place a coin order and report a cancelled payment back to the page. After logout, the same
 * object answers an empty token and refuses to pay.
 */
package com.lorlenix.wygamesdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SdkSession.click;
import static standin.SdkSession.find;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.utils.ResUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;
import standin.SdkSession;
import standin.StandInRule;

// The WyGameSdk bridge the sidebar and popup pages get.
@RunWith(RobolectricTestRunner.class)
public class JsInterfaceTest {
    @Rule
    public final StandInRule standIns = new StandInRule();

    @After
    public void tearDown() {
        // The pay dialog and the sidebar are reached through static methods, so they are closed
        // explicitly after each test before the session ends.
        SdkManager.closePayDialog();
        FloatingMagnetView.removeFloatBallSidebar();
        SdkSession.end();
    }

    private static String string(String name) {
        // Looks strings up by resource name, so the expectations follow the SDK's own text
        // resources rather than hard-coded copies.
        return ResUtils.getString(ResUtils.getResId(name, "string"));
    }

    @Test
    public void thePageReadsTheSessionAndCoinPaysThroughWyGame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkSession.init(activity, standIns, "10001");
        LoginInfo user = SdkSession.guestLogin(activity);
        // the bridge of the user centre's page
        FloatingMagnetView.initFloatBallSidebar("");
        WebView centre = (WebView) find("float_ball_wv");
        // Takes the object from the WebView's registered interfaces, so the test calls the same
        // instance the page would.
        JsInterface page = (JsInterface) shadowOf(centre).getJavascriptInterface("WyGameSdk");

        assertEquals(user.getToken(), page.getToken());
        assertEquals(user.getUid(), page.getUid());
        assertEquals(String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode), page.getVersionCode());
        // The page gets the API base with its trailing slash. The services link checked below is
        // that base plus service.
        assertEquals("https://api.host-one.example/", page.getApiUrl());
        assertTrue(page.isApkInstall(activity.getPackageName()));
        assertFalse(page.isApkInstall("com.example.absent"));
        page.getServices();
        // getServices starts an ACTION_VIEW intent with the services address rather than loading
        // it inside the WebView.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://api.host-one.example/service", browser.getDataString());

        // The order JSON names the logged-in uid. The amount and item_id are read back from the
        // coin_order request the server records.
        String coins = "{\"order\":{\"amount\":\"10\",\"item\":\"100 元宝\",\"item_id\":\"coin100\"},\"user\":{\"id\":\"" + user.getUid() + "\"}}";
        page.coinPay(coins);
        // coinPay does not show the pay window at once, so the main looper is idled until the list
        // of pay methods appears.
        StandInRule.idleUntil("pay methods", () -> find("wy_pay_list_view") != null);
        GameServer.Call order = standIns.server().last("coin_order");
        assertEquals("10", order.get("order.amount"));
        assertEquals("coin100", order.get("order.item_id"));
        // Closing the pay window counts as a cancel: a pay_fail toast appears, then the page's
        // wyPay_Callback is loaded with the cancel text.
        click("close_pay_iv");
        assertEquals(string("pay_fail"), ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:wyPay_Callback('" + string("already_cancel_pay") + "')", shadowOf(centre).getLastLoadedUrl());

        WyGame.logout();
        // logout clears the token the bridge reports, and coinPay then stops at the login-first
        // toast.
        assertEquals("", page.getToken());
        page.coinPay(coins);
        assertEquals(string("please_login_first"), ShadowToast.getTextOfLatestToast());
    }
}
