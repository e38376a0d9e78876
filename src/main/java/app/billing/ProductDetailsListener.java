/*
 * Callback contract that delivers the billing client's product details query result to a listener,
 * as a non-null result and a non-null list.
 */
package app.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * ProductDetails callback interface.
 */
public interface ProductDetailsListener {
    void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                  @NonNull List<ProductDetails> productDetailsList);
}
