/*
 * Drives the game screen's own-mediation slots end to end under Robolectric: each test writes a
 * slot config, starts GameAct or StartAct, waits on SDK log lines and then checks which placement
 * played and which callbacks reached the game. The hot splash tests share one order of steps. They
 * configure the slot, start the game, wait for the loads, send the activity to the background and
 * bring it back, then assert on the played placement. The icon and banner tests instead call
 * AdsFacade directly and look for the ad view inside the content view. AdsFacade and the bid
 * server test switches are process-wide singletons, so tearDown resets them after every test.
 */
package ads.manager;

import static ads.manager.AdsFacadeTest.closeFullScreenAd;
import static ads.manager.AdsFacadeTest.gameGot;
import static ads.manager.AdsFacadeTest.logged;
import static ads.manager.AdsFacadeTest.runUntil;
import static ads.manager.VungleAdsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ads.adapters.FiveAdSdkManager;
import com.ads.adapters.VungleInitManager;
import com.five_corp.ad.FiveAdCustomLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import advview.AdvIconView;
import app.util4.ForegroundTracker;
import ball.sort.water.puzzle.GameAct;
import ball.sort.water.puzzle.StartAct;
import bidserver.BidServer;
import netconfig.AdzConfigStore;

/**
 * The own mediation's (union type 0) hot splash, icon, banner3 and collapsible banner slots as
 * the game screen sets them up and the game calls them through AdsFacade, and the launch splash.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreenSlotsTest {

    /**
     * Runs after every test, because the no-bid switch, the test placement price and the AdsFacade
     * singleton would otherwise carry over into later tests in the same process.
     */
    @After
    public void tearDown() {
        BidServer.setTestNoBid(false);
        BidServer.setTestPlacementPrice("s2s-placement", null);
        // Destroying the facade lets the next test's loadLocalConfig start from an empty set of
        // slots.
        AdsFacade.getInstance().onDestroy();
    }

    /**
     * Saves the slots as a whole app config and has AdsFacade reread it from local storage; each
     * slot string must be a complete JSON object, since the slots are only joined with commas.
     */
    private static void useSlots(String... slots) {
        AdzConfigStore.getInstance().saveConfig(RuntimeEnvironment.getApplication(),
                "{\"appId\":\"t\",\"adzConfigs\":[" + String.join(",", slots) + "]}");
        AdsFacade.getInstance().loadLocalConfig(RuntimeEnvironment.getApplication());
    }

    /**
     * The hotsplash value is also appended to the slot code, so splash(1, ...) yields the code
     * SPLASH1. Platforms and bidders are inserted raw, and an empty bidders string gives an empty
     * bidPlatVirIds array.
     */
    private static String splash(int hotsplash, String platforms, String bidders) {
        return "{\"adzCode\":\"SPLASH" + hotsplash + "\",\"adzId\":\"40\",\"adzType\":2,\"adzUnionType\":0,\"hotsplash\":" + hotsplash
                + ",\"spaceTime\":1,\"adPlatDistribConfigs\":[" + platforms + "],\"bidPlatVirIds\":[" + bidders + "]}";
    }

    /** A splash slot with waterfall 111 at 0.1 and S2S bidder 790 at floor 0.5, which the bid server bids 0.5 for. */
    private static void useSplashBidder(int hotsplash) {
        // Without a price the bid server has nothing to bid for this placement; tearDown clears it
        // again by setting null.
        BidServer.setTestPlacementPrice("s2s-placement", 0.5);
        // The Vungle SDK is initialised before the config is loaded, so the slot's loads can start
        // as soon as the game screen opens.
        VungleInitManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), "t", null);
        useSlots(splash(hotsplash, "{\"platId\":111,\"adIdVals\":\"t,wf-placement\",\"price\":0.1}",
                "{\"platformId\":790,\"adIdVals\":\"t,s2s-placement\",\"floorPrice\":\"0.5\"}"));
    }

    /** Starts the game screen; the tracker lives for the whole process, so earlier tests' screens don't count. */
    private static ActivityController<GameAct> startGame() {
        // The field is set by its private name through reflection, so renaming startedCount in
        // ForegroundTracker breaks this only at run time.
        ReflectionHelpers.setField(ForegroundTracker.getInstance(RuntimeEnvironment.getApplication()), "startedCount", 0);
        return Robolectric.buildActivity(GameAct.class).setup();
    }

    /** The app goes to the background and comes back, after the hot splash spacing. */
    private static void backgroundAndBack(ActivityController<GameAct> game) throws InterruptedException {
        // Pause before stop, and start before resume, follow the normal lifecycle order that
        // ForegroundTracker counts.
        game.pause().stop();
        // A real sleep of 1100 ms, not a looper idle, so just over the slot's spaceTime of 1
        // passes between leaving and returning.
        Thread.sleep(1100);
        game.start().resume();
        // The show triggered by coming back is posted to the main looper, so it must run before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hotSplashBidAboveTheWaterfallShowsOverTheGameAfterTheBackgroundAndTheGameHearsItsClose() throws Exception {
        // hotsplash 1 makes the slot a hot splash that shows on return to the foreground rather
        // than at launch.
        useSplashBidder(1);
        ActivityController<GameAct> game = startGame();
        // Both the bid placement and the waterfall placement must be loaded; otherwise the bid
        // could win only because it was the sole ready ad.
        runUntil(() -> logged("VungleAds", "InterstitialAd s2s-placement (bid) loaded")
                && logged("VungleAds", "InterstitialAd wf-placement loaded"), 30);
        // Gives main-thread work posted after the loads a second to run before the app is sent to
        // the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        backgroundAndBack(game);
        assertTrue(logged("VungleAds", "InterstitialAd s2s-placement play"));
        assertFalse(logged("VungleAds", "InterstitialAd wf-placement play"));
        // Callback 87 must not reach the game while the splash is still on screen; the check after
        // closeFullScreenAd shows it comes only with the close.
        assertFalse(gameGot("87"));

        closeFullScreenAd();
        assertTrue(gameGot("87"));
    }

    @Test
    public void hotSplashWithoutABidShowsTheWaterfall() throws Exception {
        // Set before the slot is configured so that the very first bidding round already gets no
        // bid.
        BidServer.setTestNoBid(true);
        useSplashBidder(1);
        ActivityController<GameAct> game = startGame();
        // Waiting for the bid server's no-bid log makes sure the round has ended before the splash
        // is shown.
        runUntil(() -> logged(BidServer.TAG, "790 's2s-placement' no bid")
                && logged("VungleAds", "InterstitialAd wf-placement loaded"), 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        backgroundAndBack(game);
        assertTrue(logged("VungleAds", "InterstitialAd wf-placement play"));
    }

    @Test
    public void launchSplashWaitsForTheBiddingRoundAndShowsItsWinner() throws Exception {
        // hotsplash 0 with StartAct is the launch splash. The waterfall may load first, so seeing
        // only the bid placement play shows the launch waited for the bidding round.
        useSplashBidder(0);
        Robolectric.buildActivity(StartAct.class).setup();
        runUntil(() -> logged("VungleAds", "InterstitialAd s2s-placement play")
                && logged("VungleAds", "InterstitialAd wf-placement loaded"), 30);
        assertTrue(logged("VungleAds", "InterstitialAd s2s-placement play"));
        assertFalse(logged("VungleAds", "InterstitialAd wf-placement play"));
    }

    @Test
    public void platformWithAnEmptyIdGivesWayToTheNextOne() throws Exception {
        // The first platform has an empty adIdVals and the higher price, 2.0 against 1.0, so the
        // slot must skip it and load v-next.
        useSlots(splash(1, "{\"platId\":760,\"adIdVals\":\"\",\"price\":2.0},{\"platId\":111,\"adIdVals\":\"t,v-next\",\"price\":1.0}", ""));
        ActivityController<GameAct> game = startGame();
        runUntil(() -> logged("VungleAds", "InterstitialAd v-next loaded"), 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        backgroundAndBack(game);
        assertTrue(logged("VungleAds", "InterstitialAd v-next play"));
    }

    @Test
    public void iconLoadsShowsOverTheGameAndReportsItsClickOnce() throws Exception {
        useSlots("{\"adzCode\":\"ICON\",\"adzId\":\"41\",\"adzType\":7,\"adzUnionType\":0,"
                + "\"adPlatDistribConfigs\":[{\"platId\":528,\"adIdVals\":\"icon-pid\",\"price\":1.0}]}");
        Activity activity = startGame().get();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // Marks the active network as validated, so the icon load sees a connection when it
        // checks.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // The app keeps the network state it read at the game's start for a second.
        Thread.sleep(1100);
        AdsFacade facade = AdsFacade.getInstance();

        // loadIconAds and showIconAds are separate calls; show is only called once isIconReady has
        // turned true.
        facade.loadIconAds();
        runUntil(facade::isIconReady, 30);
        facade.showIconAds();
        shadowOf(Looper.getMainLooper()).idle();
        View icon = find(activity.findViewById(android.R.id.content), AdvIconView.class);
        assertNotNull(icon);
        // Clicking twice must give one click event with reClick 0 and one with reClick 1, not two
        // first clicks.
        icon.performClick();
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Callback 71 carries the slot's adzType, 7 here, which tells the icon apart from other
        // slot types.
        assertTrue(gameGot("71", "\"adzType\":7"));
        assertEquals(1, count("event app_ad_click", "\"reClick\":0"));
        assertEquals(1, count("event app_ad_click", "\"reClick\":1"));
    }

    @Test
    public void banner3AndTheCollapsibleBannerShowAndHideFromTheGame() throws Exception {
        useSlots("{\"adzCode\":\"BANNER3\",\"adzId\":\"42\",\"adzType\":0,\"adzUnionType\":0,\"bannerType\":2,"
                        + "\"adPlatDistribConfigs\":[{\"platId\":141,\"adIdVals\":\"t,five-b3\",\"price\":1.0}]}",
                "{\"adzCode\":\"BANNER_COLLASP\",\"adzId\":\"43\",\"adzType\":0,\"adzUnionType\":0,\"bannerType\":1,"
                        + "\"adPlatDistribConfigs\":[{\"platId\":141,\"adIdVals\":\"t,five-collasp\",\"price\":1.0}]}");
        FiveAdSdkManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), "t", null);
        ViewGroup content = startGame().get().findViewById(android.R.id.content);
        AdsFacade facade = AdsFacade.getInstance();

        // The two banners share the FiveAdCustomLayout view class, so checking the slot id is what
        // tells banner3 from the collapsible banner.
        facade.showBanner3(0, false, 0);
        runUntil(() -> find(content, FiveAdCustomLayout.class) != null, 60);
        assertEquals("five-b3", find(content, FiveAdCustomLayout.class).getSlotId());
        facade.hiddenBanner3();
        shadowOf(Looper.getMainLooper()).idle();
        // find only returns attached views, so null here means the banner3 view was removed or
        // detached from the content view.
        assertNull(find(content, FiveAdCustomLayout.class));

        // The second banner is shown only after banner3 is gone, so the layout found next can only
        // belong to the collapsible slot.
        facade.showCollaspBanner(0, false, 0);
        runUntil(() -> find(content, FiveAdCustomLayout.class) != null, 60);
        assertEquals("five-collasp", find(content, FiveAdCustomLayout.class).getSlotId());
        facade.hiddenBanner();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(content, FiveAdCustomLayout.class));
    }

    /**
     * Counts the COM-EventReporter log lines that contain every given text. For example,
     * count("event app_ad_click", "\"reClick\":0") counts the first-click events only. With no
     * texts at all, every line of that tag counts.
     */
    private static int count(String... texts) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("COM-EventReporter")) {
            boolean all = true;
            for (String text : texts) {
                // Uses &= rather than stopping at the first miss, so every text is still checked,
                // but the result is the same as a plain all-match.
                all &= item.msg.contains(text);
            }
            n += all ? 1 : 0;
        }
        return n;
    }
}
