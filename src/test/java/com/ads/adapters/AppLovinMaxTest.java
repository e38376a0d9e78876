/*
 * Runs MAX-backed interstitial, rewarded video, banner, native banner, no-fill, load-timeout and
 * app-open flows under Robolectric. Most tests save a slot config, build GameAct so the screen
 * sets up its slots, poll with runUntil, then check log lines and game callbacks. The AppLovinSdk
 * test switches and the AdsFacade singleton are shared between tests, so tearDown resets them
 * after each one. The timeout test drives MaxInterstitialAdapter2 directly with a
 * RecordingListener to check that a timed-out load is parked in MaxAdsCache and handed to a later
 * adapter.
 */
package com.ads.adapters;

import static ads.manager.AdsFacadeTest.closeFullScreenAd;
import static ads.manager.AdsFacadeTest.gameGot;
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

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import ads.callback.AdInstanceListener;
import ads.manager.AdsFacade;
import app.util4.ForegroundTracker;
import ball.sort.water.puzzle.GameAct;
import config.AdCallbackConfig;
import config.AdPlatConfig;
import netconfig.AdzConfigStore;

/**
 * The AppLovin MAX jobs as the game runs them: a slot config naming the MAX platform, the game
 * screen setting up its slots, the game calling AdsFacade, and what reaches the game through the
 * engine stand-in's log (tag Cocos2dx).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLovinMaxTest {

    /**
     * Clears the no-fill and load-delay switches that two tests set and calls onDestroy on the
     * shared facade, so the next test's slots start from normal fills.
     */
    @After
    public void tearDown() {
        AppLovinSdk.setTestNoFill(false);
        AppLovinSdk.setTestLoadDelay(0);
        AdsFacade.getInstance().onDestroy();
    }

    /** Saves the ad config (one slot per entry) and makes it the current one. */
    private static void useSlots(String... slots) {
        // The slot strings are joined with commas into the adzConfigs array; with no arguments the
        // array is empty, which is how the timeout test configures no slots.
        AdzConfigStore.getInstance().saveConfig(RuntimeEnvironment.getApplication(),
                "{\"appId\":\"t\",\"adzConfigs\":[" + String.join(",", slots) + "]}");
        // The save comes first so that loading the local config picks up the slots just stored.
        AdsFacade.getInstance().loadLocalConfig(RuntimeEnvironment.getApplication());
    }

    /**
     * Counts every log entry under the tag whose message contains the text, so the timeout test
     * can assert that exactly one load happened.
     */
    private static int logCount(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                n++;
            }
        }
        return n;
    }

    /**
     * One interstitial slot with a single platform 760 entry priced 2.0; the revenue test expects
     * that same 2.0 as the reported revenue.
     */
    private static final String MAX_INTERS = "{\"adzCode\":\"INTERSTITAL\",\"adzId\":\"21\",\"adzType\":1,\"adzUnionType\":0,"
            + "\"playinters\":0,\"customParams\":{\"SetMaxIdPrice\":\"1\"},"
            + "\"adPlatDistribConfigs\":[{\"platId\":760,\"adIdVals\":\"max-inters\",\"price\":2.0,\"initBidGroup\":1}]}";

    @Test
    public void maxInterstitialLoadsShowsAndItsCloseReachesTheGame() throws Exception {
        useSlots(MAX_INTERS);
        Robolectric.buildActivity(GameAct.class).setup();
        AdsFacade facade = AdsFacade.getInstance();
        // Loading is asynchronous, so readiness is polled with a bound of 60 and then asserted,
        // which fails plainly if polling ran out.
        runUntil(() -> facade.isInterstitialReady("INTERSTITAL", "0"), 60);
        assertTrue(facade.isInterstitialReady("INTERSTITAL", "0"));

        facade.showInterstitial("INTERSTITAL");
        // Idling the main looper runs the posted show work before the check for callback 64 with
        // result 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gameGot("64", "\"result\":1"));

        closeFullScreenAd();
        assertTrue(gameGot("65", "{}"));
    }

    @Test
    public void maxRevenueComesFromTheFloorAndReachesTheRevenueReport() throws Exception {
        useSlots(MAX_INTERS);
        Robolectric.buildActivity(GameAct.class).setup();
        AdsFacade facade = AdsFacade.getInstance();
        runUntil(() -> facade.isInterstitialReady("INTERSTITAL", "0"), 60);
        facade.showInterstitial("INTERSTITAL");
        // idleFor also advances the looper clock by three seconds, so work posted with a delay of
        // up to three seconds after the show runs before the revenue checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(logCount("COM-EventReporter", "ads_revenue") > 0);
        assertTrue(gameGot("68", "\"adzCode\":\"INTERSTITAL\"", "\"revenue\":2.0"));
        closeFullScreenAd();
    }

    @Test
    public void maxRewardedVideoEndsInTheRewardForTheGame() throws Exception {
        useSlots("{\"adzCode\":\"VIDEO\",\"adzId\":\"24\",\"adzType\":4,\"adzUnionType\":0,\"videotype\":0,"
                + "\"adPlatDistribConfigs\":[{\"platId\":760,\"adIdVals\":\"max-video\",\"price\":2.0,\"initBidGroup\":1}]}");
        Robolectric.buildActivity(GameAct.class).setup();
        AdsFacade facade = AdsFacade.getInstance();
        runUntil(facade::isVideoReady, 60);
        assertTrue(facade.isVideoReady());

        facade.showVideo("VIDEO");
        shadowOf(Looper.getMainLooper()).idle();
        closeFullScreenAd();

        assertTrue(gameGot("67", "\"videoFlag\":0", "\"result\":1"));
    }

    @Test
    public void maxBannerShowsInTheActivityAndHides() throws Exception {
        useSlots("{\"adzCode\":\"BANNER2\",\"adzId\":\"20\",\"adzType\":0,\"adzUnionType\":0,\"bannerType\":0,"
                + "\"adPlatDistribConfigs\":[{\"platId\":760,\"adIdVals\":\"max-banner\",\"price\":2.0}]}");
        Activity activity = Robolectric.buildActivity(GameAct.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        AdsFacade facade = AdsFacade.getInstance();

        // The banner view appears asynchronously, so the content tree is polled with a bound of
        // 120 until an attached MaxAdView turns up.
        facade.showBanner(0, false, 0);
        runUntil(() -> findBanner(content) != null, 120);
        MaxAdView banner = findBanner(content);
        assertNotNull(banner);
        assertTrue(banner.isAttachedToWindow());

        facade.hiddenBanner();
        shadowOf(Looper.getMainLooper()).idle();
        // The shown view's reference is kept and checked directly; searching again after hiding
        // would return null whether the view was detached or never found.
        assertFalse(banner.isAttachedToWindow());
    }

    @Test
    public void maxNativeBannerLoadsShowsAndHides() throws Exception {
        // This banner comes through bidPlatVirIds (platform 145, floor 1.5 as a string) instead of
        // adPlatDistribConfigs, and the view expected is MaxNativeAdView.
        useSlots("{\"adzCode\":\"BANNER2\",\"adzId\":\"20\",\"adzType\":0,\"adzUnionType\":0,\"bannerType\":0,"
                + "\"customParams\":{\"SetMaxIdPrice\":\"1\"},"
                + "\"bidPlatVirIds\":[{\"platformId\":145,\"adIdVals\":\"max-native\",\"floorPrice\":\"1.5\"}]}");
        Activity activity = Robolectric.buildActivity(GameAct.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        AdsFacade facade = AdsFacade.getInstance();

        facade.showBanner(0, false, 0);
        runUntil(() -> findBanner(content, MaxNativeAdView.class) != null, 120);
        MaxNativeAdView banner = findBanner(content, MaxNativeAdView.class);
        assertNotNull(banner);

        facade.hiddenBanner();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(banner.isAttachedToWindow());
    }

    private static MaxAdView findBanner(View view) {
        return findBanner(view, MaxAdView.class);
    }

    /**
     * Depth-first search that returns the first view of the type attached to a window. A matching
     * but detached view yields null without its children being searched, and the walk moves on to
     * its siblings. It returns null when nothing matches, so callers can poll on it.
     */
    private static <T extends View> T findBanner(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return view.isAttachedToWindow() ? type.cast(view) : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findBanner(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void maxNoFillReachesNoReadySlot() throws Exception {
        // No-fill is turned on before the config is loaded and the screen built, so the first load
        // attempt already sees it.
        AppLovinSdk.setTestNoFill(true);
        useSlots(MAX_INTERS);
        Robolectric.buildActivity(GameAct.class).setup();
        runUntil(() -> logCount("AppLovinSdk", "max-inters no fill") > 0, 60);

        assertTrue(logCount("AppLovinSdk", "max-inters no fill") > 0);
        assertFalse(AdsFacade.getInstance().isInterstitialReady("INTERSTITAL", "0"));
    }

    @Test
    public void timedOutMaxAdIsKeptAndServedLaterFromTheCache() throws Exception {
        // A load delay of 3000 against the request timeout of 1000 set in c2sAdapter makes the
        // load finish only after the adapter's request has timed out.
        AppLovinSdk.setTestLoadDelay(3000);
        useSlots();
        Activity activity = Robolectric.buildActivity(GameAct.class).setup().get();
        AdCallbackConfig config = new AdCallbackConfig();
        config.adzCode = "INTERSTITAL";
        config.adzType = 1;
        config.customParams.put("SetMaxIdPrice", "1");
        AdPlatConfig platConfig = new AdPlatConfig();
        platConfig.platId = MaxInterstitialAdapter2.ADPLAT_C2S_ID;
        platConfig.adIdVals = "test-c2s-inters";
        RecordingListener first = new RecordingListener();
        MaxInterstitialAdapter2 timedOut = c2sAdapter(activity, config, platConfig, first);

        timedOut.handleBidder();
        // The lookups below use this key: the ad id, an underscore, then the adapter's own key.
        String key = "test-c2s-inters_" + timedOut.getPlatAdzCodeAdzTypeKey();
        // The poll bound of 2 is shorter than the load delay, so the wrapper is expected in the
        // cache before its load finishes.
        runUntil(() -> MaxAdsCache.getMaxAds(key) != null, 2);
        MaxTimeOutAdWrapper parked = MaxAdsCache.getMaxAds(key);
        assertNotNull(parked);
        assertFalse(parked.isLoadAds());

        runUntil(parked::isLoadAds, 5);
        assertTrue(parked.isLoadAds());

        RecordingListener second = new RecordingListener();
        MaxInterstitialAdapter2 later = c2sAdapter(activity, config, platConfig, second);
        // A second adapter with the same configs bids. The test expects it to take the parked ad,
        // leaving the key empty, and to report a positive price.
        later.handleBidder();
        runUntil(() -> MaxAdsCache.getMaxAds(key) == null && second.bidPrices > 0, 5);

        // A single loaded log shows that the second adapter reused the cached ad instead of
        // starting its own load.
        assertEquals(1, logCount("AppLovinSdk", "test-c2s-inters loaded"));
        assertNull(MaxAdsCache.getMaxAds(key));
        assertTrue(second.bidPrices > 0);
        assertTrue(later.isLoaded());
    }

    /**
     * Both adapters in the timeout test are built here with the same timeout and floor, so they
     * produce the same cache key.
     */
    private static MaxInterstitialAdapter2 c2sAdapter(Activity activity, AdCallbackConfig config, AdPlatConfig platConfig, AdInstanceListener listener) {
        MaxInterstitialAdapter2 adapter = new MaxInterstitialAdapter2(activity, config, platConfig, listener);
        adapter.setBiddingType(com.utils.AdsBidType.C2S);
        adapter.setReqOutTime(1000);
        adapter.setFloorPrice("1.5");
        return adapter;
    }

    /** Counts the bid prices an interstitial adapter hands its controller. */
    private static final class RecordingListener implements AdInstanceListener {
        /**
         * Counts only prices above zero, so a callback that carries no price does not count as a
         * bid.
         */
        int bidPrices;

        @Override
        public void onBidPrice(BaseInterstitialAdapter adapter) {
            if (adapter.getAdPrice() > 0) {
                bidPrices++;
            }
        }

        @Override
        public void onClickAd(BaseInterstitialAdapter adapter) {
        }

        @Override
        public void onCloseAd(BaseInterstitialAdapter adapter) {
        }

        @Override
        public void onReceiveAdFailed(BaseInterstitialAdapter adapter, String msg) {
        }

        @Override
        public void onReceiveAdSuccess(BaseInterstitialAdapter adapter) {
        }

        @Override
        public void onShowAd(BaseInterstitialAdapter adapter) {
        }
    }

    @Test
    public void appOpenAdShowsWhenTheAppComesBackReportsItsRevenueAndTheGameHearsItClosed() throws Exception {
        useSlots("{\"adzCode\":\"INTERSTITAL\",\"adzId\":\"21\",\"adzType\":1,\"adzUnionType\":0,\"playinters\":0,\"spaceTime\":1}",
                "{\"adzCode\":\"HOTSPLASH\",\"adzId\":\"22\",\"adzType\":2,\"adzUnionType\":3,\"hotsplash\":1,\"spaceTime\":1,"
                        + "\"adPlatDistribConfigs\":[{\"platId\":760,\"adIdVals\":\"max-appopen\",\"price\":1.0}]}");
        // The tracker lives for the whole process; screens that earlier tests left open do not count.
        ReflectionHelpers.setField(ForegroundTracker.getInstance(RuntimeEnvironment.getApplication()), "startedCount", 0);
        ActivityController<GameAct> game = Robolectric.buildActivity(GameAct.class).setup();
        runUntil(() -> logCount("AppLovinSdk", "max-appopen loaded") > 0, 30);
        assertEquals(1, logCount("AppLovinSdk", "max-appopen loaded"));
        // Clearing the log after the first load means later counts see only what the return to the
        // foreground causes.
        ShadowLog.clear();

        // The real sleep of 1100 ms between stop and start keeps the screen in the background for
        // more than one second.
        game.pause().stop();
        Thread.sleep(1100);
        game.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logCount("AppLovinSdk", "show MAX app open max-appopen") > 0);
        // While the ad is open the game should already have callbacks 69 (adzType 2) and 88, but
        // 87 must arrive only with the close.
        assertTrue(gameGot("69", "\"adzType\":2"));
        assertTrue(gameGot("88"));
        assertFalse(gameGot("87"));

        closeFullScreenAd();
        assertTrue(gameGot("87"));
    }
}
