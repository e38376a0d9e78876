/*
 * Drives the Mintegral adapters end to end under Robolectric. Each test saves a slot config, loads
 * it into AdsFacade, initialises the Mintegral SDK and starts GameAct, then pumps the main looper
 * with runUntil until an ad is ready or a view appears. Results are read from three places: the
 * SDK's log lines under MBridgeSDK.TAG, the game callbacks checked by gameGot, and the view tree
 * under android.R.id.content. Test hooks on MBridgeSDK and BidManager (no fill, per-unit bid
 * floors) choose the branch the adapters take. tearDown resets those hooks and destroys the facade
 * so their state does not reach the next test.
 */
package com.ads.adapters;

import static ads.manager.AdsFacadeTest.closeFullScreenAd;
import static ads.manager.AdsFacadeTest.gameGot;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.five_corp.ad.FiveAdCustomLayout;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.MBBannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import ads.manager.AdsFacade;
import ball.sort.water.puzzle.GameAct;
import bidserver.BidServer;
import layout.NativeBannerView;
import netconfig.AdzConfigStore;

/**
 * The Mintegral adapters as the game drives them: slots configured with Mintegral platforms, the
 * game calling AdsFacade, the results coming back as game callbacks (logged by the engine
 * stand-in, tag Cocos2dx) and the SDK stand-in's log (tag MBridgeSDK).
 */
@RunWith(RobolectricTestRunner.class)
public class MintegralAdaptersTest {
    /**
     * App id and key prefix for every adIdVals string here; appending a unit name after the
     * trailing comma gives three comma-separated parts, e.g. "mtg-app,mtg-key,mtg-inters".
     */
    private static final String IDS = "mtg-app,mtg-key,";


    /**
     * Undoes each hook a test may have set: the no-fill switch and the floor of each of the three
     * C2S units, which passing null clears.
     */
    @After
    public void tearDown() {
        MBridgeSDK.setTestNoFill(false);
        BidManager.setTestUnitFloor("mtg-c2s-inters", null);
        BidManager.setTestUnitFloor("mtg-c2s-video", null);
        BidManager.setTestUnitFloor("mtg-c2s-native", null);
        // AdsFacade is a singleton shared by all tests, so it is torn down after each one.
        AdsFacade.getInstance().onDestroy();
    }

