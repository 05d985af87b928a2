/*
 * Checks the pay flow. login(...) adds extra pay methods to app "10001" before the session and a
 * guest login start, and pay(...) calls WyGame.pay and waits for the method list. choose(...)
 * picks a row and continues; the app's own two methods come first, so index 2 is the first method
 * passed to login. tap spaces clicks more than a second apart because the pay page drops faster
 * ones, and openCheck goes from the web pay page to the status check. tearDown closes the dialog
 * and resets SdkManager's static isPaying and pendingOrderId, which would otherwise carry into the
 * next test.
 */
package com.lorlenix.wygamesdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SdkSession.click;
import static standin.SdkSession.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.utils.ResUtils;

import java.time.Duration;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;
import standin.SdkSession;
import standin.StandInRule;

// The pay dialog, its methods, the web pay page, the pay status check, coin pay, pay resumed, refusals.
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Base of the pay addresses: each page or intent is PAY plus the method type, then "?order="
     * and the order id.
     */
    private static final String PAY = "https://api.host-one.example/pay/";
    private static final String BANK = "{\"type\":\"bank_h5\",\"name\":\"银行卡\",\"popup\":\"0\"}";
    private static final String NATIVE = "{\"type\":\"alipay_app\",\"name\":\"支付宝客户端\",\"popup\":\"1\"}";
    /**
     * Static and set when the class loads, so it spans all tests; the first tap can wait up to a
     * second.
     */
    private static long lastTap = System.currentTimeMillis();
    @Rule
    public final StandInRule standIns = new StandInRule();
    private final SdkSession.Result<String> result = new SdkSession.Result<>();
    private ActivityController<Activity> controller;
    private Activity activity;
    private LoginInfo user;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        SdkManager.closePayDialog();
        SdkManager.isPaying = false;
        SdkManager.pendingOrderId = "";
        SdkSession.end();
    }

    // a guest logged in to app 10001, whose orders offer its pay methods and the given ones
    private void login(String... methods) throws Exception {
        // Methods must be added before init and login, because the order created later lists the
        // app's methods.
        for (String m : methods) {
            standIns.server().app("10001").payMethods.add(JsonParser.parseString(m));
        }
        SdkSession.init(activity, standIns, "10001");
        user = SdkSession.guestLogin(activity);
    }

    private PaymentInfo payment(String amount) {
        PaymentInfo p = new PaymentInfo();
        p.setUid(user.getUid());
        p.setCpBillNo("cp-" + amount);
        p.setOrderAmount(amount);
        p.setSubject("60 钻石");
        p.setSubjectId("gem60");
        p.setServerId("s1");
        p.setRoleId("r1");
        p.setRoleName("勇者");
        p.setRoleLevel("12");
        return p;
    }

    // WyGame.pay up to the list of methods; the order the stand-in made
    private GameServer.Order pay(PaymentInfo payment) throws Exception {
        WyGame.pay(activity, payment, result);
        StandInRule.idleUntil("pay methods", () -> find("wy_pay_list_view") != null);
        return lastOrder();
    }

    private GameServer.Order lastOrder() {
        // The newest order is the last one the server created.
        return standIns.server().orders().get(standIns.server().orders().size() - 1);
    }

    // taps the method at index, then continue
    private void choose(int index) throws Exception {
        ListView list = (ListView) find("wy_pay_list_view");
        // The click goes to the row's inner wy_pay_main_ry view, which takes the selection.
        list.getChildAt(index).findViewById(id("wy_pay_main_ry")).performClick();
        tap("wy_continue_pay_btn");
    }

    // the pay page drops taps less than a second apart
    private static void tap(String id) throws Exception {
        // For example, with the last tap at 10000 ms and now at 10400 ms, wait is 601 ms, so this
        // tap lands just over a second after the previous one.
        long wait = lastTap + 1001 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        click(id);
        lastTap = System.currentTimeMillis();
    }

    // a view of the pay dialog, shown or not
    private static View view(String name) {
        PayDialogFrame dialog = PayDialogFrame.instance;
        // Returns null once the pay dialog is gone, unlike find, so the tests can look for its
        // views after it closes.
        return dialog == null || dialog.getDialog() == null ? null : dialog.getDialog().findViewById(id(name));
    }

    private View ball() {
        // The floating menu in the game's activity, which is hidden while the pay dialog is up.
        return activity.findViewById(id("float_menu_main_ll"));
    }

    private static int id(String name) {
        return ResUtils.getResId(name, "id");
    }

    private static String string(String name) {
        return ResUtils.getString(ResUtils.getResId(name, "string"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void payCreatesTheOrderAndListsItsMethodsFirstChecked() throws Exception {
        login();
        PaymentInfo incomplete = payment("6");
        // An empty cp bill number makes the pay fail at once with a toast and a message dialog,
        // and no order is created.
        incomplete.setCpBillNo("");
        WyGame.pay(activity, incomplete, result);
        idle();
        assertEquals(string("pay_fail"), result.fail);
        assertEquals(string("fill_in_completely"), ShadowToast.getTextOfLatestToast());
        assertEquals(string("fill_in_completely"), ((TextView) find("wy_common_dialog_msg")).getText().toString());
        click("wy_common_dialog_sure");
        // await returns null when no order call arrives within 300 ms.
        assertNull(standIns.server().await("order", 300));
        assertTrue(ball().isShown());

        result.fail = null;
        GameServer.Order order = pay(payment("6"));
        GameServer.Call call = standIns.server().last("order");
        assertEquals(user.getUid(), call.get("user.id"));
        assertEquals("6", call.get("order.amount"));
        assertEquals("60 钻石", call.get("order.item"));
        assertEquals("cp-6", call.get("order.cp_order_id"));
        assertEquals("r1", call.get("order.role_id"));
        assertEquals("勇者", call.get("order.role_name"));
        assertEquals("s1", call.get("order.server"));
        assertEquals("6", order.amount);
        ListView list = (ListView) find("wy_pay_list_view");
        // With no extra methods, only the app's two are listed; the first has the checked icon and
        // the second the unchecked one.
        assertEquals(2, list.getChildCount());
        String[] names = {"支付宝", "微信支付"};
        String[] icons = {"wy_iv_coupon_true", "wy_iv_pay_un_check"};
        for (int i = 0; i < 2; i++) {
            View item = list.getChildAt(i);
            assertEquals(names[i], ((TextView) item.findViewById(id("wy_pay_info_type_title"))).getText().toString());
            ImageView icon = item.findViewById(id("wy_pay_right_icon"));
            assertEquals(ResUtils.getResId(icons[i], "drawable"), shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // While the dialog is open the ball is hidden and the pay is still unfinished.
        assertFalse(ball().isShown());
        assertFalse(result.done());
    }

    @Test
    public void aRowScrolledIntoViewShowsOnlyItsOwnMethodsNote() throws Exception {
        String full = "{\"type\":\"bank_h5\",\"name\":\"银行卡\",\"popup\":\"0\",\"note\":\"立减<b>5元</b>限首单\"}";
        String brief = "{\"type\":\"bank_h5\",\"name\":\"云闪付\",\"popup\":\"0\",\"note\":\"推荐使用\"}";
        // Twelve rows make the list scroll, so the rows seen at the end reuse views that first
        // showed the rows with a full note.
        login(full, full, full, full, full, full, brief, brief, brief, brief, brief, brief);
        pay(payment("6"));
        ListView list = (ListView) find("wy_pay_list_view");
        list.scrollListBy(5000);
        idle();
        View item = list.getChildAt(list.getChildCount() - 1);
        assertEquals("云闪付", ((TextView) item.findViewById(id("wy_pay_info_type_title"))).getText().toString());
        assertEquals("推荐使用", ((TextView) item.findViewById(id("wy_pay_info_type_extend1"))).getText().toString());
        // A note-only row must clear the second and third note fields rather than keep text from a
        // reused row.
        assertEquals("", ((TextView) item.findViewById(id("wy_pay_info_type_extend2"))).getText().toString());
        assertEquals("", ((TextView) item.findViewById(id("wy_pay_info_type_extend3"))).getText().toString());
    }

    // the order's answer is handled only after the spinner's timer has fired
    @Test
    public void theWaitingSpinnersTimerEndsOnceItHasFired() throws Exception {
        login();
        pay(payment("6"));
        // Records the threads that exist before continuing, so that only timers started by the pay
        // show up as new.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // Sleeps past the one-second tap gate because this click bypasses tap.
        Thread.sleep(1001);
        find("wy_continue_pay_btn").performClick();
        Thread.sleep(1000);
        StandInRule.idleUntil("pay page", () -> view("pay_wv") != null);
        // java.util.Timer names its threads "Timer-", so the spinner's timer thread has ended once
        // no new thread carries that name.
        StandInRule.idleUntil("timer ended", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t)));
    }

    @Test
    public void continueOnAnOrderWithAnEmptyMethodListFailsThePay() throws Exception {
        // Emptying the app's methods before login gives an order with nothing to pick, so
        // continuing fails the pay and closes the dialog.
        JsonArray methods = standIns.server().app("10001").payMethods;
        while (methods.size() > 0) {
            methods.remove(0);
        }
        login();
        pay(payment("6"));
        tap("wy_continue_pay_btn");
        assertEquals(string("pay_fail"), result.fail);
        assertNull(PayDialogFrame.instance);
    }

    @Test
    public void aMethodTakesThePathOfItsAddress() throws Exception {
        login(NATIVE);
        GameServer.Order order = pay(payment("6"));
        choose(0);
        StandInRule.idleUntil("pay page", () -> view("pay_wv") != null);
        // Choosing the first app method records alipay_h5 for the order and loads its web page
        // hidden in the dialog.
        assertEquals("alipay_h5", standIns.server().last("order_extra").get("order.pay_method"));
        assertEquals(order.id, standIns.server().last("order_extra").get("order.id"));
        WebView page = (WebView) view("pay_wv");
        assertEquals(PAY + "alipay_h5?order=" + order.id, shadowOf(page).getLastLoadedUrl());
        assertFalse(page.isShown());
        // When checkActivities is on, Robolectric throws for an intent that no activity handles;
        // the SDK then toasts an install check and ends the pay.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The web client takes over the app's own scheme instead of loading it in the page.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alipays://platformapi/startApp?appId=20000067"));
        assertEquals(string("wy_check_client_install"), ShadowToast.getTextOfLatestToast());
        idle();
        assertNull(PayDialogFrame.instance);
        assertFalse(SdkManager.isPaying);
        assertTrue(ball().isShown());

        // When it is off, the started intent is only recorded, so the next method can be opened
        // outside.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        order = pay(payment("30"));
        // NATIVE is index 2; its address is opened with ACTION_VIEW, and its order id is kept as
        // pendingOrderId for the return from outside.
        choose(2);
        StandInRule.idleUntil("opened outside", () -> SdkManager.isPaying);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(PAY + "alipay_app?order=" + order.id, intent.getDataString());
        assertEquals(order.id, SdkManager.pendingOrderId);
        idle();
        assertNull(PayDialogFrame.instance);
        assertFalse(result.done());
    }

    @Test
    public void theStatusCheckFailsUnpaidAndSucceedsOnceTheOrderIsPaid() throws Exception {
        login(BANK);
        GameServer.Order order = pay(payment("6"));
        // openCheck starts the status check on the bank method's order.
        openCheck();
        StandInRule.idleUntil("first check", () -> standIns.server().last("order_check") != null);
        assertEquals(order.id, standIns.server().last("order_check").get("order.id"));
        // During the check a countdown is shown in place of the pay layout.
        assertTrue(find("count_down_pb_ly").isShown());
        assertNull(find("wy_adk_pay_ly"));
        // Waits for five check calls, or for an earlier end, before the unpaid result fails the
        // pay.
        StandInRule.idleUntil("five checks", () -> standIns.server().calls("order_check").size() >= 5 || result.done());
        StandInRule.idleUntil("unpaid", result::done);
        assertEquals(string("pay_fail"), result.fail);
        assertNull(PayDialogFrame.instance);
        assertFalse(SdkManager.isPaying);

        result.fail = null;
        order = pay(payment("30"));
        openCheck();
        String id = order.id;
        // Waits for a check on the new order specifically, since the earlier order's checks are
        // still in the server's record.
        StandInRule.idleUntil("check", () -> id.equals(standIns.server().last("order_check").get("order.id")));
        assertFalse(result.done());
        // Once the order is marked paid, a later check succeeds and the pay reports success.
        standIns.server().markPaid(id);
        StandInRule.idleUntil("paid", result::done);
        assertEquals(string("pay_success"), result.success);
        idle();
        assertNull(PayDialogFrame.instance);
        assertTrue(ball().isShown());
    }

    @Test
    public void coinPayTakesTheCoinEndpointsAndAnswersItsOwnResult() throws Exception {
        login(BANK);
        SdkSession.Result<String> coin = new SdkSession.Result<>();
        // A zero amount makes the coin order refused, which fails the coin result and leaves a
        // message dialog to dismiss.
        WyGame.h5CoinPay(activity, payment("0"), coin);
        StandInRule.idleUntil("refused coin order", coin::done);
        assertEquals(string("pay_fail"), coin.fail);
        click("wy_common_dialog_sure");

        PaymentInfo payment = payment("6");
        // Coin pay accepts an empty cp bill number and sends it as is.
        payment.setCpBillNo("");
        WyGame.h5CoinPay(activity, payment, coin);
        StandInRule.idleUntil("pay methods", () -> find("wy_pay_list_view") != null);
        GameServer.Order order = lastOrder();
        assertEquals("", standIns.server().last("coin_order").get("order.cp_order_id"));
        assertTrue(order.coin);
        // Marked paid before the check starts, so the first coin check can succeed.
        standIns.server().markPaid(order.id);
        openCheck();
        assertEquals("bank_h5", standIns.server().last("coin_order_extra").get("order.pay_method"));
        StandInRule.idleUntil("paid", () -> coin.success != null);
        assertEquals(string("pay_success"), coin.success);
        assertEquals(order.id, standIns.server().last("coin_order_check").get("order.id"));
        // Coin pay uses only the coin endpoints and its own result; the plain order endpoints and
        // result are untouched.
        assertTrue(standIns.server().calls("order").isEmpty());
        assertTrue(standIns.server().calls("order_check").isEmpty());
        assertFalse(result.done());
    }

    @Test
    public void returningFromThePayAppReopensTheCheckOnThePendingOrder() throws Exception {
        login();
        // A resume with no pay pending opens no dialog.
        WyGame.onResume(activity);
        idleFor(1000);
        assertNull(PayDialogFrame.instance);

        GameServer.Order order = pay(payment("6"));
        choose(0);
        StandInRule.idleUntil("pay page", () -> view("pay_wv") != null);
        WebView page = (WebView) view("pay_wv");
        // Handing off to the pay app marks the pay as in progress.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alipays://platformapi/startApp?appId=20000067");
        assertTrue(SdkManager.isPaying);
        // Pausing and resuming the activity stands for coming back from the pay app;
        // WyGame.onResume then reopens the check on the pending order.
        controller.pause().resume();
        WyGame.onResume(activity);
        idle();
        assertNull(find("already_complete_pay_tv"));
        // The check page is not there right after the resume and appears within 700 ms of looper
        // time.
        idleFor(700);
        assertNotNull(find("already_complete_pay_tv"));
        standIns.server().markPaid(order.id);
        tap("already_complete_pay_tv");
        StandInRule.idleUntil("paid", result::done);
        assertEquals(string("pay_success"), result.success);
        assertEquals(order.id, standIns.server().last("order_check").get("order.id"));
    }

    @Test
    public void refusalsAndCancel() throws Exception {
        login(BANK);
        pay(payment("6"));
        // Closing the method list cancels the pay, closes the dialog and shows the ball again.
        tap("close_pay_iv");
        assertEquals(string("already_cancel_pay"), result.fail);
        assertNull(PayDialogFrame.instance);
        assertTrue(ball().isShown());

        pay(payment("30"));
        choose(2);
        StandInRule.idleUntil("pay page", () -> find("pay_wv") != null);
        // A second pay while one is open is refused with a toast and does not create an order.
        WyGame.pay(activity, payment("60"), result);
        assertEquals(string("wy_paying_please_retry"), ShadowToast.getTextOfLatestToast());
        tap("close_btn");
        // Closing the web page and choosing cancel ends the pay, so isPaying goes back to false.
        tap("already_cancel_pay_tv");
        assertFalse(SdkManager.isPaying);

        WyGame.logout();
        ShadowToast.reset();
        // After logout, pay asks the user to log in first and creates no order; the order count
        // stays at the two made above.
        WyGame.pay(activity, payment("60"), result);
        assertEquals(string("please_login_first"), ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals(2, standIns.server().calls("order").size());
        assertNull(PayDialogFrame.instance);
    }

    /**
     * Picks the first extra method, waits for its web page, closes it and reports the pay as done,
     * which starts the status check.
     */
    private void openCheck() throws Exception {
        choose(2);
        StandInRule.idleUntil("pay page", () -> find("pay_wv") != null);
        tap("close_btn");
        tap("already_complete_pay_tv");
    }
}
