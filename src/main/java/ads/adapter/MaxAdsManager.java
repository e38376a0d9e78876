/*
 * Loads a MAX app-open ad for a hot splash slot and shows it on request. initAndLoadHotSplash
 * attaches a listener bridge and a revenue reporter to the app-open manager, then starts the ad
 * SDK and loads only after that init succeeds. showHotSplash later asks the manager from the same
 * getInstance() call to show what was loaded.
 */
package ads.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ads.adapters.AdSdkRegistry;
import com.ads.adapters.AppBaseInitManager;
import com.ads.adapters.AppOpenAdManager;
import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;

import ad.policy.AdRevenueReporter;
import ad.policy.AdShowManager;
import ads.callback.BasicAdListener;
import config.HotSplashAdConfig;

/**
 * The AppLovin MAX mediation (union type 3, "DAUAdsManagerMAX"). It serves the hot splash slot
 * named for it: the MAX app-open ad of {@link AppOpenAdManager}, loaded for the slot's first
 * platform ad unit and shown when the app comes back to the foreground; its revenue is reported as
 * the MAX adapters report theirs. Other slot kinds are not served by it.
 */
public class MaxAdsManager extends HotSplashAdsManager {

    @Override
    public void initAndLoadHotSplash(ViewGroup group, final HotSplashAdConfig splashAdCfg, Context activity, final BasicAdListener listener) {
        // With no platform config there is no ad unit to load, so it returns without calling the
        // listener, and the slot hears neither success nor failure.
        if (splashAdCfg.adPlatDistribConfigs.isEmpty()) {
            return;
        }
        // Only the first platform entry and the first of its comma-separated unit ids are used:
        // adIdVals "a,b" gives pid "a".
        final String pid = splashAdCfg.adPlatDistribConfigs.get(0).adIdVals.split(",")[0];
        final AppOpenAdManager manager = AppOpenAdManager.getInstance();
        manager.initSplash(activity);
        // The listeners are attached before the SDK init below, so the load started in
        // onInitSucceed already finds them.
        manager.setAdListener(new SplashListenerBridge(listener));
        final int platId = splashAdCfg.adPlatDistribConfigs.get(0).platId;
        manager.setRevenueListener(new AppOpenAdManager.RevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                AdsManager.getInstance().ecpmCallBack(splashAdCfg.adzType, ad.getRevenue());
                AdRevenueReporter.AdRevenueData data = new AdRevenueReporter.AdRevenueData(ad.getRevenue(), platId, splashAdCfg.adzCode, ad.getNetworkName());
                data.setPrecisionTypeStr(ad.getRevenuePrecision());
                // canReportPurchase's verdict, drawn from the revenue, the ad's network and the
                // slot's price filter, goes along with the data instead of deciding whether this
                // call is made.
                AdRevenueReporter.getInstance().reportMaxAppPurchase(data, AdShowManager.canReportPurchase(ad.getRevenue(),
                        AdShowManager.getAdzPlatByName(ad.getNetworkName()), splashAdCfg.priceFilterMap));
            }
        });
        AdSdkRegistry.getInstance().initSDK(activity, "", new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object obj) {
                manager.loadHotSplash(pid);
            }

            @Override
            public void onInitFail(Object obj) {
                // A failed init starts no load, so this is the only outcome the listener hears.
                listener.onReceiveAdFailed("applovin init fail");
            }
        });
    }

    @Override
    public boolean showHotSplash() {
        return AppOpenAdManager.getInstance().showHotSplash();
    }

    /** Hands the app-open manager's events to the slot's listener. */
    private static final class SplashListenerBridge implements AppOpenAdManager.AppOpenSplashListener {
        private final BasicAdListener listener;

        SplashListenerBridge(BasicAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            listener.onReceiveAdSuccess();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode, String errorMessage) {
            listener.onReceiveAdFailed(errorCode + " " + errorMessage);
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, int errorCode, String errorMessage) {
            // A failed display reaches the slot as a close, not as a load failure.
            listener.onCloseAd();
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            listener.onShowAd();
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            listener.onCloseAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            listener.onClickAd();
        }
    }
}
