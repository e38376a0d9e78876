/*
 * Checks GooglePayHelper's guard against handling one purchase token twice. After init,
 * consumePurchase followed by acknowledgePurchase2 on the same token gives one token result. Only
 * after removePendingToken does a second consume go through. The callback counts results by
 * collecting each token it is given.
 */
package pay.google.billing;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The double-consume guard: a purchase token is consumed once until it is released. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayHelperTest {

    @Test
    public void tokenIsConsumedOnceUntilReleased() {
        List<String> consumed = new ArrayList<>();
        GooglePayHelper helper = new GooglePayHelper();
        // Only onPurchaseTokenResult records anything; the other callbacks do nothing here.
        helper.init(Robolectric.buildActivity(Activity.class).setup().get(), "", new PurchaseCallback() {
            @Override
            public void onPurchasesQueried(List<Purchase> history) {
            }

            @Override
            public void onPurchaseTokenResult(String purchaseToken, BillingResult result) {
                consumed.add(purchaseToken);
            }

            @Override
            public void onSetupSucceeded() {
            }

            @Override
            public void onSetupFailed() {
            }
        });
        // Lets setup finish on the main looper before any token call.
        ShadowLooper.idleMainLooper();

        helper.consumePurchase("token-1");
        // The token is still pending from the consume, so this call gives no second result and the
        // count stays at one.
        helper.acknowledgePurchase2("token-1");
        ShadowLooper.idleMainLooper();
        assertEquals(1, consumed.size());

        // Releasing the token lets the next consume run again, raising the count to two.
        helper.removePendingToken("token-1");
        helper.consumePurchase("token-1");
        ShadowLooper.idleMainLooper();
        assertEquals(2, consumed.size());
    }
}
