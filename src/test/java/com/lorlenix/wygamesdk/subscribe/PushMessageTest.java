/*
 * Drives the SDK's push-message handling end to end under Robolectric. Each test logs a guest in
 * and lets the login response's subscribe action connect the MQTT client to the broker. It then
 * publishes JSON on the app-wide topic or the per-user topic and checks what the SDK shows or
 * does. setUp and tearDown bracket every test by waiting on the broker's connect, subscribe and
 * disconnect events, so a test body starts only once both subscriptions exist. The helpers publish
 * one message and idle the main looper until its visible effect appears, then hand back the
 * dialog, web view or marquee.
 */
package com.lorlenix.wygamesdk.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.download.DownloadService;
import com.lorlenix.wygamesdk.subscribe.Marquee.BarrageView;
import com.lorlenix.wygamesdk.subscribe.MqttLibs.connect.MqttManager;
import com.lorlenix.wygamesdk.utils.ResUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import standin.Broker;
import standin.SdkSession;
import standin.StandInRule;

// Push messages, published on an in-process broker to the topics the subscribe endpoint gives the account.
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * APP is the app id passed to the session and built into every topic; ALL is the topic shared
     * by the whole app, while each account also gets its own topic under the same prefix.
     */
    private static final String APP = "10010", ALL = "wy/10010/all";
    @Rule
    public final StandInRule standIns = new StandInRule();
    private ActivityController<Activity> controller;
    private Activity activity;
    private Broker broker;
    /**
     * Set per test from the guest login: a uid of "123" gives client "wy_123" and userTopic
     * "wy/10010/user/123", the names the broker reports in its events.
     */
    private String uid, client, userTopic;

    @Before
    public void setUp() throws Exception {
        broker = Broker.start(standIns.server());
        // Queues a subscribe action in the login response, so logging in is what makes the SDK
        // call the subscribe endpoint and connect; without it no connect event would come and
        // setUp would wait in vain.
        standIns.server().app(APP).loginActions.add(JsonParser.parseString("{\"type\":\"subscribe\",\"force\":\"0\"}"));
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        SdkSession.init(activity, standIns, APP);
        uid = SdkSession.guestLogin(activity).getUid();
        client = "wy_" + uid;
        userTopic = "wy/" + APP + "/user/" + uid;
        // Each wait names one broker event, connect first and then the two subscriptions, so a
        // test body never publishes before the client is listening on both topics.
        await("connect " + client + " " + uid);
        await("subscribe " + client + " " + ALL);
        await("subscribe " + client + " " + userTopic);
    }

    @After
    public void tearDown() throws Exception {
        // Read before logout, because logout disconnects the client; tests that end already
        // disconnected (logout, offline with no retry) must skip the disconnect wait or it would
        // never be met.
        boolean connected = MqttManager.getInstance().isConneect();
        WyGame.logout();
        if (connected) {
            await("disconnect " + client);
        }
        // Tests that stop the activity leave this static flag false, so it is reset before the
        // next test logs in.
        WyGame.isForeground = true;
        SdkSession.end();
        broker.stop();
    }

    private void await(String event) throws Exception {
        // Idles the main looper until the broker has the named event, which lets callbacks posted
        // to the main thread by the MQTT client run while waiting.
        StandInRule.idleUntil(event, () -> broker.take(event));
    }

    // moves the clock a frame at a time
    private static void idleFor(long millis) {
        // Steps of 16 ms from zero up to below millis, so idleFor(20) advances two steps (32 ms)
        // and idleFor(1000) advances 63 steps (1008 ms).
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private Dialog alert(String json) throws Exception {
        // The dialog shown before publishing is kept so the wait needs a different, showing
        // dialog; a dialog left from an earlier alert is not mistaken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        broker.publish(userTopic, json);
        StandInRule.idleUntil("alert", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static TextView view(Dialog dialog, String id) {
        return dialog.findViewById(ResUtils.getResId(id, "id"));
    }

    private WebView popup(String json) throws Exception {
        broker.publish(ALL, json);
        // Popups go on the app-wide topic; the wait ends once a view with the popup web view id is
        // in the session's views.
        StandInRule.idleUntil("popup", () -> SdkSession.find("wy_mqtt_web_wv") != null);
        return (WebView) SdkSession.find("wy_mqtt_web_wv");
    }

    private List<BarrageView> marquees(View v, List<BarrageView> found) {
        // Only shown BarrageViews count, and the search does not descend into one; hidden or
        // finished marquees are skipped, so a new message can be told apart from an old one.
        if (v instanceof BarrageView && v.isShown()) {
            found.add((BarrageView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                marquees(((ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }

    private BarrageView marquee(String json) throws Exception {
        broker.publish(ALL, json);
        View root = activity.findViewById(android.R.id.content);
        // Exactly one shown marquee must be present, which also ensures a previous marquee has
        // left before the new one is returned.
        StandInRule.idleUntil("marquee", () -> marquees(root, new ArrayList<>()).size() == 1);
        // Moves the clock two frame steps so the marquee gets frames before it is drawn; in the
        // marquee test the choreographer is paused and frames come only from here.
        idleFor(20);
        return marquees(root, new ArrayList<>()).get(0);
    }

    private static ShadowCanvas drawn(BarrageView v) {
        // A fresh Canvas per call keeps its history to this one draw, so index 0 is always the
        // current text and band, not an earlier frame.
        Canvas canvas = new Canvas();
        v.draw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void subscribesAfterLoginLeavesTheUserTopicInTheBackgroundAndDisconnectsOnLogout() throws Exception {
        // Stopping the activity and telling the SDK it stopped drops only the user topic; the
        // app-wide subscription is not awaited again on resume, only the user topic is.
        controller.pause().stop();
        WyGame.onStop(activity);
        await("unsubscribe " + client + " " + userTopic);
        controller.start().resume();
        WyGame.onResume(activity);
        await("subscribe " + client + " " + userTopic);

        WyGame.logout();
        await("disconnect " + client);
        // tearDown sees this false and so does not wait for a second disconnect.
        assertFalse(MqttManager.getInstance().isConneect());
    }

    @Test
    public void aLostConnectionIsMadeAgainThroughTheSubscribeEndpoint() throws Exception {
        // A fresh broker on the same server drops the client's connection; the count of two
        // subscribe calls shows the reconnect went back through the endpoint rather than reusing
        // the old session.
        broker.stop();
        broker = Broker.start(standIns.server());
        idleFor(2000);
        await("connect " + client + " " + uid);
        await("subscribe " + client + " " + userTopic);
        assertEquals(2, standIns.server().calls("subscribe").size());
    }

    @Test
    public void marqueeScrollsInItsStyleAndLeavesWhenDoneOrInTheBackground() throws Exception {
        String json = "{\"type\":\"marquee\",\"message\":\"全服公告\",\"speed\":\"100\",\"count\":\"1\",\"position\":\"top\","
                + "\"direction\":\"left\",\"style\":{\"text\":{\"color\":\"#FF0000\",\"font\":{\"size\":\"20\"}},"
                + "\"background\":{\"color\":\"#0000FF\",\"alpha\":\"0.5\"}}}";
        // frames come only as the test moves the clock (else one idle runs a whole animation)
        ShadowChoreographer.setPaused(true);
        BarrageView barrage = marquee(json);
        ShadowCanvas.TextHistoryEvent text = drawn(barrage).getDrawnTextEvent(0);
        ShadowCanvas.RectPaintHistoryEvent band = drawn(barrage).getDrawnRect(0);
        assertEquals("全服公告", text.text);
        assertEquals(Color.RED, text.paint.getColor());
        assertEquals(20f, text.paint.getTextSize(), 0.01);
        assertEquals(0x0000FF, band.paint.getColor() & 0xFFFFFF);
        // An alpha of 0.5 becomes 0.5 × 255 = 127.5, rounded to 128; the colour check above masks
        // off the alpha byte so only the blue channel is compared.
        assertEquals(128, band.paint.getAlpha());
        // Position "top" puts the band at y = 0.
        assertEquals(0f, band.top, 0);
        idleFor(1000);
        // Speed 100 moves the text about 100 pixels left per second, so after 1008 ms x has
        // dropped by roughly 100, within 5 pixels.
        assertEquals(text.x - 100, drawn(barrage).getDrawnTextEvent(0).x, 5);
        // At 100 pixels per second each pixel takes 10 ms, so view width plus text width times 10
        // is long enough for the text to cross the whole view and leave, with count 1 giving a
        // single pass.
        idleFor((long) ((barrage.getWidth() + text.paint.measureText("全服公告")) * 10));
        assertEquals(View.GONE, barrage.getVisibility());

        barrage = marquee(json);
        // A second marquee is removed when the app goes to the background, not just hidden: it is
        // both gone and detached from the window.
        controller.pause().stop();
        WyGame.onStop(activity);
        idleFor(100);
        assertEquals(View.GONE, barrage.getVisibility());
        assertFalse(barrage.isAttachedToWindow());
    }

    @Test
    public void alertButtonsActAsTheyAreToldAndPopupOpensItsPageUntilClosed() throws Exception {
        String json = "{\"type\":\"alert\",\"title\":\"维护公告\",\"message\":\"今晚22点停服维护\",\"buttons\":["
                + "{\"label\":\"知道了\",\"click\":{\"action\":\"close\"}},"
                + "{\"label\":\"查看详情\",\"click\":{\"action\":\"jump\",\"url\":\"https://api.host-one.example/notice\"}},"
                + "{\"label\":\"退出游戏\",\"click\":{\"action\":\"exit\"}}]}";
        Application app = RuntimeEnvironment.getApplication();
        Dialog dialog = alert(json);
        assertEquals("维护公告", view(dialog, "wy_my_dialog_title_tv").getText().toString());
        assertEquals("今晚22点停服维护", view(dialog, "wy_my_dialog_content_tv").getText().toString());
        assertEquals("知道了", view(dialog, "wy_my_dialog_button1_tx").getText().toString());
        // The close button only dismisses; no activity is started.
        view(dialog, "wy_my_dialog_button1_tx").performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        dialog = alert(json);
        assertEquals("查看详情", view(dialog, "wy_my_dialog_button2_back_tx").getText().toString());
        // The jump button opens its url with an ACTION_VIEW intent.
        view(dialog, "wy_my_dialog_button2_back_tx").performClick();
        Intent jump = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, jump.getAction());
        assertEquals("https://api.host-one.example/notice", jump.getDataString());

        dialog = alert(json);
        assertEquals("退出游戏", view(dialog, "wy_my_dialog_button3_tx").getText().toString());
        view(dialog, "wy_my_dialog_button3_tx").performClick();
        // The exit button kills the app's own process, which Robolectric records instead of ending
        // the test.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // a size that is no number opens nothing
        broker.publish(ALL, "{\"type\":\"popup\",\"url\":\"https://api.host-one.example/popup/bad\",\"style\":{\"width\":\"wide\"}}");
        // Only the gift popup is awaited, so the malformed one published just before must not have
        // opened a view of its own under the same id.
        WebView page = popup("{\"type\":\"popup\",\"url\":\"https://api.host-one.example/popup/gift\",\"close_button\":\"1\","
                + "\"style\":{\"width\":\"300\",\"height\":\"200\"}}");
        assertEquals("https://api.host-one.example/popup/gift", shadowOf(page).getLastLoadedUrl());
        // The width is set on the web view's parent container, not on the web view itself.
        assertEquals(300, ((View) page.getParent()).getLayoutParams().width);
        // the popup's own site stays in the view, another site opens in the browser
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://api.host-one.example/popup/more"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example/"));
        assertEquals("http://other.example/", shadowOf(app).getNextStartedActivity().getDataString());
        // The SDK's own scheme with action=close removes the popup; after 100 ms the view id is no
        // longer found.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "wysdk://popup_web_view?action=close");
        idleFor(100);
        assertNull(SdkSession.find("wy_mqtt_web_wv"));
    }

    @Test
    public void offlineDisconnectsAndComesBackAfterItsRetrySeconds() throws Exception {
        // Retry "1" disconnects now and reconnects after one second, which the 1008 ms idle
        // covers.
        broker.publish(userTopic, "{\"type\":\"offline\",\"retry\":\"1\"}");
        await("disconnect " + client);
        idleFor(1000);
        await("connect " + client + " " + uid);
        await("subscribe " + client + " " + userTopic);

        broker.publish(userTopic, "{\"type\":\"offline\",\"retry\":\"0\"}");
        await("disconnect " + client);
        // Retry "0" disconnects with no reconnect: across more than six seconds the client stays
        // down, and the endpoint was called only for the login and the retry "1" reconnect.
        idleFor(3000);
        // The sleep gives real time between the two idles, so work on threads other than the main
        // looper has a chance to land before the final checks.
        Thread.sleep(300); // time for a wrong reconnect to show
        idleFor(3000);
        assertFalse(MqttManager.getInstance().isConneect());
        assertEquals(2, standIns.server().calls("subscribe").size());
    }

    @Test
    public void systemPostsANotificationAndUcenterAndRedDotMarkTheFloatBall() throws Exception {
        NotificationManager notices = activity.getSystemService(NotificationManager.class);
        broker.publish(userTopic, "{\"type\":\"system\",\"title\":\"限时活动\",\"message\":\"登录领取礼包\","
                + "\"icon_url\":\"https://api.host-one.example/icon.png\"}");
        StandInRule.idleUntil("notification", () -> shadowOf(notices).getAllNotifications().size() == 1);
        Notification n = shadowOf(notices).getAllNotifications().get(0);
        assertEquals("限时活动", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("登录领取礼包", n.extras.getString(Notification.EXTRA_TEXT));

        // without an icon the code clears the notices and posts none
        broker.publish(userTopic, "{\"type\":\"system\",\"title\":\"限时活动\",\"message\":\"无图标\"}");
        // The red dot is published after the icon-less notice and awaited, so by the time it shows
        // the notice before it should be handled and the notification list can be checked.
        broker.publish(userTopic, "{\"type\":\"red_dot\",\"action\":\"show\"}");
        View left = activity.findViewById(ResUtils.getResId("wy_read_left_view", "id"));
        View right = activity.findViewById(ResUtils.getResId("wy_read_right_view", "id"));
        StandInRule.idleUntil("red dot", () -> left.getVisibility() == View.VISIBLE || right.getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(notices).getAllNotifications().isEmpty());

        String center = "https://api.host-one.example/user/center?tab=gift";
        broker.publish(userTopic, "{\"type\":\"ucenter\",\"action\":\"open\",\"url\":\"" + center + "\"}");
        StandInRule.idleUntil("user centre", () -> SdkSession.find("float_ball_wv") != null);
        // The ucenter message loads its url into the float ball's web view, which a later close
        // message removes.
        assertEquals(center, shadowOf((WebView) SdkSession.find("float_ball_wv")).getLastLoadedUrl());
        broker.publish(userTopic, "{\"type\":\"ucenter\",\"action\":\"close\"}");
        StandInRule.idleUntil("user centre closed", () -> SdkSession.find("float_ball_wv") == null);
    }

    @Test
    public void aPopupsDownloadLinkFetchesTheApkAndHandsItToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Points the public download folder at the shadow's external storage, so the download gets
        // a destination path the test can write to.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        WebView page = popup("{\"type\":\"popup\",\"url\":\"https://api.host-one.example/popup/gift\",\"is_alpha\":\"1\"}");
        // is_alpha "1" makes the popup's background fully transparent.
        assertEquals(0, page.getBackground().getAlpha());
        String apkUrl = "https://api.host-one.example/download/jjdw.apk";
        // The open_other scheme carries the apk url after its prefix and starts DownloadService;
        // Robolectric only records started services, so the service is built and started with that
        // intent by hand.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "wysdk://open_other/" + apkUrl);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);

        // the system's download manager: fetches the queued address to its destination and reports it done
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        StandInRule.idleUntil("download queued", () -> shadowOf(downloads).getRequestCount() == 1);
        Cursor c = downloads.query(new DownloadManager.Query());
        c.moveToFirst();
        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        c.close();
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        assertEquals(apkUrl, request.getUri().toString());
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        // A failed download must not start the installer; the same completion broadcast is then
        // sent again with a successful status.
        request.setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(done);
        idleFor(100);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Fetches the real file to the request's destination, standing in for the download
        // manager's own fetch.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(apkUrl).build()).execute()) {
            Files.write(new File(request.getDestination().getPath()).toPath(), r.body().bytes());
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(done);
        idleFor(100);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent reads the apk through a content URI with a read grant, and starts
        // as a new task because it is launched from outside an activity.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags());
        assertEquals("content://com.xxgame.jjdw.fileprovider/download/Download/jjdw.apk", install.getDataString());
    }

    @Test
    public void malformedMessagesAreLoggedAndIgnored() throws Exception {
        // Three bad messages: text that is not JSON, an unknown type, and an offline retry that is
        // not a number.
        broker.publish(ALL, "维护中");
        broker.publish(ALL, "{\"type\":\"weather\"}");
        broker.publish(userTopic, "{\"type\":\"offline\",\"retry\":\"soon\"}");
        // A valid alert still shows afterwards, so the handler survived the bad input; the retry
        // "soon" message caused no disconnect.
        Dialog dialog = alert("{\"type\":\"alert\",\"title\":\"仍在线\",\"buttons\":[{\"label\":\"好\",\"click\":{\"action\":\"close\"}}]}");
        assertEquals("仍在线", view(dialog, "wy_my_dialog_title_tv").getText().toString());
        assertTrue(MqttManager.getInstance().isConneect());
        assertFalse(broker.events().contains("disconnect " + client));
        // The non-JSON message is logged under the MqttManager tag with its topic and the parse
        // exception.
        assertTrue(ShadowLog.getLogsForTag("MqttManager").stream()
                .anyMatch(l -> l.msg.contains(ALL) && l.throwable instanceof JsonSyntaxException));
    }
}
