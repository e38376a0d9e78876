/*
 * Bridges MBridge banner SDK callbacks to AdMob mediation banner callbacks and reports each step
 * to AdReportManager. The constructor keeps the mediation listener, the banner view, the adapter
 * and the unit and placement ids. A load success reads the request id from the banner view, so
 * impression and click reports sent afterwards carry that id; a report sent before any load
 * success carries null instead. Every load failure maps to ERROR_CODE_NO_FILL, whatever message
 * the SDK gives.
 */
package app.ads.banner;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import ads.report.AdReportManager;

public class MBridgeBannerAdapterListener implements BannerAdListener {

    private final String tag = MBridgeBannerAdapterListener.class.getSimpleName();

    private MediationBannerListener listener;
    private MBBannerView bannerView;
    private MediationBannerAdapter adapter;
    public String mUnitId;
    public String mRequestId;
    private String mPlacementId;
    public MBridgeBannerAdapterListener(MediationBannerListener listener, MBBannerView bannerView, MediationBannerAdapter adapter,
                                        String unitId, String placementId) {
        this.listener = listener;
        this.bannerView = bannerView;
        this.adapter = adapter;
        this.mUnitId = unitId;
        this.mPlacementId = placementId;
    }

    @Override
    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
        // With no mediation listener, the load is neither forwarded nor reported, and mRequestId
        // stays unset.
        if (listener != null) {
            mRequestId = bannerView.getRequestId();
            listener.onAdLoaded(adapter);
            // The view is made visible only after AdMob has been told that the ad loaded.
            bannerView.setVisibility(View.VISIBLE);
            AdReportManager.getInstance().reportRequestAdScucess(mUnitId, mPlacementId);
        }
    }

    @Override
    public void onLogImpression(MBridgeIds mBridgeIds) {
        // Unlike the other callbacks, impressions are reported even when listener is null.
        AdReportManager.getInstance().reportShowAd(mUnitId, mRequestId, mPlacementId);
    }

    @Override
    public void onLoadFailed(MBridgeIds mBridgeIds, String s) {
        if (listener != null) {
            listener.onAdFailedToLoad(adapter, AdRequest.ERROR_CODE_NO_FILL);
            // The SDK's reason string s goes into the report together with a fixed code 0.
            AdReportManager.getInstance().reportRequestAdError(mUnitId, 0, s, mPlacementId);
        }
    }

    @Override
    public void onClick(MBridgeIds mBridgeIds) {
        if (listener != null) {
            listener.onAdClicked(adapter);
            AdReportManager.getInstance().reportClickAd(mUnitId, mRequestId, mPlacementId);
        }
    }

    @Override
    public void onLeaveApp(MBridgeIds mBridgeIds) {
        if (listener != null) {
            listener.onAdLeftApplication(adapter);
        }
    }

    @Override
    public void showFullScreen(MBridgeIds mBridgeIds) {
        if (listener != null) {
            listener.onAdOpened(adapter);
        }
    }

    @Override
    public void closeFullScreen(MBridgeIds mBridgeIds) {
        if (listener != null) {
            listener.onAdClosed(adapter);
        }
    }

    @Override
    public void onCloseBanner(MBridgeIds mBridgeIds) {

    }
}
