/*
 * Reports the ad lifecycle (load success, bid price, load failure with an error text, show, close,
 * click), each time passing the AdUnitAdapter the event came from.
 */
package ads.callback;

import com.ads.adapters.AdUnitAdapter;

public interface AdDataListener {

    void onReceiveAdSuccess(AdUnitAdapter adAdapter);

    void onBidPrice(AdUnitAdapter adAdapter);

    void onReceiveAdFailed(AdUnitAdapter adAdapter, String error);

    void onShowAd(AdUnitAdapter adAdapter);

    void onCloseAd(AdUnitAdapter adAdapter);

    void onClickAd(AdUnitAdapter adAdapter);

}
