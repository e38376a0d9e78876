/*
 * Implements the billing calls over a connected BillingClient. Product details are queried in one
 * batch, owned purchases are gathered by chaining an in-app query into a subscription query and
 * reported in one listener call, and the purchase sheet is launched from a ProductDetails the
 * caller got from an earlier details query.
 */
package service;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.billing.ProductDetailsListener;
import app.billing.PurchaseListener;
import pay.net.Logger2;

/**
 * BillingService over Play Billing 8.
 */
public class BillingServiceImpl implements BillingService {
    private static final String TAG = "PayModule-PayManagerGoogle-BillingService";

    @Override
    public void queryProductDetails(BillingClient client, String productType, List<String> productIds,
                                    final ProductDetailsListener listener) {
        // Every product entry gets the same productType, so in-app and subscription ids need
        // separate calls.
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(productType)
                    .build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        // The listener receives the query's status and only the fetched product details list from
        // the result.
        client.queryProductDetailsAsync(params, (billingResult, result) ->
                listener.onProductDetailsResponse(billingResult, result.getProductDetailsList()));
    }

    @Override
    public void queryPurchases(final BillingClient client, final PurchaseListener listener) {
        client.queryPurchasesAsync(purchasesOf(BillingClient.ProductType.INAPP), (inAppResult, inApp) -> {
            // A failed in-app query, or a listener saying subscriptions aren't supported, ends
            // here with the in-app result alone.
            if (inAppResult.getResponseCode() != BillingClient.BillingResponseCode.OK || !listener.isConnected()) {
                listener.onPurchasesUpdated(inAppResult, inApp);
                return;
            }
            client.queryPurchasesAsync(purchasesOf(BillingClient.ProductType.SUBS), (subsResult, subs) -> {
                // Copying inApp lets subscriptions be appended without changing the list the
                // client passed in.
                List<Purchase> all = new ArrayList<>(inApp);
                // A failed subscription query still reports the in-app purchases, and the status
                // passed on is the in-app one, which is OK here.
                if (subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    all.addAll(subs);
                }
                listener.onPurchasesUpdated(inAppResult, all);
            });
        });
    }

    @Override
    public void launchBillingFlow(BillingClient client, Activity activity, String orderNo, Object productDetails,
                                  String orderSign) {
        // productDetails must be a ProductDetails; any other object throws ClassCastException
        // here.
        ProductDetails details = (ProductDetails) productDetails;
        BillingFlowParams.ProductDetailsParams.Builder product = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details);
        if (BillingClient.ProductType.SUBS.equals(details.getProductType())) {
            // Subscriptions need an offer token; the product's first offer is taken.
            product.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(product.build()))
                .setObfuscatedAccountId(orderSign)
                .build();
        BillingResult result = client.launchBillingFlow(activity, params);
        // The launch result is only logged; nothing goes back to the caller.
        Logger2.debug(TAG, "launchBillingFlow orderNo:" + orderNo + ", result:" + result);
    }

    private static QueryPurchasesParams purchasesOf(String productType) {
        return QueryPurchasesParams.newBuilder().setProductType(productType).build();
    }
}
