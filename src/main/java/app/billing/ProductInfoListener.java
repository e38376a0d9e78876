/*
 * Callback that hands a loaded list of product info to a listener.
 */
package app.billing;

import com.common.ad.ProductInfo;

import java.util.List;

/**
 * Product info callback interface.
 */
public interface ProductInfoListener {
    void onProductInfoLoaded(List<ProductInfo> productInfoList);
}
