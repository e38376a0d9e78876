/*
 * Sets up the hot splash through the shared app-open manager singleton. It first takes an ad id
 * from the slot config, then hands that manager the config, a listener bridge and a revenue
 * callback, and only loads once the AdMob SDK reports a successful init. showHotSplash asks that
 * same singleton to show, so it works only after an earlier init has loaded an ad. Paid events are
 * turned from micros into a price and passed to the ecpm callback when the reporter's filter
 * allows it.
 */
package ads.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ads.adapters.AdRequestFactory;
import com.ads.adapters.AdmobAppOpenAdManager;
import com.ads.adapters.AdmobSdkManager;
import com.ads.adapters.AppBaseInitManager;
import com.adv.core.AdsManager;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.appopen.AppOpenAd;

import ad.policy.AdRevenueReporter;
import ad.policy.LogUtil;
import ads.callback.BasicAdListener;
import config.HotSplashAdConfig;

/**
 * The AdMob mediation (union type 1, "DAUAdsManagerAdmob"). It serves the hot splash slot named
 * for it: the AdMob app-open ad of {@link AdmobAppOpenAdManager}, loaded for the slot's first
 * platform ad unit and shown when the app comes back to the foreground; its revenue is reported as
 * the AdMob adapters report theirs. Other slot kinds are not served by it.
 */
public class AdmobAdsManager extends HotSplashAdsManager {

    @Override
    public void initAndLoadHotSplash(ViewGroup group, final HotSplashAdConfig splashAdCfg, final Context activity, final BasicAdListener listener) {
        // With no platform entries there is no ad id to load, so nothing is set up and the
        // listener gets no callback at all.
        if (splashAdCfg.adPlatDistribConfigs.isEmpty()) {
            return;
        }
        // adIdVals may hold several comma-separated ids and only the first one is used: for "a,b"
        // the pid is "a".
        final String pid = splashAdCfg.adPlatDistribConfigs.get(0).adIdVals.split(",")[0];
        final AdmobAppOpenAdManager manager = AdmobAppOpenAdManager.getInstance();
        // Config and listeners go onto the shared manager before the SDK init starts, so they are
        // in place when the load in onInitSucceed runs. A later call replaces them.
        manager.initSplash(activity, splashAdCfg);
        manager.setAdListener(new SplashListenerBridge(listener));
        // Revenue is credited to the first platform entry, the same one whose id is loaded.
        final int platId = splashAdCfg.adPlatDistribConfigs.get(0).platId;
        manager.setRevenueListener(new AdmobAppOpenAdManager.RevenueListener() {
            @Override
            public void onPaidEvent(AdValue value, String mediationAdapterClassName) {
                // AdMob values come in micros, so dividing by one million gives the amount:
                // 2,500,000 micros becomes 2.5.
                double ecpm = value.getValueMicros() / (1000.0d * 1000.0d);
                AdRevenueReporter.AdRevenueData data = new AdRevenueReporter.AdRevenueData(ecpm, platId, splashAdCfg.adzCode, mediationAdapterClassName);
                data.setPrecisionType(value.getPrecisionType());
                // The filter check runs first and the value must also be above zero. An event
                // worth 0 micros never reaches the ecpm callback.
                if (AdRevenueReporter.getInstance().canReportAdmobPurchase(data, splashAdCfg.priceFilterMap) && value.getValueMicros() > 0) {
                    AdsManager.getInstance().ecpmCallBack(splashAdCfg.adzType, ecpm);
                }
            }
        });
        AdmobSdkManager.getInstance().initSDK(activity, "", new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object obj) {
                // The request is built only after init succeeds, and the load then uses the same
                // pid.
                manager.setRequest(AdRequestFactory.getInstance().getRequest(activity, null, pid));
                manager.loadHotSplash(pid);
            }

            @Override
            public void onInitFail(Object obj) {
                // An init failure reaches the slot listener as a failed load with a fixed reason.
                listener.onReceiveAdFailed("admob init fail");
            }
        });
    }

    @Override
    public boolean showHotSplash() {
        return AdmobAppOpenAdManager.getInstance().showHotSplash();
    }

    /** Hands the app-open manager's events to the slot's listener. */
    private static final class SplashListenerBridge implements AdmobAppOpenAdManager.SplashListener {
        private final BasicAdListener listener;

        SplashListenerBridge(BasicAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdLoad(HotSplashAdConfig config, AppOpenAd appOpenAd) {
            // A load start is only logged; the slot listener gets no callback for it.
            LogUtil.LogDByDebug("admob hot splash request " + config.adzCode);
        }

        @Override
        public void onReceiveAdFailed(HotSplashAdConfig config, String reason) {
            // The bridge drops the config and the ad object and passes on only the event and the
            // reason.
            listener.onReceiveAdFailed(reason);
        }

        @Override
        public void onReceiveAdSuccess(HotSplashAdConfig config, AppOpenAd appOpenAd) {
            listener.onReceiveAdSuccess();
        }

        @Override
        public void onClickAd(HotSplashAdConfig config) {
            listener.onClickAd();
        }

        @Override
        public void onShowAd(HotSplashAdConfig config) {
            listener.onShowAd();
        }

        @Override
        public void onCloseAd(HotSplashAdConfig config) {
            listener.onCloseAd();
        }
    }
}
