/*
 * Interstitial lifecycle callbacks. Each one passes the BaseInterstitialAdapter that raised it, so
 * a single listener can tell several interstitial adapters apart.
 */
package ads.callback;

import com.ads.adapters.BaseInterstitialAdapter;

public interface AdInstanceListener {

    void onReceiveAdSuccess(BaseInterstitialAdapter adapter);

    void onBidPrice(BaseInterstitialAdapter adapter);

    void onReceiveAdFailed(BaseInterstitialAdapter adapter, String error);

    void onShowAd(BaseInterstitialAdapter adapter);

    void onCloseAd(BaseInterstitialAdapter adapter);

    void onClickAd(BaseInterstitialAdapter adapter);

}
