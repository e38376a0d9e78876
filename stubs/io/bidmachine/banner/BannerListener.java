package io.bidmachine.banner;

import io.bidmachine.utils.BMError;

/** Stand-in for the BidMachine SDK's banner view listener. */
public interface BannerListener {
    void onAdLoaded(BannerView bannerView);

    void onAdLoadFailed(BannerView bannerView, BMError error);

    void onAdShowFailed(BannerView bannerView, BMError error);

    void onAdImpression(BannerView bannerView);

    void onAdClicked(BannerView bannerView);

    void onAdExpired(BannerView bannerView);
}
