/*
 * Native ad lifecycle callbacks (load success, bid, failure, show, close, click), each passing the
 * BaseNativeAdAdapter that raised it.
 */
package ads.callback;

import com.ads.adapters.BaseNativeAdAdapter;

public interface SingleAdListener {

    void onReceiveAdSuccess(BaseNativeAdAdapter adapter);

    void onBidPrice(BaseNativeAdAdapter adapter);

    void onReceiveAdFailed(BaseNativeAdAdapter adapter, String error);

    void onShowAd(BaseNativeAdAdapter adapter);

    void onCloseAd(BaseNativeAdAdapter adapter);

    void onClickAd(BaseNativeAdAdapter adapter);

}
