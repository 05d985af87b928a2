package com.zalnevex.hyrbird.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlenix.wygamesdk.utils.ResUtils;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRule;

// The game screens load the address from the CDN, route the page's links, the pay page,
// back before init, the web cache.
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    /**
     * The address every launch expects the WebView to load. Its key parameter, key-10001, is the
     * value GameBridgeTest expects in the init answer.
     */
    static final String GAME = "https://localhost/jjdw/index.html?key=key-10001&channel=1";
    @Rule
    public final StandInRule standIns = new StandInRule();

    static <T extends Activity> T launch(StandInRule standIns, Class<T> type) throws Exception {
        standIns.cdn().gameUrl("jjdw", GAME);
        T activity = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
        // The address arrives off the main thread, so the wait polls until the WebView's last URL
        // is exactly GAME.
        StandInRule.idleUntil("game address", () -> GAME.equals(shadowOf(web(activity)).getLastLoadedUrl()));
        return activity;
    }

    // the system WebView: MainActivity's and H5Activity's own, the one the X5 WebView falls back to here
    static WebView web(Activity activity) {
        View view = activity.findViewById(ResUtils.getResId("pyw_webview", "id"));
        // getView unwraps the X5 wrapper; a plain WebView is cast directly.
        return view instanceof com.tencent.smtt.sdk.WebView ? (WebView) ((com.tencent.smtt.sdk.WebView) view).getView() : (WebView) view;
    }

    // what the WebView does when the page opens a link
    private static void open(Activity activity, String url) {
        WebView web = web(activity);
        // The override result is ignored. What counts is the activities and toasts it leaves
        // behind.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the page's HTTP subresources and file-scheme pages get no further than its own origin
    private static void assertPageKeptToItsOrigin(Activity activity) {
        WebSettings settings = web(activity).getSettings();
        // MIXED_CONTENT_NEVER_ALLOW blocks HTTP subresources on an HTTPS page. Both file-URL flags
        // being false stops file pages from reading other files or origins.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
    }

    private static int visibility(Activity activity, String id) {
        return activity.findViewById(ResUtils.getResId(id, "id")).getVisibility();
    }

    @Test
    public void x5ScreenLoadsTheAddressFromTheCdn() throws Exception {
        X5MainActivity activity = launch(standIns, X5MainActivity.class);
        // Exactly one request is made for the address: the jjdw text file under iosUrl.
        assertEquals(Arrays.asList("/iosUrl/jjdw.txt"), standIns.cdn().paths());
        // Once the address is loaded, the progress bar and the mask are both hidden.
        assertEquals(View.GONE, visibility(activity, "pyw_progress"));
        assertEquals(View.GONE, visibility(activity, "pyw_iv_mask"));
        assertNotNull(shadowOf(web(activity)).getJavascriptInterface("AndroidPengYouWan"));
        assertPageKeptToItsOrigin(activity);
    }

    @Test
    public void anAddressThatDoesNotDecryptToasts() throws Exception {
        // Here the body is valid Base64 but does not decrypt to an address. The screen toasts and
        // leaves the mask visible.
        standIns.cdn().body("jjdw", "bm90IGFuIGFkZHJlc3M=");
        X5MainActivity activity = Robolectric.buildActivity(X5MainActivity.class).setup().get();
        StandInRule.idleUntil("toast", () -> "游戏地址不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, visibility(activity, "pyw_iv_mask"));

        // an error page in place of the address, on either screen
        standIns.cdn().body("jjdw", "Forbidden");
        // Each screen is built in turn, with toasts reset between them, so each wait sees only its
        // own toast.
        for (Class<? extends Activity> type : Arrays.asList(X5MainActivity.class, MainActivity.class)) {
            ShadowToast.reset();
            Robolectric.buildActivity(type).setup();
            StandInRule.idleUntil("toast", () -> "游戏地址不正确".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void leavingBeforeTheAddressArrivesLeavesTheAppRunning() throws Exception {
        standIns.cdn().gameUrl("jjdw", GAME);
        // Delaying the CDN answer by 500 ms keeps the address in flight while the activity is
        // created and then destroyed at once.
        standIns.cdn().delay(500);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Crashes on any thread are collected instead of ending the run; the earlier handler is
        // put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // back at once, while the address is on its way
            ActivityController<X5MainActivity> game = Robolectric.buildActivity(X5MainActivity.class).create().destroy();
            StandInRule.idleUntil("address request", () -> !standIns.cdn().paths().isEmpty());
            // 1500 ms is longer than the 500 ms delay, so the late answer has arrived. Idling the
            // looper then runs whatever it posted to the destroyed screen.
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(), crashes);
            // The destroyed screen never loads the address.
            assertNull(shadowOf(web(game.get())).getLastLoadedUrl());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void systemWebViewScreenLoadsTheAddressFromTheCdn() throws Exception {
        MainActivity activity = launch(standIns, MainActivity.class);
        assertEquals(View.GONE, visibility(activity, "pyw_iv_mask"));
        assertNotNull(shadowOf(web(activity)).getJavascriptInterface("AndroidPengYouWan"));
        assertPageKeptToItsOrigin(activity);
        // a chat link with no page to open is taken and opens nothing
        open(activity, "mqqwpa://im/chat?chat_type=wpa&uin=10001");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pageLinksOpenThePayPageOrJoinTheQqGroup() throws Exception {
        X5MainActivity game = launch(standIns, X5MainActivity.class);
        String chat = "https://localhost/pay/qq?order=1";
        // The chat link's url parameter is decoded and opened in H5Activity, started for a result.
        open(game, "mqqwpa://im/chat?chat_type=wpa&url=" + URLEncoder.encode(chat, "UTF-8"));
        IntentForResult h5 = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(H5Activity.class.getName(), h5.intent.getComponent().getClassName());
        assertEquals(chat, h5.intent.getStringExtra("url"));
        open(game, "mqqwpa://im/chat?chat_type=wpa&uin=10001");
        // A chat link without a url parameter starts nothing.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        open(game, "https://localhost/pay/wx_checkout?order=2");
        // A pay path on the game's own host also opens H5Activity, with the link as its url extra.
        assertEquals("https://localhost/pay/wx_checkout?order=2", shadowOf(game).getNextStartedActivityForResult().intent.getStringExtra("url"));

        open(game, "pywapp://qqgroup/QKEY");
        // The group key ends the started intent's data as the URL-encoded pair k=QKEY.
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().endsWith("k%3DQKEY"));
        // checkActivities(true) makes startActivity fail when no activity matches, so the same
        // link now ends in the install-QQ toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        open(game, "pywapp://qqgroup/QKEY");
        assertEquals("请先安装qq", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payPageHandsPayLinksToTheSystemAndBackClosesThePayWindow() throws Exception {
        X5MainActivity game = launch(standIns, X5MainActivity.class);
        open(game, "https://localhost/pay/wx_checkout?order=7");
        IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // Builds the pay page from the very intent the game started, so it loads that intent's url
        // extra.
        H5Activity pay = Robolectric.buildActivity(H5Activity.class, started.intent).setup().get();
        assertEquals("https://localhost/pay/wx_checkout?order=7", shadowOf(web(pay)).getLastLoadedUrl());

        // With no app to resolve the weixin or alipays links, each one produces its own toast
        // instead of starting anything.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        open(pay, "weixin://wap/pay?prepayid=7");
        assertEquals("请检查是否已安装新版微信", ShadowToast.getTextOfLatestToast());
        open(pay, "alipays://platformapi/startapp?appId=7");
        assertEquals("请检查是否已安装新版支付宝", ShadowToast.getTextOfLatestToast());

        pay.onBackPressed();
        assertTrue(pay.isFinishing());
        // Back finishes the pay page with result FINISH. Passing that result to the game makes it
        // tell the page to close its pay window.
        assertEquals(H5Activity.FINISH, shadowOf(pay).getResultCode());
        shadowOf(game).receiveResult(started.intent, H5Activity.FINISH, null);
        assertEquals("javascript:window.H5Sdk.closeWin('payWin')", shadowOf(web(game)).getLastLoadedUrl());
    }

    @Test
    public void thePagesStaticFilesAreFetchedOnceAndThenAnsweredFromTheCache() throws Exception {
        X5MainActivity game = launch(standIns, X5MainActivity.class);
        MockWebServer files = new MockWebServer();
        files.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request gets the same JSON body with a JSON content type.
                return new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"level\":1}");
            }
        });
        files.start();
        try {
            WebView web = web(game);
            WebViewClient client = shadowOf(web).getWebViewClient();
            String json = files.url("/res/level.json").toString();
            for (int i = 0; i < 2; i++) {
                // The client answers the JSON request itself: from the network the first time,
                // from the cache the second.
                WebResourceResponse response = client.shouldInterceptRequest(web, json);
                assertEquals("{\"level\":1}", new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));
            }
            // One network request over two fetches, plus one file under cache_path_name, shows the
            // second answer came from the cache.
            assertEquals(1, files.getRequestCount());
            assertEquals(1, new File(game.getCacheDir(), "cache_path_name").list().length);
            // The .swf URL gets null, so the WebView would load it itself, and the server sees no
            // new request.
            assertNull(client.shouldInterceptRequest(web, files.url("/res/intro.swf").toString()));
            assertEquals(1, files.getRequestCount());
        } finally {
            files.shutdown();
        }
    }

    @Test
    public void backBeforeInitAsksAndExits() throws Exception {
        X5MainActivity game = launch(standIns, X5MainActivity.class);
        // Back before any SDK init shows the app's own ExitDialog. Its positive button finishes
        // the screen once the looper runs.
        game.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }
}
