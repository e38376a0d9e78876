/*
 * Loads an AppLovin MAX native ad and presents it as a banner. startRequestAd reads the ad unit
 * id, makes sure AdSdkRegistry is initialised, creates a MaxNativeAdLoader with review and native
 * listeners, optionally sends a floor price to MAX and starts the load. When an ad loads, its
 * revenue becomes ecpm, report fields are set from the winning network, and renderBannerView
 * builds a NativeBannerView layout, binds it into a MaxNativeAdView, renders the ad and reports
 * success with the price and second-price data. startShowAd attaches the view only once both the
 * ad and the view exist, and onFinishClearCache detaches the view and destroys the loader
 * resources.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.jh.bean.MaxPriceBean;

import ads.callback.BidAdListener;
import ad.policy.AdShowManager;
import config.AdPlatConfig;
import config.AdzConfig2;
import layout.NativeBannerView;
import app.util4.StringUtils;

import java.util.HashMap;

public class MaxNativeAdapter extends BannerAdapterBase {

    public static final int ADPLAT_C2S_ID = 145;

    private String mPid;
    private MaxNativeAdLoader nativeAdLoader;
    /**
     * Set in onNativeAdLoaded; renderBannerView, startShowAd and onFinishClearCache all depend on
     * it.
     */
    private MaxAd loadedNativeAd;
    /**
     * Revenue of the last loaded ad, reset to 0 at the start of each request before the loader is
     * built.
     */
    private double ecpm = 0;
    private MaxNativeAdView maxNativeAdView;

    public MaxNativeAdapter(ViewGroup viewGroup, Context context,
                             AdzConfig2 adzConfig, AdPlatConfig adPlatConfig, BidAdListener listener) {
        super(viewGroup, context, adzConfig, adPlatConfig, listener);
    }

    private void log(String msg) {
    }

    /**
     * The same map instance is returned by getExtraReportParameter, so callers holding it see the
     * contents that setBidPlatformId later clears and refills.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    /**
     * Only "APPLOVIN_EXCHANGE" adds report fields; any other network name leaves the map
     * empty. A null network would throw from the string switch.
     */
    private void setBidPlatformId(String network) {
        // Clearing first ensures fields from an earlier APPLOVIN_EXCHANGE win do not remain after
        // a win by another network.
        extraReportParameter.clear();
        switch (network) {
            case "APPLOVIN_EXCHANGE": {
                extraReportParameter.put("platformId", getMaxExchangePlatId());
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
            }
        }
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public Integer getMaxExchangePlatId() {
        return 146;
    }

    @Override
    public double getSDKPrice() {
        // Any non-positive revenue is reported as 0; for example, -1 gives 0 and 0.42 gives 0.42.
        return ecpm > 0 ? ecpm : 0;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Cleanup runs only when a view was built. The view reference is dropped only when
        // rootView exists, and the loader is destroyed only when a loaded ad is also held.
        if (null != maxNativeAdView) {
            if (rootView != null) {
                rootView.removeView(maxNativeAdView);
                maxNativeAdView = null;
            }

            if (nativeAdLoader != null && loadedNativeAd != null) {
                // The loaded ad is destroyed before the loader itself.
                nativeAdLoader.destroy(loadedNativeAd);
                nativeAdLoader.destroy();
                loadedNativeAd = null;
            }
        }
    }

    @Override
    public boolean startRequestAd() {
        // Only the first id is used, so "unitA,x" gives "unitA"; an empty adIdVals splits to one
        // empty string and is rejected by the isEmpty check below.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 1) {
            return false;
        }
        mPid = adIds[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // When the registry does not allow init at request time, the request is refused.
        if(!AdSdkRegistry.getInstance().InitAtRequest()){
            return false;
        }

        // The first request on an uninitialised SDK sets the mediation provider to "max", starts
        // init with no listener and fails; a later request proceeds once isInit reports true.
        if (!AdSdkRegistry.getInstance().isInit()) {
            AdSdkRegistry.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
            AdSdkRegistry.getInstance().initSDK(ctx, "", null);
            return false;
        }
        ecpm = 0;
        // 填充广告内容
        nativeAdLoader = new MaxNativeAdLoader(mPid, ctx);
        nativeAdLoader.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                log("creativeId:" + s);
                setCreativeId(s);
            }
        });
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdClicked(MaxAd ad) {
                log(" onNativeAdClicked ");
                notifyClickAd();

            }

            @Override
            public void onNativeAdExpired(MaxAd ad) {
                log(" onNativeAdExpired ");
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                log(" onNativeAdLoadFailed error" + error.getMessage());
                // The load failure is reported with an empty reason; the MAX error text is only
                // passed to log.
                notifyRequestAdFail("");
            }

            @Override
            public void onNativeAdLoaded(@Nullable MaxNativeAdView nativeAdView, MaxAd ad) {
                log("onNativeAdLoaded MaxNativeAdView " + nativeAdView + " MaxAd " + ad);
                // A null ad is treated as a load failure.
                if (ad == null) {
                    notifyRequestAdFail("");
                    return;
                }
                String revenuePrecision = ad.getRevenuePrecision();

                ecpm = ad.getRevenue();
                String network = ad.getNetworkName();
                log("Max auction success price " + ecpm + " network " + network + " getRevenuePrecision " + revenuePrecision);
                // Stored before rendering, because renderBannerView reads loadedNativeAd rather
                // than its MaxAd argument.
                loadedNativeAd = ad;
                setBidPlatformId(network);
                renderBannerView(ecpm, ad);
            }
        });
        if(nativeAdLoader != null) {
            // The floor price is applied before loadAd so that it affects this load.
            backFloorPriceToMax(nativeAdLoader);
            nativeAdLoader.loadAd();
        }

        return true;
    }

    /**
     * 自定义参数 SetMaxIdPrice 为 1 时，将底价回传给 Max。
     * */
    public void backFloorPriceToMax(MaxNativeAdLoader maxNativeAdLoader) {
        // Missing "SetMaxIdPrice" defaults to "0" and does nothing; only the exact value "1"
        // passes getBidOrWfFloorPrice to MAX, and values such as "2" are ignored.
        String SetIdPrice = adzConfig.customParams.get("SetMaxIdPrice");
        String setIdPriceU = StringUtils.valueOrDefault(SetIdPrice, "0");
        if (TextUtils.equals(setIdPriceU, "1")) {
            BannerFloorPriceHelper.setNativeBackFloorPriceToMax(maxNativeAdLoader, getBidOrWfFloorPrice());
        }
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        if (null == loadedNativeAd) {
            return;
        }
        if (null == maxNativeAdView) {
            return;
        }
        // The show is reported before the view is added to the container.
        notifyShowAd();
        addAdView(maxNativeAdView);
    }

    private void renderBannerView(double price, MaxAd maxAd){
        // The native ad's media aspect ratio sizes the banner layout built into a new FrameLayout.
        MaxNativeAd nativeAd = loadedNativeAd.getNativeAd();
        FrameLayout flAdContainer = new FrameLayout(ctx);
        new NativeBannerView.Builder()
                .setRenderType(2)
                .setNativeAdLayout(flAdContainer)
                .setMediaLayoutType(3)
                .setFixType(2)
                .setRatio(nativeAd.getMediaContentAspectRatio())
                .build(ctx)
                .render(new NativeBannerView.RenderListener() {
                    @Override
                    public void onRenderFail(String msg) {
                        log("onRenderFail ");
                        notifyRequestAdFail("");
                    }

                    @Override
                    public void onRenderSuccess(NativeBannerView viewBinder) {
                        log("onRenderSuccess ");
                        MaxNativeAdView view = createNativeAdView(viewBinder);
                        // The view is stored before the checks below, so onFinishClearCache can
                        // still remove it if this render is abandoned.
                        MaxNativeAdapter.this.maxNativeAdView = view;
                        // If cleanup cleared the loader or ad, or there is no container, the load
                        // is reported as failed instead of rendered.
                        if (nativeAdLoader == null || loadedNativeAd == null || rootView == null) {
                            notifyRequestAdFail("");
                            return;
                        }

                        nativeAdLoader.render(view, loadedNativeAd);
                        // Success carries the price passed in, which is the ad's revenue from
                        // onNativeAdLoaded.
                        notifyRequestAdSuccess(price);
                        // The price bean built from this ad supplies the winning platform and
                        // second-bid prices, which are then reported with the network placement
                        // and the ad unit id.
                        MaxPriceBean maxPriceBean = AdShowManager.getInstance().getMaxPriceBean(maxAd, adzConfig, isBidding(), getMaxPricePlatId(null), getMaxPriceAdzPlat(null), maxAd.getRevenue());
                        setMaxPriceSuccessPlat(maxPriceBean.getMaxPriceSuccessPlat());
                        setSecondPriceMax(maxPriceBean.getSecondBidPrice(), maxPriceBean.getSecondBidPriceBackUp(), maxPriceBean.getPriceAdzPlat());
                        reportMaxBidPriceRequestSuccess(maxPriceBean.getMaxPriceSuccessPlat(), maxAd.getNetworkPlacement(), mPid);
                    }
                });
    }

    private MaxNativeAdView createNativeAdView(NativeBannerView binder) {
        // Maps each NativeBannerView resource id to the matching MAX slot, so MAX fills the title,
        // body, icon, media, options and call-to-action into that layout.
        MaxNativeAdViewBinder maxBinder = new MaxNativeAdViewBinder.Builder(binder)
                .setMediaContentViewGroupId(binder.getMediaViewResId())
                .setTitleTextViewId(binder.getTitleResId())
                .setBodyTextViewId(binder.getDescResId())
                .setIconImageViewId(binder.getIconViewResId())
                .setOptionsContentViewGroupId(binder.getAdchoiceViewResId())
                .setCallToActionButtonId(binder.getActionResId())
                .build();
        return new MaxNativeAdView(maxBinder, ctx);
    }
}
