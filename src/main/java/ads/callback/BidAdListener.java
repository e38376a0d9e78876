/*
 * Banner lifecycle events keyed by BannerAdapterBase. A load that fails because a deadline timed
 * out gets its own callback, separate from failures that carry an error text.
 */
package ads.callback;

import com.ads.adapters.BannerAdapterBase;

public interface BidAdListener {

	void onReceiveAdSuccess(final BannerAdapterBase adapter);

	void onBidPrice(final BannerAdapterBase adapter);

	void onReceiveAdFailed(final BannerAdapterBase adapter, String error);

	void onReceiveAdFailDeadLineTimeOut(final BannerAdapterBase adapter);

	void onShowAd(final BannerAdapterBase adapter);

	void onCloseAd(final BannerAdapterBase adapter);

	void onClickAd(final BannerAdapterBase adapter);

}
