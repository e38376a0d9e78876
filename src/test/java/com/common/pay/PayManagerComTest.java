/*
 * Drives the game's pay flow end to end under Robolectric and reads what the game script was told
 * from the Cocos2dx log, where callback id 32 carries pay results and id 29 carries subscription
 * answers. Each test starts a LocalProxy, so requests to the pay host fail on this machine and can
 * be counted. tearDown clears the billing client's test key and puts back the proxy settings.
 * Orders are looked up in PaySqliteHelper by the orderID found in a game call. Network answers
 * arrive on other threads, so waitFor alternates idling the looper with short sleeps.
 */
package com.common.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.billingclient.api.BillingClient;
import com.common.common.helper.PayManagerHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.security.KeyPairGenerator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import ball.sort.water.puzzle.GameAct;

/**
 * The game's pay calls, from the game screen (which starts pay) through the pay service, the pay
 * centre and the billing stand-in, to the game callbacks (app type C_GAME_APP: id 32).
 */
@RunWith(RobolectricTestRunner.class)
public class PayManagerComTest {
    /**
     * A product the pay flow accepts; the unknown-product test uses a different id to reach
     * PARAM_ERR.
     */
    private static final String PRODUCT = "ball.sort.water.puzzle.richpack";
    private static final String PAY_HOST = "pay.service.example";
    private LocalProxy proxy;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Installed before the game screen starts, so every pay-service request in the test goes
        // to the local proxy and fails as an unreachable server would.
        proxy = new LocalProxy();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the signing key set by the signature test, so later tests get the billing
        // client's default answer again.
        BillingClient.setPaidForTest(null);
        proxy.close();
    }

    @Test
    public void purchaseAnsweredUnpaidTellsGameItFailedAndGivesNothing() {
        startGameScreen();
        PayManagerHelper.getInstance().pay(PRODUCT);
        ShadowLooper.idleMainLooper();

        List<String> calls = gameCalls("32");
        // The game gets two calls in order: type 2, with the stored order marked failed, then type
        // 4 with error 30003. The size check proves no third call, so nothing was granted.
        assertTrue(calls.get(0).contains("\"type\":2"));
        assertEquals(PayData.STATUS_FAILED, orderOf(calls.get(0)).status);
        assertTrue(calls.get(1).contains("\"type\":4") && calls.get(1).contains("\"errorCode\":30003"));
        assertEquals(2, calls.size());
    }

    @Test
    public void unknownProductFailsWithParamError() {
        startGameScreen();
        // Created orders are counted before paying, so the test can show that an unknown product
        // stores no new order.
        int orders = PaySqliteHelper.getInstance(app).queryOrdersByStatus(PayData.STATUS_CREATED).size();
        PayManagerHelper.getInstance().pay("no.such.product");
        ShadowLooper.idleMainLooper();

        List<String> calls = gameCalls("32");
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).contains("\"type\":4") && calls.get(0).contains("\"errorCode\":" + ErrorCode.PARAM_ERR.code));
        assertEquals(orders, PaySqliteHelper.getInstance(app).queryOrdersByStatus(PayData.STATUS_CREATED).size());
    }

    @Test
    public void pendingOrderIsVerifiedAgainEveryMinuteAndNotGivenUnverified() {
        // A paid order with a token and a platform order number, stored before the game starts so
        // that the start finds it waiting for verification.
        PayData pending = new PayData();
        pending.orderNo = "pending-" + System.nanoTime();
        pending.productId = PRODUCT;
        pending.productType = 1;
        pending.status = PayData.STATUS_PAID;
        pending.purchaseToken = "token-" + pending.orderNo;
        pending.platOrderNo = "GPA.pending";
        PaySqliteHelper db = PaySqliteHelper.getInstance(app);
        db.insertOrder(pending);
        try {
            startGameScreen();
            // The first check runs at start. Idling 59 seconds adds no request, and the 60th
            // second brings the second one, which shows a one-minute period.
            waitFor(() -> proxy.countTo(PAY_HOST) == 1);
            ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
            assertEquals(1, proxy.countTo(PAY_HOST));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            waitFor(() -> proxy.countTo(PAY_HOST) == 2);

            // Both verifications fail at the proxy, so the order stays paid and the game hears
            // nothing on id 32.
            assertEquals(PayData.STATUS_PAID, db.queryOrdersByOrderNum(pending.orderNo).get(0).status);
            assertTrue(gameCalls("32").isEmpty());
        } finally {
            // Marks the order failed so it no longer counts as pending once this test ends, even
            // if an assertion failed.
            db.updateStatus(pending.orderNo, PayData.STATUS_FAILED, null, null);
        }
    }

    @Test
    public void subscriptionQueryAnswersGameWhenServerCannotBeReached() {
        startGameScreen();
        PayManagerHelper.getInstance().querySubscription("ball.sort.water.puzzle.removeads");
        waitFor(() -> !gameCalls("29").isEmpty());

        String answer = gameCalls("29").get(0);
        // With its one request to the pay host failing, the query still answers the game for the
        // product, with iStatue 0.
        assertTrue(answer.contains("\"pProductID\":\"ball.sort.water.puzzle.removeads\"") && answer.contains("\"iStatue\":0"));
        assertEquals(1, proxy.countTo(PAY_HOST));
    }

    @Test
    public void paidPurchaseWhoseSignatureDoesNotVerifyIsRefused() throws Exception {
        // A freshly generated RSA key signs the paid purchase, so its signature cannot match the
        // app's key and must fail the check.
        KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
        keys.initialize(2048);
        BillingClient.setPaidForTest(keys.generateKeyPair().getPrivate());
        startGameScreen();
        PayManagerHelper.getInstance().pay(PRODUCT);
        ShadowLooper.idleMainLooper();

        List<String> calls = gameCalls("32");
        // Only the type-2 call arrives and the order stays created. No request reaches the pay
        // host, because the flow stops before server verification.
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).contains("\"type\":2"));
        assertEquals(PayData.STATUS_CREATED, orderOf(calls.get(0)).status);
        assertEquals(0, proxy.countTo(PAY_HOST));
    }

    private static void startGameScreen() {
        Robolectric.buildActivity(GameAct.class).setup();
        ShadowLooper.idleMainLooper();
    }

    /** The stored order a game call names. */
    private PayData orderOf(String gameCall) {
        // Captures the orderID value from the JSON in the logged call; the find assertion fails
        // the test if a call names no order.
        Matcher m = Pattern.compile("\"orderID\":\"([^\"]+)\"").matcher(gameCall);
        assertTrue(m.find());
        return PaySqliteHelper.getInstance(app).queryOrdersByOrderNum(m.group(1)).get(0);
    }

    /** What the game script was sent under a callback id, in order. */
    private static List<String> gameCalls(String id) {
        // The closing quote after the id in the prefix keeps ids that share leading digits, such
        // as 3 and 32, apart.
        return ShadowLog.getLogsForTag("Cocos2dx").stream()
                .map(item -> item.msg)
                .filter(msg -> msg.startsWith("evalString commonCallbackByMap(\"" + id + "\""))
                .collect(Collectors.toList());
    }

    /** Runs the main looper until the condition holds (requests finish on Volley's threads). */
    private static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall-clock time at most. Each round idles the main looper, then sleeps 20
        // ms so background threads can deliver their results.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertFalse("timed out", System.currentTimeMillis() > end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
