package com.ads.adapters;

import static ads.manager.AdsFacadeTest.closeFullScreenAd;
import static ads.manager.AdsFacadeTest.gameGot;
import static ads.manager.AdsFacadeTest.logged;
import static ads.manager.AdsFacadeTest.runUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.UnityAds;
import com.unity3d.mediation.LevelPlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import ads.manager.AdsFacade;
import ball.sort.water.puzzle.GameAct;
import netconfig.AdzConfigStore;

/**
 * The ironSource (demand-only), LevelPlay and Unity Ads jobs as the game runs them: the ad config
 * names the network's platform for the slot, the game screen starts, the game calls AdsFacade, and
 * the results reach the game as callbacks (logged by the engine stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class IronSourceLevelPlayUnityTest {

    @Before
    public void setUp() {
        // The app start has run the shipped config (ironSource demand-only); each test starts
        // the SDK afresh in the way its own config asks for.
        LevelPlayManager.instance = null;
    }

    @After
    public void tearDown() {
        IronSource.setTestNoFill(false);
        LevelPlay.setTestNoFill(false);
        UnityAds.setTestNoFill(false);
        // Cleared again after the test, so the next test does not find a manager already fixed in
        // demand-only or mediation mode.
        LevelPlayManager.instance = null;
        AdsFacade.getInstance().onDestroy();
    }

    /** Replaces the ad config by one interstitial and one video slot with the given platforms. */
    private static void useConfig(String interstitial, String video) {
        // The saved JSON is what loadLocalConfig reads next, so the two calls must stay in this
        // order. An empty string leaves that slot with no platforms and nothing to load.
        AdzConfigStore.getInstance().saveConfig(RuntimeEnvironment.getApplication(), "{\"appId\":\"t\",\"adzConfigs\":["
                + "{\"adzCode\":\"INTERSTITAL\",\"adzId\":\"1\",\"adzType\":1,\"adzUnionType\":0,\"playinters\":0,"
                + "\"adPlatDistribConfigs\":[" + interstitial + "]},"
                + "{\"adzCode\":\"VIDEO\",\"adzId\":\"4\",\"adzType\":4,\"adzUnionType\":0,\"videotype\":0,"
                + "\"adPlatDistribConfigs\":[" + video + "]}]}");
        AdsFacade.getInstance().loadLocalConfig(RuntimeEnvironment.getApplication());
    }

    /**
     * Every platform carries price 1.0. The LevelPlay revenue assertions expect exactly that
     * figure back.
     */
    private static String plat(int platId, String adIdVals) {
        return "{\"platId\":" + platId + ",\"adIdVals\":\"" + adIdVals + "\",\"price\":1.0,\"priority\":1,\"initBidGroup\":1}";
    }

    /** Loads, shows and closes the interstitial; the show and the close reach the game. */
    private static void interstitialShowsAndCloses(String sdkTag, String loadedLog) throws Exception {
        Robolectric.buildActivity(GameAct.class).setup();
        AdsFacade facade = AdsFacade.getInstance();
        // The wait ends either when the slot is ready or after 60 seconds. The assertion that
        // follows is what turns a timeout into a failure.
        runUntil(() -> facade.isInterstitialReady("INTERSTITAL", "0"), 60);
        assertTrue(facade.isInterstitialReady("INTERSTITAL", "0"));
        assertTrue(logged(sdkTag, loadedLog));

        facade.showInterstitial("INTERSTITAL");
        // The show callbacks are posted to the main looper, so they reach the game only once it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gameGot("64", "\"result\":1"));

        closeFullScreenAd();
        assertTrue(gameGot("65", "{}"));
    }

    /** Loads, shows and closes the rewarded video; the reward reaches the game. */
    private static void rewardedVideoEndsInTheReward(String sdkTag, String loadedLog) throws Exception {
        Robolectric.buildActivity(GameAct.class).setup();
        AdsFacade facade = AdsFacade.getInstance();
        runUntil(facade::isVideoReady, 60);
        assertTrue(facade.isVideoReady());
        assertTrue(logged(sdkTag, loadedLog));

        facade.showVideo("VIDEO");
        shadowOf(Looper.getMainLooper()).idle();
        closeFullScreenAd();

        assertTrue(gameGot("67", "\"videoFlag\":0", "\"result\":1"));
    }

    @Test
    public void ironSourceInterstitialLoadsShowsAndCloses() throws Exception {
        useConfig(plat(647, "is-app,is-inters"), "");
        interstitialShowsAndCloses("IronSource", "interstitial is-inters loaded");
    }

    @Test
    public void ironSourceRewardedVideoEndsInTheReward() throws Exception {
        useConfig("", plat(647, "is-app,is-video"));
        rewardedVideoEndsInTheReward("IronSource", "rewarded video is-video loaded");
    }

    @Test
    public void levelPlayInterstitialLoadsShowsAndCloses() throws Exception {
        useConfig(plat(734, "lp-app,lp-inters"), "");
        interstitialShowsAndCloses("LevelPlay", "INTERSTITIAL lp-inters loaded");
    }

    @Test
    public void levelPlayRewardedVideoEndsInTheRewardAndItsRevenueIsReported() throws Exception {
        useConfig("", plat(734, "lp-app,lp-video"));
        rewardedVideoEndsInTheReward("LevelPlay", "REWARDED lp-video loaded");

        // LevelPlay's impression data (revenue from the request's bid floor: price 1.0 sent as 1000)
        // reaches the revenue report and the game.
        assertTrue(logged("COM-EventReporter", "event ads_revenue", "\"platId\":734", "\"ad_class_name\":\"ironSource\"",
                "\"precision_type\":3", "\"revenue\":1.0"));
        assertTrue(gameGot("68", "\"adzCode\":\"VIDEO\"", "\"revenue\":1.0"));
    }

    @Test
    public void levelPlayC2SInterstitialBidsItsFloorAndShows() throws Exception {
        // A C2S bid platform is given in bidPlatVirIds instead of a waterfall list, and there is
        // no video slot, so only the bid can fill the interstitial.
        AdzConfigStore.getInstance().saveConfig(RuntimeEnvironment.getApplication(), "{\"appId\":\"t\",\"adzConfigs\":["
                + "{\"adzCode\":\"INTERSTITAL\",\"adzId\":\"1\",\"adzType\":1,\"adzUnionType\":0,\"playinters\":0,"
                + "\"bidPlatVirIds\":[{\"platformId\":235,\"adIdVals\":\"lp-app,lp-c2s\",\"floorPrice\":\"1.0\"}]}]}");
        AdsFacade.getInstance().loadLocalConfig(RuntimeEnvironment.getApplication());
        interstitialShowsAndCloses("LevelPlay", "INTERSTITIAL lp-c2s loaded");

        // The bid and the impression revenue come from the floor the request carried.
        assertTrue(logged("COM-EventReporter", "event ads_revenue", "\"platId\":235", "\"revenue\":1.0"));
    }

    @Test
    public void unityInterstitialLoadsShowsAndCloses() throws Exception {
        useConfig(plat(642, "unity-game,unity-inters"), "");
        interstitialShowsAndCloses("UnityAds", "interstitial unity-inters loaded");
    }

    @Test
    public void noFillLeavesTheInterstitialNotReady() throws Exception {
        useConfig(plat(734, "lp-app,lp-inters"), "");
        // Switched on before the game screen starts, so the very first load already gets no fill.
        LevelPlay.setTestNoFill(true);
        Robolectric.buildActivity(GameAct.class).setup();
        // Waits on the error log, because readiness never comes in this case.
        runUntil(() -> logged("LevelPlay", "INTERSTITIAL lp-inters load error"), 60);

        assertTrue(logged("LevelPlay", "INTERSTITIAL lp-inters load error"));
        assertFalse(AdsFacade.getInstance().isInterstitialReady("INTERSTITAL", "0"));
    }

    @Test
    public void levelPlayIsRefusedOnceTheSdkRunsDemandOnly() {
        boolean[] started = {false};
        LevelPlayManager manager = LevelPlayManager.getInstance();
        // Starting with ironSource ids puts the manager in demand-only mode. The LevelPlay start
        // after it must then neither run its callback nor log an init.
        manager.initSDK(RuntimeEnvironment.getApplication(), "is-app,is-inters", null);
        manager.initIronsourceJhSDK(RuntimeEnvironment.getApplication(), "lp-refused", () -> started[0] = true);

        assertTrue(manager.isDemandMode());
        assertFalse(manager.isMediationMode());
        assertFalse(started[0]);
        assertFalse(logged("LevelPlay", "init appKey=lp-refused"));
    }
}
