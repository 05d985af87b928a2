/*
 * Robolectric tests of the float ball that appears after a guest login, driven with synthetic
 * touch events and the WebView shadow. Each test logs in through SdkSession against the
 * StandInRule server and finds views by resource name through ResUtils. It then advances the main
 * looper with idle or StandInRule.idleUntil so that posted UI work runs before the asserts. The
 * cases cover docking to an edge, hiding for the pay page, the user-centre page with its error
 * retry, links caught by its WebViewClient, the notice dot and the test-env frame. tearDown clears
 * the sidebar, test frame, listener and session so nothing carries into the next test.
 */
package com.lorlenix.wygamesdk.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.utils.AppInfoUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.view.JsInterface;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.SdkSession;
import standin.StandInRule;

// The float ball after login, its sidebar (the user centre) and its links, notices, the test frame.
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    /**
     * Expected address of the user-centre page. The centre test compares the loaded address with
     * this plus the token and landscape=2 query.
     */
    private static final String CENTER = "https://api.host-one.example/user/center";
    @Rule
    public final StandInRule standIns = new StandInRule();
    private Activity activity;

    @Before
    public void setUp() {
        // Clears any ball still registered with SdkManager before the new activity is built, so
        // view() cannot find a ball from an earlier test.
        SdkManager.removeFloatBall();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The sidebar, test frame and switch-account listener are cleared explicitly.
        // WyGame.onDestroy and SdkSession.end then release the SDK before the next test.
        FloatingMagnetView.removeFloatBallSidebar();
        SdkManager.removeTestFrame();
        WyGame.setSwitchAccountListener(null);
        WyGame.onDestroy(activity);
        SdkSession.end();
    }

    private LoginInfo login() throws Exception {
        // Uses app id 10001, the app whose config the tests change before calling login.
        SdkSession.init(activity, standIns, "10001");
        LoginInfo user = SdkSession.guestLogin(activity);
        // Lets the posted ball creation run; lookups made right after login depend on it.
        idle();
        return user;
    }

    @Test
    public void ballDocksToTheNearerEdgeHalfHidesAndStepsAsideForThePayDialog() throws Exception {
        LoginInfo user = login();
        View ball = view("float_menu_main_ll");
        assertTrue(ball.isShown());
        assertNull(testFrame());

        int width = AppInfoUtils.getScreenWidth();
        // Drags from x=10 to 80 px short of the right edge, so the ball snaps flush right at x =
        // screenWidth - ballWidth.
        drag(ball, 10, width - 80);
        assertEquals(width - ball.getWidth(), ball.getX(), 0.5f);
        int hideWidth = (int) ResUtils.getDimension(ResUtils.getResId("float_ball_hide_width", "dimen"));
        // After a delay the ball narrows to float_ball_hide_width. idleUntil keeps advancing the
        // looper until the layout width equals that dimension.
        StandInRule.idleUntil("half-hidden ball", () -> ball.getLayoutParams().width == hideWidth);
        // Half-hidden means the narrowed ball sits flush with the root view's right edge: x =
        // rootWidth - hideWidth.
        assertEquals(ball.getRootView().getWidth() - hideWidth, ball.getX(), 0.5f);
        ImageView icon = (ImageView) view("floating_icon_iv");
        // The icon switches to the right-edge hidden drawable, checked by the resource id it was
        // created from.
        assertEquals(ResUtils.getResId("wy_iv_hide_right", "drawable"), shadowOf(icon.getDrawable()).getCreatedFromResId());

        SdkManager.hideFloatBall();
        assertFalse(ball.isShown());
        SdkManager.showFloatBall();
        assertTrue(ball.isShown());

        PaymentInfo payment = new PaymentInfo();
        payment.setCpBillNo("cp-1");
        payment.setOrderAmount("6");
        payment.setUid(user.getUid());
        payment.setSubject("60 钻石");
        payment.setServerId("s1");
        payment.setRoleId("r1");
        // Opening the pay page hides the ball, and closing it with close_pay_iv must show the ball
        // again.
        WyGame.pay(activity, payment, new SdkSession.Result<>());
        idle();
        assertFalse(ball.isShown());
        StandInRule.idleUntil("pay page", () -> SdkSession.find("close_pay_iv") != null);
        SdkSession.click("close_pay_iv");
        assertTrue(ball.isShown());

        // onDestroy takes the ball out of the activity, so after idling the lookup returns null.
        WyGame.onDestroy(activity);
        idle();
        assertNull(view("float_menu_main_ll"));
    }

    @Test
    public void noBallWhereTheConfigDisablesIt() throws Exception {
        // float_ball set to "0" in the app's init config means no ball view is added at login.
        standIns.server().app("10001").config.addProperty("float_ball", "0");
        login();
        assertNull(view("float_menu_main_ll"));
    }

    @Test
    public void tappingTheBallOpensTheUserCentreAndALoadErrorShowsRetry() throws Exception {
        LoginInfo user = login();
        WebView page = openCentre();
        // The centre is loaded with the logged-in user's token and landscape=2 appended as a
        // query.
        assertEquals(CENTER + "?token=" + user.getToken() + "&landscape=2", shadowOf(page).getLastLoadedUrl());
        // The page gets a JavaScript interface named WyGameSdk that must report the same uid and
        // token as the login.
        JsInterface sdk = (JsInterface) shadowOf(page).getJavascriptInterface("WyGameSdk");
        assertEquals(user.getUid(), sdk.getUid());
        assertEquals(user.getToken(), sdk.getToken());
        assertFalse(view("float_menu_main_ll").isShown());
        loaded(page);
        assertTrue(page.isShown());

        // the main page fails to load
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(CENTER) : method.getName().equals("isForMainFrame"));
        // The request proxy answers getUrl with the centre address and isForMainFrame with true;
        // every other method gets false. A main-frame error is reported here through the client.
        shadowOf(page).getWebViewClient().onReceivedError(page, request, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        // The page is hidden only once onPageFinished runs, which is why loaded is called between
        // the error and the check.
        loaded(page);
        assertFalse(page.isShown());
        // Tapping the error image reloads. A clean finish then shows the page again and removes
        // the retry view.
        SdkSession.click("float_ball_error_Iv");
        loaded(page);
        assertTrue(page.isShown());
        assertNull(SdkSession.find("float_ball_error_Iv"));
    }

    @Test
    public void copyCloseAndAppLinks() throws Exception {
        login();
        WebView page = openCentre();
        WebViewClient client = shadowOf(page).getWebViewClient();

        // A link starting with wy_copy_text carries percent-encoded text after that prefix. The
        // client consumes it (true), decodes the text, puts it on the clipboard and shows the
        // success toast.
        assertTrue(client.shouldOverrideUrlLoading(page, string("wy_copy_text") + "%E9%82%80%E8%AF%B7%E7%A0%81%20WY2024"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 WY2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(string("wy_copy_success"), ShadowToast.getTextOfLatestToast());

        // the centre's own site stays in the view, another site opens in the browser
        assertFalse(client.shouldOverrideUrlLoading(page, "https://api.host-one.example/service"));
        // A link on the centre's own host returns false and stays in the WebView. Another host
        // returns true and is started as an intent whose data is that link.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://other.example/news"));
        assertEquals("https://other.example/news", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // checkActivities(true) makes startActivity fail when nothing resolves the intent. An
        // app-scheme link with no handler therefore shows wy_check_client_install instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(page, "weixin://dl/business/?t=abc");
        assertEquals(string("wy_check_client_install"), ShadowToast.getTextOfLatestToast());

        // The app_close link removes the centre WebView and shows the ball again.
        client.shouldOverrideUrlLoading(page, string("app_close"));
        idle();
        assertNull(SdkSession.find("float_ball_wv"));
        assertTrue(view("float_menu_main_ll").isShown());
    }

    @Test
    public void hidingTheBallFromTheCentreClosesTheCentreAndKeepsTheGame() throws Exception {
        login();
        openCentre();
        // Hiding the ball from the centre asks for confirmation first. After the sure button, the
        // centre is gone, the ball stays hidden and the activity is not finishing.
        SdkSession.click("float_ball_display_iv");
        SdkSession.click("wy_common_dialog_sure");
        idle();
        assertFalse(activity.isFinishing());
        assertNull(SdkSession.find("float_ball_wv"));
        assertFalse(view("float_menu_main_ll").isShown());
    }

    @Test
    public void switchAccountAsksThenLogsOutToTheLoginDialog() throws Exception {
        login();
        int[] logouts = {0};
        WyGame.setSwitchAccountListener(() -> logouts[0]++);
        WebView page = openCentre();

        // The switch link opens a confirm dialog titled wy_is_switch_account. Confirming calls the
        // listener once, closes the centre and shows the login view switch_account_ll while the
        // ball stays hidden.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, string("switch_account_url"));
        assertEquals(string("wy_is_switch_account"), ((TextView) SdkSession.find("wy_common_dialog_title")).getText().toString());
        SdkSession.click("wy_common_dialog_sure");

        assertEquals(1, logouts[0]);
        assertNull(SdkSession.find("float_ball_wv"));
        assertNotNull(SdkSession.find("switch_account_ll"));
        assertFalse(view("float_menu_main_ll").isShown());
    }

    @Test
    public void changePasswordAndBindPhoneLinksOpenTheirPagesOverTheCentre() throws Exception {
        login();
        WebView page = openCentre();
        WebViewClient client = shadowOf(page).getWebViewClient();

        // The change-password page opens over the centre and hides it until close_change_pwd_iv
        // removes the page again.
        client.shouldOverrideUrlLoading(page, string("change_password_url"));
        idle();
        assertNotNull(SdkSession.find("wy_old_pwd_tv"));
        assertFalse(page.isShown());
        SdkSession.click("close_change_pwd_iv");
        assertTrue(page.isShown());
        assertNull(SdkSession.find("wy_old_pwd_tv"));

        // Bind phone likewise opens over the hidden centre, and the ball remains hidden.
        client.shouldOverrideUrlLoading(page, string("bind_phone_url"));
        idle();
        assertNotNull(SdkSession.find("phone_num_et"));
        assertFalse(page.isShown());
        assertFalse(view("float_menu_main_ll").isShown());
    }

    @Test
    public void noticesDrawTheRedDotAndAShowOnceNoticeOpensItsPageOnTap() throws Exception {
        login();
        View dot = view("wy_read_right_view");
        // The dot is a separate view: show makes it VISIBLE, and hide makes it INVISIBLE rather
        // than GONE.
        WyGame.floatBallNotification("show", "");
        assertEquals(View.VISIBLE, dot.getVisibility());
        // hidden at the right edge, shown again back at the left
        View ball = view("float_menu_main_ll");
        // Docks the ball right and brings it back left, so the next show checks that the dot still
        // appears after a round trip between the edges.
        drag(ball, 20, AppInfoUtils.getScreenWidth() - 80);
        WyGame.floatBallNotification("hide", "");
        drag(ball, AppInfoUtils.getScreenWidth() - 80, 20);
        WyGame.floatBallNotification("show", "");
        assertEquals(View.VISIBLE, dot.getVisibility());
        WyGame.floatBallNotification("hide", "");
        assertEquals(View.INVISIBLE, dot.getVisibility());

        // show_once with an address lights the dot. The next tap on the ball opens that address
        // instead of the centre and clears the dot.
        WyGame.floatBallNotification("show_once", "https://api.host-one.example/user/gift");
        assertEquals(View.VISIBLE, dot.getVisibility());
        WebView page = openCentre();
        assertEquals("https://api.host-one.example/user/gift", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, dot.getVisibility());
    }

    @Test
    public void testEnvironmentShowsTheTestFrameWithTheRoleInfo() throws Exception {
        // env "test" in the init answer makes the SDK add a TextView to the content view whose
        // text starts with "env: ", which testFrame() looks for.
        standIns.server().app("10001").env = "test";
        LoginInfo user = login();
        TextView frame = testFrame();
        assertTrue(frame.getText().toString().contains("env: test"));
        assertTrue(frame.getText().toString().contains("uid: " + user.getUid()));

        RoleInfo role = new RoleInfo();
        role.setUid(user.getUid());
        role.setGameServerId("s1");
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLev("12");
        WyGame.commitRoleInfo(role);
        // Role info reaches the frame asynchronously, so the looper runs until the text includes
        // the name, id and level.
        StandInRule.idleUntil("role info in the frame", () -> frame.getText().toString().contains("role: name:勇者; id:r1; Lev:12"));
    }

    private WebView openCentre() {
        View ball = view("float_menu_main_ll");
        // A down and an up at the same x with no move in between counts as a tap, not a drag.
        touch(ball, MotionEvent.ACTION_DOWN, 20);
        touch(ball, MotionEvent.ACTION_UP, 20);
        idle();
        WebView page = (WebView) SdkSession.find("float_ball_wv");
        assertNotNull(page);
        return page;
    }

    // the WebView's call when the page has loaded
    private static void loaded(WebView page) {
        // Reports the last loaded address as finished to the page's client, as a real load would.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
    }

    private static void drag(View ball, float from, float to) {
        touch(ball, MotionEvent.ACTION_DOWN, from);
        touch(ball, MotionEvent.ACTION_MOVE, to);
        touch(ball, MotionEvent.ACTION_UP, to);
    }

    private static void touch(View v, int action, float x) {
        // Only x varies: y is fixed at 200 and meta state at 0. The event is recycled after
        // dispatch because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 200, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }

    private View view(String id) {
        // Looks the view up by resource name, so it returns null once the view has left the
        // activity.
        return activity.findViewById(ResUtils.getResId(id, "id"));
    }

    private TextView testFrame() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Scans only the direct children of the content view and returns the first TextView whose
        // text begins with "env: ", or null if there is none.
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().startsWith("env: ")) {
                return (TextView) child;
            }
        }
        return null;
    }

    private static String string(String name) {
        return ResUtils.getString(ResUtils.getResId(name, "string"));
    }

    private static void idle() {
        // Runs the main looper 100 ms ahead, enough for the posted UI steps these tests wait on.
        // Longer waits use StandInRule.idleUntil.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
