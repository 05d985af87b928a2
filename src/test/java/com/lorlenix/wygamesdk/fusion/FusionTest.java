/*
 * Checks the calls a channel build makes in place of the normal login and pay. fusionSdkLogin
 * sends the channel's open id, sso id and token to the guest login endpoint in an oauth form. It
 * then sets GlobalConfig.token and saves the account, and fusionSdkPayInit creates an order for a
 * given user and amount. The channel's order check in OtherUtils is shown to repeat until the
 * server marks the order paid, and then stop. setUp initialises the SDK for app 10001 before every
 * test.
 */
package com.lorlenix.wygamesdk.fusion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lorlenix.wygamesdk.account.AccountCursor;
import com.lorlenix.wygamesdk.account.AccountDao;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.GlobalConfig;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;
import standin.SdkSession;
import standin.StandInRule;

// The fusion login and pay a channel build calls, and the channel's order check.
@RunWith(RobolectricTestRunner.class)
public class FusionTest {
    @Rule
    public final StandInRule standIns = new StandInRule();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkSession.init(activity, standIns, "10001");
    }

    @After
    public void tearDown() {
        SdkSession.end();
    }

    /**
     * Builds a payment for uid and amount, with a cp bill number made from the amount (cp-6 for
     * 6). It starts the fusion pay and waits until the result holds a success or a failure.
     */
    private static SdkSession.Result<String> pay(String uid, String amount) throws Exception {
        PaymentInfo payment = new PaymentInfo();
        payment.setUid(uid);
        payment.setOrderAmount(amount);
        payment.setSubject("60 钻石");
        payment.setCpBillNo("cp-" + amount);
        SdkSession.Result<String> result = new SdkSession.Result<>();
        WyGame.fusionSdkPayInit(payment, result);
        StandInRule.idleUntil("fusion pay", result::done);
        return result;
    }

    @Test
    public void fusionLoginUsesTheOauthFormAndFusionPayCreatesTheOrder() throws Exception {
        SdkSession.Result<LoginInfo> login = new SdkSession.Result<>();
        WyGame.fusionSdkLogin("open-7", "sso-3", "channel-token", "玩家7", login);
        StandInRule.idleUntil("fusion login", login::done);

        // The fusion login goes to the login_guest endpoint, told apart only by its oauth fields.
        GameServer.Call call = standIns.server().last("login_guest");
        assertEquals("open-7", call.get("oauth.open_id"));
        assertEquals("sso-3", call.get("oauth.app.sso_id"));
        assertEquals("channel-token", call.get("oauth.user.token"));
        GameServer.Account user = standIns.server().account(login.success.getUid());
        assertEquals(user.token, login.success.getToken());
        assertEquals(user.token, GlobalConfig.token);
        // The first row of the account store is the account just saved; its uid and token must
        // match the server's.
        AccountCursor cursor = new AccountCursor(AccountDao.queryAll());
        cursor.moveToFirst();
        AccountInfo saved = cursor.toAccountInfo();
        cursor.close();
        assertEquals(user.uid, saved.getUid());
        assertEquals(user.token, saved.getToken());

        // Paying 6 succeeds, and the returned id names an order that records the user and the
        // amount.
        SdkSession.Result<String> paid = pay(user.uid, "6");
        GameServer.Order order = standIns.server().order(paid.success);
        assertEquals(user.uid, order.uid);
        assertEquals("6", order.amount);

        // Amount 0 is refused, and the result's fail holds the server's message as sent.
        assertEquals("订单金额不正确", pay(user.uid, "0").fail);
    }

    @Test
    public void theChannelsOrderCheckAsksAgainUntilTheOrderIsPaid() throws Exception {
        LoginInfo user = SdkSession.guestLogin(activity);
        String orderId = pay(user.getUid(), "6").success;

        // The first check is sent at once; the order is marked paid only after it, so only the
        // second check can see it paid.
        OtherUtils.getInstance().checkOrderStateForChannel(orderId);
        assertEquals(orderId, standIns.server().await("order_check", 5000).get("order.id"));
        standIns.server().markPaid(orderId);
        // Each poll moves the main looper's clock on by 200 ms so that the scheduled repeat can
        // fire, until a second check is seen.
        StandInRule.idleUntil("second check", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return standIns.server().calls("order_check").size() == 2;
        });
        // Runs six more seconds of looper time, with real sleeps for background requests, to show
        // that no third check follows once the order is paid.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Thread.sleep(500);
        }
        assertEquals(2, standIns.server().calls("order_check").size());
    }
}
