package com.maticoo.sdk.ad.banner;

import android.view.View;

import com.maticoo.sdk.ad.utils.error.Error;

/** Stand-in for the Maticoo SDK's banner listener. */
public interface BannerAdListener {
    void onBannerAdReady(String placementId, View view);

    void onBannerAdFailed(String placementId, Error error);

    void onBannerAdClicked(String placementId);

    void onBannerAdClosed(String placementId);

    void onBannerAdShow(String placementId);

    void onBannerAdShowFailed(String placementId, Error error);
}