    /** Uses the given slots as the ad config and starts the game screen. */
    private static Activity startGameWith(String adzConfigs) {
        // The given slot objects are wrapped in an adzConfigs array. The config is saved first
        // because loadLocalConfig reads it back from the store.
        AdzConfigStore.getInstance().saveConfig(RuntimeEnvironment.getApplication(),
                "{\"appId\":\"t\",\"adzConfigs\":[" + adzConfigs + "]}");
        AdsFacade.getInstance().loadLocalConfig(RuntimeEnvironment.getApplication());
        // The SDK is initialised with the same IDS prefix that the slots' adIdVals carry.
        MintegralInitManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), IDS, null);
        // setup() takes the activity through create, start and resume, so banner tests can search
        // its android.R.id.content view.
        return Robolectric.buildActivity(GameAct.class).setup().get();
    }

    /**
     * Builds an INTERSTITAL slot of adzType 1 with one waterfall entry on platform 661 for unit
     * mtg-inters at price 1.0. bids is inserted just before the closing brace, so it must be empty
     * or begin with a comma, as c2sBid's output does.
     */
    private static String interstitialSlot(String bids) {
        return "{\"adzCode\":\"INTERSTITAL\",\"adzId\":\"1001\",\"adzType\":1,\"adzUnionType\":0,"
                + "\"adPlatDistribConfigs\":[{\"platId\":661,\"adIdVals\":\"" + IDS + "mtg-inters\",\"price\":1.0,\"priority\":1,\"initBidGroup\":1}]"
                + bids + "}";
    }

    /**
     * Returns a bidPlatVirIds fragment, already led by its comma, that adds a bid entry on
     * platform 326 for the given unit with floor 0.5. In the tests, a unit floor of 3.0 wins
     * against it and 0.2 loses.
     */
    private static String c2sBid(String unit) {
        return ",\"bidPlatVirIds\":[{\"platformId\":326,\"adIdVals\":\"" + IDS + unit + "\",\"floorPrice\":\"0.5\"}]";
    }

    /**
     * The default step sleeps 2 ms of real time for every 100 ms of looper time.
     */
    private static void runUntil(BooleanSupplier done, int maxSeconds) throws InterruptedException {
        runUntil(done, maxSeconds, 2);
    }

    /** Runs the main looper 100 ms at a time, giving background work sleepMs of real time per step. */
    private static void runUntil(BooleanSupplier done, int maxSeconds, long sleepMs) throws InterruptedException {
        // maxSeconds * 10 steps of 100 ms cover maxSeconds of looper time; 60 allows up to 600
        // steps. The loop stops as soon as done is true. On timeout it just returns, and the
        // caller's assertion then fails.
        for (int i = 0; i < maxSeconds * 10 && !done.getAsBoolean(); i++) {
            // The real sleep gives background threads time to post their results before the looper
            // is advanced.
            Thread.sleep(sleepMs);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A final idle runs any task already due, so callbacks posted during the last step are
        // delivered before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches on a substring of any line logged under the SDK tag during the test, so an earlier
     * matching line also counts.
     */
    private static boolean sdkLogged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MBridgeSDK.TAG)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every readiness wait in these tests uses this same INTERSTITAL query with "0" as its second
     * argument.
     */
    private static boolean interstitialReady() {
        return AdsFacade.getInstance().isInterstitialReady("INTERSTITAL", "0");
    }

    /**
     * Waterfall path: waits up to 60 s of looper time for mtg-inters to load. The show must reach
     * the SDK and send callback 64 with result 1 to the game, and closing the ad must send
     * callback 65 with an empty object.
     */
    @Test
    public void interstitialLoadsShowsAndItsCloseReachesTheGame() throws Exception {
        startGameWith(interstitialSlot(""));
        runUntil(MintegralAdaptersTest::interstitialReady, 60);
        assertTrue(interstitialReady());

        AdsFacade.getInstance().showInterstitial("INTERSTITAL");
        // Idling delivers whatever the show posted to the main looper before the log is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdkLogged("interstitial mtg-inters show"));
        assertTrue(gameGot("64", "\"result\":1"));

        closeFullScreenAd();
        assertTrue(gameGot("65", "{}"));
    }

    @Test
    public void rewardedVideoFromItsBidEndsInTheRewardForTheGame() throws Exception {
        // A floor of 2.0 lets the mtg-c2s-video bid clear the slot's 0.5 floor. The slot has only
        // a bid entry and no waterfall list, so the bid is the only source of the video.
        BidManager.setTestUnitFloor("mtg-c2s-video", 2.0);
        startGameWith("{\"adzCode\":\"VIDEO\",\"adzId\":\"1004\",\"adzType\":4,\"adzUnionType\":0"
                + c2sBid("mtg-c2s-video") + "}");
        AdsFacade facade = AdsFacade.getInstance();
        runUntil(facade::isVideoReady, 60);
        assertTrue(facade.isVideoReady());

        facade.showVideo("VIDEO");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdkLogged("rewarded video mtg-c2s-video show"));
        closeFullScreenAd();

        // The reward callback 67 is checked for both videoFlag 0 and result 1.
        assertTrue(gameGot("67", "\"videoFlag\":0", "\"result\":1"));
    }

    @Test
    public void bannerShowsInTheActivity() throws Exception {
        // Banner slot on platform 661. The test waits up to 120 s for an MBBannerView attached
        // under the content view, then checks that the SDK logged the load.
        Activity activity = startGameWith("{\"adzCode\":\"BANNER2\",\"adzId\":\"1000\",\"adzType\":0,\"adzUnionType\":0,"
                + "\"bannerType\":0,\"adPlatDistribConfigs\":[{\"platId\":661,\"adIdVals\":\"" + IDS + "mtg-banner\",\"price\":1.0}]}");
        ViewGroup content = activity.findViewById(android.R.id.content);

        AdsFacade.getInstance().showBanner(0, false, 0);
        runUntil(() -> findView(content, MBBannerView.class) != null, 120);

        assertNotNull(findView(content, MBBannerView.class));
        assertTrue(sdkLogged("banner mtg-banner loaded"));
    }

    @Test
    public void bannerNoFillMovesToTheNextPlatform() throws Exception {
        // With no fill switched on, the 661 entry at price 2.0 fails first. The slot then falls
        // back to platform 141 at price 1.0, whose view is a FiveAdCustomLayout, and no
        // MBBannerView may be left attached.
        MBridgeSDK.setTestNoFill(true);
        Activity activity = startGameWith("{\"adzCode\":\"BANNER2\",\"adzId\":\"1000\",\"adzType\":0,\"adzUnionType\":0,"
                + "\"bannerType\":0,\"adPlatDistribConfigs\":[{\"platId\":661,\"adIdVals\":\"" + IDS + "mtg-banner\",\"price\":2.0},"
                + "{\"platId\":141,\"adIdVals\":\"t,five-banner\",\"price\":1.0}]}");
        ViewGroup content = activity.findViewById(android.R.id.content);

        AdsFacade.getInstance().showBanner(0, false, 0);
        runUntil(() -> findView(content, FiveAdCustomLayout.class) != null, 120);

        assertTrue(sdkLogged("banner mtg-banner load error no ads available"));
        assertNotNull(findView(content, FiveAdCustomLayout.class));
        assertNull(findView(content, MBBannerView.class));
    }

    @Test
    public void c2sBidReportsItsPriceAndWinningIsShown() throws Exception {
        // A test floor of 3.0 beats the slot's 0.5 floor. The bid must log its price and a win
        // notice, and the show must go through the bid unit rather than mtg-inters.
        BidManager.setTestUnitFloor("mtg-c2s-inters", 3.0);
        startGameWith(interstitialSlot(c2sBid("mtg-c2s-inters")));
        runUntil(() -> sdkLogged("bid interstitial mtg-c2s-inters loaded"), 60);
        // One more second of looper time gives the price and win-notice lines that follow the load
        // a chance to be logged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(sdkLogged("bid mtg-c2s-inters price 3.0"));
        assertTrue(sdkLogged("bid mtg-c2s-inters win notice"));

        AdsFacade.getInstance().showInterstitial("INTERSTITAL");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(sdkLogged("bid interstitial mtg-c2s-inters show"));
        assertTrue(gameGot("64", "\"result\":1"));
    }

    @Test
    public void c2sBidBelowTheFloorLosesAndTheWaterfallAdIsShown() throws Exception {
        // A floor of 0.2 is under the slot's 0.5 floor, so the bid loses. The wait needs both the
        // loss notice and the waterfall ad to be ready.
        BidManager.setTestUnitFloor("mtg-c2s-inters", 0.2);
        startGameWith(interstitialSlot(c2sBid("mtg-c2s-inters")));
        runUntil(() -> sdkLogged("bid mtg-c2s-inters loss notice") && interstitialReady(), 60);
        assertTrue(sdkLogged("bid mtg-c2s-inters loss notice"));

        AdsFacade.getInstance().showInterstitial("INTERSTITAL");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(sdkLogged("interstitial mtg-inters show"));
        // No log line may mention the bid interstitial unit, so the losing unit was neither loaded
        // nor shown.
        assertFalse(sdkLogged("bid interstitial mtg-c2s-inters"));
    }

    @Test
    public void s2sInterstitialWinsItsRoundAtItsFloorShowsAndCloses() throws Exception {
        // Server-side bid on platform 789 with floor 1.5. BidServer must log a bid of exactly that
        // floor, and the ad must then show and close like a waterfall ad.
        startGameWith("{\"adzCode\":\"INTERSTITAL\",\"adzId\":\"1001\",\"adzType\":1,\"adzUnionType\":0,"
                + "\"bidPlatVirIds\":[{\"platformId\":789,\"adIdVals\":\"" + IDS + "mtg-s2s-inters\",\"floorPrice\":\"1.5\"}]}");
        runUntil(MintegralAdaptersTest::interstitialReady, 60);
        // The bid is checked under BidServer.TAG, not the SDK tag, because it is placed through
        // the bid server.
        assertTrue(ShadowLog.getLogsForTag(BidServer.TAG).stream().anyMatch(item -> item.msg.contains("789 'mtg-s2s-inters' bids 1.5")));

        AdsFacade.getInstance().showInterstitial("INTERSTITAL");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdkLogged("bid interstitial mtg-s2s-inters show"));
        assertTrue(gameGot("64", "\"result\":1"));

        closeFullScreenAd();
        assertTrue(gameGot("65", "{}"));
    }

    @Test
    public void c2sNativeBannerBidsAtTheFloorWinsAndShows() throws Exception {
        // Native banner from a bid on platform 327: a floor of 2.0 beats 0.5, and the view looked
        // for is NativeBannerView rather than MBBannerView.
        BidManager.setTestUnitFloor("mtg-c2s-native", 2.0);
        Activity activity = startGameWith("{\"adzCode\":\"BANNER2\",\"adzId\":\"1000\",\"adzType\":0,\"adzUnionType\":0,"
                + "\"bannerType\":0,\"bidPlatVirIds\":[{\"platformId\":327,\"adIdVals\":\"" + IDS + "mtg-c2s-native\",\"floorPrice\":\"0.5\"}]}");
        ViewGroup content = activity.findViewById(android.R.id.content);

        AdsFacade.getInstance().showBanner(0, false, 0);
        // The banner's image is downloaded on a background thread.
        runUntil(() -> findView(content, NativeBannerView.class) != null, 120, 20);

        assertNotNull(findView(content, NativeBannerView.class));
        assertTrue(sdkLogged("bid mtg-c2s-native price 2.0"));
        assertTrue(sdkLogged("bid mtg-c2s-native win notice"));
        assertTrue(sdkLogged("native mtg-c2s-native loaded"));
    }

    /**
     * Depth-first search for the first view of the type. A match that is not attached to a window
     * yields null and its children are not searched, so a detached banner counts as not shown.
     */
    private static View findView(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view.isAttachedToWindow() ? view : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
