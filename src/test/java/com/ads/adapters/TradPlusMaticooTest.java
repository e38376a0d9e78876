/*
 * Runs the TradPlus and Maticoo adapters through AdsFacade under Robolectric, plus one direct test
 * of the TradPlus C2S interstitial adapter. useConfig rewrites the stored config with one
 * INTERSTITAL, one VIDEO and one BANNER2 slot and loads it; each test fills only the slot it uses
 * and leaves the others with empty platform lists. Hooks on TPAdHost (no fill, per-unit ecpm,
 * custom-network routing) pick the branch under test. Results are read from log tags and from game
 * callbacks through the helpers in AdsFacadeTest. setUp and tearDown reset the SDK hooks, the
 * Maticoo init flags and the facade singleton around each test.
 */
package com.ads.adapters;

import static ads.manager.AdsFacadeTest.closeFullScreenAd;
import static ads.manager.AdsFacadeTest.gameGot;
import static ads.manager.AdsFacadeTest.logged;
import static ads.manager.AdsFacadeTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.TPAdHost;
import com.tradplus.ads.open.interstitial.TPInterstitial;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

import ads.callback.AdInstanceListener;
import ads.manager.AdsFacade;
import ball.sort.water.puzzle.GameAct;
import config.AdCallbackConfig;
import config.AdPlatConfig;
import netconfig.AdzConfigStore;

