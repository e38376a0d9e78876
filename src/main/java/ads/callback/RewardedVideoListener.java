/*
 * Rewarded video events, each carrying the BaseRewardVideoAdapter that raised it: loaded, bid
 * price, load failure with a reason, started, completed, clicked, closed, and rewarded with an
 * item string. A listener can therefore follow progress for each adapter separately.
 */
package ads.callback;

import com.ads.adapters.BaseRewardVideoAdapter;

public interface RewardedVideoListener {
	void onVideoAdLoaded(final BaseRewardVideoAdapter videoAdapter);

	void onBidPrice(final BaseRewardVideoAdapter videoAdapter);

	void onVideoAdFailedToLoad(final BaseRewardVideoAdapter videoAdapter, String error);

	void onVideoAdClosed(final BaseRewardVideoAdapter videoAdapter);

	void onVideoAdClicked(final BaseRewardVideoAdapter videoAdapter);

	void onVideoStarted(final BaseRewardVideoAdapter videoAdapter);

	void onVideoCompleted(final BaseRewardVideoAdapter videoAdapter);

	void onVideoRewarded(final BaseRewardVideoAdapter videoAdapter, String item);
}
