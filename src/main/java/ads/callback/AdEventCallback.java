/*
 * Same event set as the other per-adapter listeners, keyed by the AdBaseAdapter that raised each
 * event.
 */
package ads.callback;

import com.ads.adapters.AdBaseAdapter;

public interface AdEventCallback {

    void onReceiveAdSuccess(AdBaseAdapter adAdapter);

    void onBidPrice(AdBaseAdapter adAdapter);

    void onReceiveAdFailed(AdBaseAdapter adAdapter, String error);

    void onShowAd(AdBaseAdapter adAdapter);

    void onCloseAd(AdBaseAdapter adAdapter);

    void onClickAd(AdBaseAdapter adAdapter);

}
