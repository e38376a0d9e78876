/*
 * Lifecycle and bid price events for bidding ads, each passing the BiddingAdAdapter the event
 * belongs to.
 */
package ads.callback;

import com.ads.adapters.BiddingAdAdapter;

public interface AdObjectListener {

    void onReceiveAdSuccess(BiddingAdAdapter adAdapter);

    void onBidPrice(BiddingAdAdapter adAdapter);

    void onReceiveAdFailed(BiddingAdAdapter adAdapter, String error);

    void onShowAd(BiddingAdAdapter adAdapter);

    void onCloseAd(BiddingAdAdapter adAdapter);

    void onClickAd(BiddingAdAdapter adAdapter);

}
