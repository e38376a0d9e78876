package ads.callback;

import com.ads.adapters.BaseAdAdapter;

/**
 * The same event set as the other adapter listeners, typed to the base adapter.
 */
public interface AdEventCallback {

    void onReceiveAdSuccess(BaseAdAdapter adAdapter);

    void onBidPrice(BaseAdAdapter adAdapter);

    void onReceiveAdFailed(BaseAdAdapter adAdapter, String error);

    void onShowAd(BaseAdAdapter adAdapter);

    void onCloseAd(BaseAdAdapter adAdapter);

    void onClickAd(BaseAdAdapter adAdapter);

}
