/*
 * Load, bid, failure, show, close and click events for native-over ads, each carrying its
 * NativeOverAdapter.
 */
package ads.callback;

import com.ads.adapters.NativeOverAdapter;

public interface AdItemListener {

    void onReceiveAdSuccess(NativeOverAdapter adapter);

    void onBidPrice(NativeOverAdapter adapter);

    void onReceiveAdFailed(NativeOverAdapter adapter, String error);

    void onShowAd(NativeOverAdapter adapter);

    void onCloseAd(NativeOverAdapter adapter);

    void onClickAd(NativeOverAdapter adapter);

}
