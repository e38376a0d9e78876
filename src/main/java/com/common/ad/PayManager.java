package com.common.ad;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.common.ad.googlepay.PayConstant$PayItem;
import com.common.ad.googlepay.QuerySubsRequest;
import com.common.pay.PayManagerCom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pay.google.billing.GooglePayHelper;
import pay.google.billing.PayCallback;
import pay.google.billing.PurchaseCallback;
import pay.net.Logger2;

/**
 * The Google Play pay manager: drives GooglePayHelper for the pay centre (PayManagerCom) and hands it
 * every purchase whose signature checked out.
 */
public class PayManager implements PurchaseCallback {
    /**
     * Texts handed to the PayCallback when an order fails or is cancelled.
     */
    public static String PAY_FAILED_TIPS = "Payment failed";
    public static String USER_CANCELED_TIPS = "Payment canceled";
    private static final String TAG = "PayModule-PayManagerGoogle";
    /**
     * The app's Google Play licence key (base64 RSA) is not in this code: blank, so the purchase
     * signature check refuses every purchase.
     */
    private static final String BASE64_PUBLIC_KEY = "";

    private final GooglePayHelper helper = new GooglePayHelper();
    private final PayManagerCom payCenter;
    /** Product id -> purchase token of the purchases the store last reported. */
    private final Map<String, String> ownedTokens = new ConcurrentHashMap<>();

    public PayManager(PayManagerCom payCenter) {
        this.payCenter = payCenter;
    }

    public void init(Activity activity) {
        helper.init(activity, BASE64_PUBLIC_KEY, this);
    }

    public void onResume() {
        helper.onResume();
    }

    /** Opens the purchase sheet for an order; without the product's store details the order fails at once. */
    public void pay(Activity activity, String orderNo, String productId, PayCallback callback) {
        Object productDetails = helper.getProductDetailsMap().get(productId);
        // Details are looked up by product id. An id with no entry fails the order through the
        // callback with PAY_FAILED_TIPS, and no purchase sheet opens.
        if (productDetails == null) {
            GooglePayHelper.notifyPayFailed(orderNo, PAY_FAILED_TIPS, "no product details: " + productId, callback);
            return;
        }
        helper.initiatePurchaseFlow2(activity, orderNo, productDetails, callback);
    }

    /** Uses up a verified purchase: consumables (type 1) are consumed, the others acknowledged. */
    public void finishPurchase(String purchaseToken, int productType) {
        // Only type 1 is consumed; any other value, unknown ones included, is acknowledged.
        if (productType == 1) {
            helper.consumePurchase(purchaseToken);
        } else {
            helper.acknowledgePurchase2(purchaseToken);
        }
    }

    public void removePendingToken(String purchaseToken) {
        helper.removePendingToken(purchaseToken);
    }

    /** The store's purchases of a product, as a subscription query lists them. */
    public List<QuerySubsRequest.QueryItem> getOwnedItems(String productId) {
        // Never null. The list is empty when the store has reported no purchase of the product,
        // and holds at most one item otherwise.
        List<QuerySubsRequest.QueryItem> items = new ArrayList<>();
        String token = ownedTokens.get(productId);
        if (token != null) {
            items.add(new QuerySubsRequest.QueryItem(productId, token));
        }
        return items;
    }

    @Override
    public void onSetupSucceeded() {
        List<String> productIds = new ArrayList<>();
        // Every PayConstant$PayItem id is queried as an in-app product; the result is only logged.
        for (PayConstant$PayItem item : PayConstant$PayItem.values()) {
            productIds.add(item.payId);
        }
        helper.queryProductInfo(BillingClient.ProductType.INAPP, productIds,
                productInfos -> Logger2.debug(TAG, "product info loaded: " + productInfos.size()));
        // Runs on every successful setup, so owned purchases are handed to the pay centre again
        // each time.
        helper.queryPurchases();
        helper.showInAppMessages();
    }

    @Override
    public void onSetupFailed() {
        Logger2.error(TAG, "billing setup failed");
    }

    @Override
    public void onPurchasesQueried(List<Purchase> history) {
        // A purchase's tokens are recorded before the pay centre sees it, so getOwnedItems already
        // lists it during onPurchase.
        for (Purchase purchase : history) {
            for (String productId : purchase.getProducts()) {
                ownedTokens.put(productId, purchase.getPurchaseToken());
            }
            payCenter.onPurchase(purchase);
        }
    }

    @Override
    public void onPurchaseTokenResult(String purchaseToken, BillingResult result) {
        // Only response code OK counts as success; every other code is passed on as a failure.
        payCenter.onPurchaseTokenResult(purchaseToken,
                result.getResponseCode() == BillingClient.BillingResponseCode.OK);
    }
}
