// Stand-in for Google Play Billing (outside code): the client. It connects at once (setup OK, posted to the
// main looper), answers product queries with details for each product asked for (no prices: the stand-in
// knows none), and answers every purchase unpaid: the flow ends with USER_CANCELED and no purchase, and the
// purchase list is empty. Only a test's own call to setPaidForTest makes it answer paid: the purchase is
// then signed with the key the test gives (SHA1withRSA), so the app's own signature check decides.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    private static final String TAG = "BillingClient";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile PrivateKey paidSigningKey;
    private static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<>());

    private final Context context;
    private final PurchasesUpdatedListener listener;

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Test hook, never called by the app: with a key, purchases are answered paid and signed with it;
     * null restores the unpaid answer and forgets the purchases made.
     */
    public static void setPaidForTest(PrivateKey signingKey) {
        paidSigningKey = signingKey;
        if (signingKey == null) {
            owned.clear();
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        Log.d(TAG, "startConnection");
        MAIN.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    /**
     * Answers OK for any feature name without checking it; Play Billing answers
     * FEATURE_NOT_SUPPORTED where the device lacks the feature.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK, "");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            details.add(new ProductDetails(p.productId, p.productType));
        }
        Log.d(TAG, "queryProductDetailsAsync " + details.size() + " products");
        MAIN.post(() -> l.onProductDetailsResponse(result(BillingResponseCode.OK, ""),
                new QueryProductDetailsResult(details)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> list = new ArrayList<>();
        synchronized (owned) {
            for (Purchase p : owned) {
                if (p.productType.equals(params.productType)) {
                    list.add(p);
                }
            }
        }
        MAIN.post(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), list));
    }

    /**
     * No purchase screen opens and the activity is ignored; Play Billing shows its own flow over
     * that activity.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails details = params.productDetailsParams.get(0).productDetails;
        Log.d(TAG, "launchBillingFlow " + details.getProductId() + " account=" + params.obfuscatedAccountId);
        PrivateKey key = paidSigningKey;
        if (key == null) {
            MAIN.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "unpaid"), null));
        } else {
            Purchase purchase = signedPurchase(key, details, params.obfuscatedAccountId);
            owned.add(purchase);
            MAIN.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""),
                    Collections.singletonList(purchase)));
        }
        return result(BillingResponseCode.OK, "");
    }

    /**
     * Answers OK but leaves the purchase unchanged, so its JSON keeps acknowledged false; Play
     * Billing marks the purchase acknowledged.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        MAIN.post(() -> l.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, "")));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        synchronized (owned) {
            owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        }
        MAIN.post(() -> l.onConsumeResponse(result(BillingResponseCode.OK, ""), params.purchaseToken));
    }

    /**
     * Always answers NO_ACTION_NEEDED and shows nothing, whatever the params; Play Billing may
     * show a message.
     */
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params,
                                           InAppMessageResponseListener l) {
        MAIN.post(() -> l.onInAppMessageResponse(
                new InAppMessageResult(InAppMessageResult.InAppMessageResponseCode.NO_ACTION_NEEDED)));
        return result(BillingResponseCode.OK, "");
    }

    private Purchase signedPurchase(PrivateKey key, ProductDetails details, String accountId) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.test-" + UUID.randomUUID())
                    .put("packageName", context.getPackageName())
                    .put("productIds", new JSONArray().put(details.getProductId()))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("obfuscatedAccountId", accountId == null ? "" : accountId)
                    .put("acknowledged", false);
            String data = json.toString();
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(key);
            signer.update(data.getBytes("UTF-8"));
            Purchase purchase = new Purchase(data, Base64.getEncoder().encodeToString(signer.sign()));
            purchase.productType = details.getProductType();
            return purchase;
        } catch (JSONException | GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code, String msg) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(msg).build();
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * The params are ignored here, and no purchase is ever left pending.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even with no listener set; Play Billing's build throws when the purchases
         * listener is missing.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