/**
 * The TradPlus and Maticoo jobs as the game runs them: the ad config names the network's platform
 * for a slot, the game screen starts, the game calls AdsFacade, and the results reach the game as
 * callbacks (logged by the engine stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class TradPlusMaticooTest {

    @Before
    public void setUp() {
        // The Maticoo SDK follows the activity it was started with: each test starts it afresh.
        MaticooAds.resetTest();
        // The init manager is a singleton, so its init and isRequesting flags are cleared together
        // with the SDK reset to keep the two in step.
        MaticooInitManager.getInstance().init = false;
        MaticooInitManager.getInstance().isRequesting = false;
    }

    @After
    public void tearDown() {
        // Clears the TPAdHost hooks the tests set, such as no fill, unit ecpm and custom networks.
        TPAdHost.resetTest();
        MaticooAds.resetTest();
        AdsFacade.getInstance().onDestroy();
    }

    /** Replaces the ad config by one slot of each kind, with the given platforms. */
    private static void useConfig(String interstitial, String video, String banner) {
        // Slot ids 1, 4 and 0 and types 1, 4 and 0 are fixed here; passing an empty string gives
        // that slot an empty platform list.
        AdzConfigStore.getInstance().saveConfig(RuntimeEnvironment.getApplication(), "{\"appId\":\"t\",\"adzConfigs\":["
                + "{\"adzCode\":\"INTERSTITAL\",\"adzId\":\"1\",\"adzType\":1,\"adzUnionType\":0,\"playinters\":0,"
                + "\"adPlatDistribConfigs\":[" + interstitial + "]},"
                + "{\"adzCode\":\"VIDEO\",\"adzId\":\"4\",\"adzType\":4,\"adzUnionType\":0,\"videotype\":0,"
                + "\"adPlatDistribConfigs\":[" + video + "]},"
                + "{\"adzCode\":\"BANNER2\",\"adzId\":\"0\",\"adzType\":0,\"adzUnionType\":0,\"bannerType\":0,"
                + "\"adPlatDistribConfigs\":[" + banner + "]}]}");
        AdsFacade.getInstance().loadLocalConfig(RuntimeEnvironment.getApplication());
    }

    private static String plat(int platId, String adIdVals) {
        // Builds one waterfall entry at price 1.0; adIdVals is the app id followed by the unit,
        // e.g. "tp-app,tp-inters".
        return "{\"platId\":" + platId + ",\"adIdVals\":\"" + adIdVals + "\",\"price\":1.0,\"priority\":1,\"initBidGroup\":1}";
    }

    /**
     * Counts the matching lines instead of just testing for one, so a duplicate load shows up as a
     * count above one.
     */
    private static int logCount(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }

    /** Loads, shows and closes the interstitial; the show and the close reach the game. */
    private static void interstitialShowsAndCloses(String sdkTag, String loadedLog) throws Exception {
        // The game screen is started after useConfig, so the slot config is already in place when
        // it starts.
        Robolectric.buildActivity(GameAct.class).setup();
        AdsFacade facade = AdsFacade.getInstance();
        runUntil(() -> facade.isInterstitialReady("INTERSTITAL", "0"), 60);
        assertTrue(facade.isInterstitialReady("INTERSTITAL", "0"));
        // loadedLog holds the exact text that proves which SDK filled the slot.
        assertTrue(logged(sdkTag, loadedLog));

        facade.showInterstitial("INTERSTITAL");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gameGot("64", "\"result\":1"));

        closeFullScreenAd();
        assertTrue(gameGot("65", "{}"));
    }

    @Test
    public void tradPlusInterstitialLoadsShowsAndCloses() throws Exception {
        useConfig(plat(744, "tp-app,tp-inters"), "", "");
        interstitialShowsAndCloses("TradPlus", "interstitial tp-inters loaded from TradPlus");
    }

    @Test
    public void tradPlusRewardedVideoEndsInTheReward() throws Exception {
        useConfig("", plat(744, "tp-app,tp-video"), "");
        Robolectric.buildActivity(GameAct.class).setup();
        AdsFacade facade = AdsFacade.getInstance();
        runUntil(facade::isVideoReady, 60);
        assertTrue(facade.isVideoReady());
        assertTrue(logged("TradPlus", "rewarded tp-video loaded"));

        facade.showVideo("VIDEO");
        shadowOf(Looper.getMainLooper()).idle();
        closeFullScreenAd();

        assertTrue(gameGot("67", "\"videoFlag\":0", "\"result\":1"));
    }

    @Test
    public void tradPlusRevenueReachesTheRevenueReport() throws Exception {
        // The unit's fill reports an ecpm of 1500 per mille: 1.5 per impression.
        TPAdHost.setTestUnitEcpm("tp-inters", "1500");
        useConfig(plat(744, "tp-app,tp-inters"), "", "");
        interstitialShowsAndCloses("TradPlus", "interstitial tp-inters loaded from TradPlus ecpm 1500");

        // The revenue event must carry platform 744, the TradPlus class name, precision type 3 and
        // revenue 1.5 (1500 / 1000). Callback 68 must pass the same revenue to the game.
        assertTrue(logged("COM-EventReporter", "event ads_revenue", "\"platId\":744", "\"ad_class_name\":\"TradPlus\"",
                "\"precision_type\":3", "\"revenue\":1.5"));
        assertTrue(gameGot("68", "\"adzCode\":\"INTERSTITAL\"", "\"revenue\":1.5"));
    }

    @Test
    public void tradPlusLoadsAndShowsAnInterstitialThroughTheMaticooAdapter() throws Exception {
        // The extras route unit tp-inters to the named Maticoo custom-network class, which
        // receives mtc-inters as its placementId and mtc-app as its appKey.
        Map<String, String> serverExtras = new HashMap<>();
        serverExtras.put("placementId", "mtc-inters");
        serverExtras.put("appKey", "mtc-app");
        TPAdHost.setTestCustomNetwork("tp-inters", "com.tradplus.ads.maticoo.MaticooInterstitial", serverExtras);
        useConfig(plat(744, "tp-app,tp-inters"), "", "");

        // The load is confirmed under the Maticoo tag. TradPlus must report the fill as coming
        // from zMaticoo, and the adapter class must log both the display and the close.
        interstitialShowsAndCloses("Maticoo", "interstitial mtc-inters loaded");

        assertTrue(logged("TradPlus", "interstitial tp-inters loaded from zMaticoo"));
        assertTrue(logged("MaticooInterstitial", "onAdDisplayed"));
        assertTrue(logged("MaticooInterstitial", "onAdClosed"));
    }

    @Test
    public void maticooBannerShowsInTheActivityAndHides() throws Exception {
        // Maticoo banner on platform 258. Its view is found through the tag set to the unit name,
        // mtc-banner.
        useConfig("", "", plat(258, "mtc-app,mtc-banner"));
        Activity activity = Robolectric.buildActivity(GameAct.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);

        AdsFacade.getInstance().showBanner(0, false, 0);
        runUntil(() -> attached(content.findViewWithTag("mtc-banner")), 120);
        View banner = content.findViewWithTag("mtc-banner");
        assertNotNull(banner);
        assertTrue(banner.isAttachedToWindow());
        assertTrue(logged("Maticoo", "banner mtc-banner loaded"));

        // hiddenBanner must detach the same view instance; this is checked after idling the main
        // looper.
        AdsFacade.getInstance().hiddenBanner();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(banner.isAttachedToWindow());
    }

    /**
     * Null-safe, so the wait still works while the banner does not exist yet.
     */
    private static boolean attached(View view) {
        return view != null && view.isAttachedToWindow();
    }

    @Test
    public void noFillLeavesTheTradPlusInterstitialNotReady() throws Exception {
        // With no fill, the load fails with code 3. The wait ends on the error log line, and the
        // slot must then report not ready.
        TPAdHost.setTestNoFill(true);
        useConfig(plat(744, "tp-app,tp-inters"), "", "");
        Robolectric.buildActivity(GameAct.class).setup();
        runUntil(() -> logged("TradPlus", "interstitial tp-inters load error"), 60);

        assertTrue(logged("TradPlus", "interstitial tp-inters load error 3 no fill"));
        assertFalse(AdsFacade.getInstance().isInterstitialReady("INTERSTITAL", "0"));
    }

    @Test
    public void adParkedAfterAC2STimeoutIsFoundByItsUnitAndServesTheNextRequest() throws Exception {
        // This test bypasses AdsFacade. The adapter is built by hand with a 1000 ms request
        // timeout and a 0.5 floor, and a listener that ignores every callback.
        Activity activity = Robolectric.buildActivity(GameAct.class).setup().get();
        TradPlusInitManager.getInstance().initSDK(activity, "tp-app", null);
        TPAdHost.setTestUnitEcpm("tp-c2s", "800");
        AdCallbackConfig config = new AdCallbackConfig();
        config.adzCode = "INTERSTITAL";
        config.adzType = 1;
        AdPlatConfig platConfig = new AdPlatConfig();
        platConfig.platId = TradplusC2SInterstitialAdapter.ADPLAT_C2S_ID;
        platConfig.adIdVals = "tp-app,tp-c2s";
        TradplusC2SInterstitialAdapter adapter = new TradplusC2SInterstitialAdapter(activity, config, platConfig, new QuietListener());
        adapter.setBiddingType(com.utils.AdsBidType.C2S);
        adapter.setReqOutTime(1000);
        adapter.setFloorPrice("0.5");

        // An earlier request of the unit timed out and left its ad loading in the store.
        String key = "tp-c2s_" + adapter.getPlatAdzCodeAdzTypeKey();
        TPInterstitial parked = new TPInterstitial(activity, "tp-c2s");
        TradplusAdsStore.putTradplusAds(key, new TradplusAdsCache(key, parked));
        parked.loadAd();
        // While the parked ad is still loading, the adapter reports a request in progress for its
        // unit.
        assertTrue(adapter.isRequestingC2SInstanceAds());

        // Idling lets the parked load finish, which clears the in-progress state.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adapter.isRequestingC2SInstanceAds());

        // handleBidder takes the parked ad instead of loading again: the store entry is removed
        // and exactly one loaded line appears for the unit.
        adapter.handleBidder();
        runUntil(adapter::isLoaded, 5);
        assertTrue(adapter.isLoaded());
        assertNull(TradplusAdsStore.getTradplusAds(key));
        assertEquals(1, logCount("TradPlus", "interstitial tp-c2s loaded"));
    }

    /**
     * Every callback is a no-op; the test reads the adapter's state directly instead.
     */
    private static final class QuietListener implements AdInstanceListener {
        @Override
        public void onReceiveAdSuccess(BaseInterstitialAdapter adapter) {
        }

        @Override
        public void onBidPrice(BaseInterstitialAdapter adapter) {
        }

        @Override
        public void onReceiveAdFailed(BaseInterstitialAdapter adapter, String error) {
        }

        @Override
        public void onShowAd(BaseInterstitialAdapter adapter) {
        }

        @Override
        public void onCloseAd(BaseInterstitialAdapter adapter) {
        }

        @Override
        public void onClickAd(BaseInterstitialAdapter adapter) {
        }
    }
}
