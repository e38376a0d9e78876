/*
 * Drives Vungle slots through AdsFacade on a started game screen: an interstitial, a banner, a
 * native banner, an S2S video that falls back to another platform, and S2S bidders that send their
 * bid without getting a load. Each test saves its slots and starts the game through
 * AdsFacadeTest.startGame. It then waits on readiness, on an attached view or on log lines, before
 * asserting. find is package-visible and is shared with GameScreenSlotsTest. tearDown resets the
 * static no-fill and DevLogger switches and destroys the facade.
 */
package ads.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ads.adapters.FiveAdSdkManager;
import com.ads.adapters.VungleInitManager;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleBannerView;
import com.vungle.ads.internal.ui.view.MediaView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util4.DevLogger;
import bidserver.BidServer;
import layout.NativeBannerView;
import netconfig.AdzConfigStore;

/**
 * The Vungle network's ad jobs as the game runs them: a slot configured with a Vungle platform
 * is built and driven by the DAU controllers from the game's AdsFacade calls.
 */
@RunWith(RobolectricTestRunner.class)
public class VungleAdsTest {

    @After
    public void tearDown() {
        // These switches are static, so leaving them set would change the results of later tests
        // in the same process.
        VungleAds.setTestNoFill(false);
        DevLogger.enabled = false;
        AdsFacade.getInstance().onDestroy();
    }

    /** Makes the given slots the ad config, as a config from the server would, and starts the game. */
    private static Activity startGameWith(String... slots) {
        AdzConfigStore.getInstance().saveConfig(RuntimeEnvironment.getApplication(),
                "{\"appId\":\"t\",\"adzConfigs\":[" + String.join(",", slots) + "]}");
        AdsFacade.getInstance().loadLocalConfig(RuntimeEnvironment.getApplication());
        return AdsFacadeTest.startGame();
    }

    /**
     * The banner slot always has the code BANNER2 and adzId 9. An empty platforms or bidders
     * string yields an empty JSON array there.
     */
    private static String bannerSlot(String platforms, String bidders) {
        return "{\"adzCode\":\"BANNER2\",\"adzId\":\"9\",\"adzType\":0,\"adzUnionType\":0,\"bannerType\":0,"
                + "\"adPlatDistribConfigs\":[" + platforms + "],\"bidPlatVirIds\":[" + bidders + "]}";
    }

    /**
     * Depth-first search returning the first attached view of the given type. A match that is not
     * attached yields null and its own children are not searched, so a hidden banner counts as
     * gone.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return view.isAttachedToWindow() ? type.cast(view) : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void interstitialLoadsShowsAndItsCloseReachesTheGame() throws Exception {
        startGameWith("{\"adzCode\":\"INTERSTITAL\",\"adzId\":\"8\",\"adzType\":1,\"adzUnionType\":0,\"playinters\":0,"
                + "\"adPlatDistribConfigs\":[{\"platId\":111,\"adIdVals\":\"t,v-inters\",\"price\":1.0,\"initBidGroup\":1}]}");
        AdsFacade facade = AdsFacade.getInstance();
        AdsFacadeTest.runUntil(() -> facade.isInterstitialReady("INTERSTITAL", "0"), 60);
        assertTrue(facade.isInterstitialReady("INTERSTITAL", "0"));

        facade.showInterstitial("INTERSTITAL");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdsFacadeTest.gameGot("64", "\"result\":1"));

        AdsFacadeTest.closeFullScreenAd();
        assertTrue(AdsFacadeTest.gameGot("65", "{}"));
        // The play log is checked after the close, and the callback checks show that both the show
        // and the close reached the game.
        assertTrue(AdsFacadeTest.logged("VungleAds", "InterstitialAd v-inters play"));
    }

    @Test
    public void bannerShowsInTheActivityAndHides() throws Exception {
        Activity activity = startGameWith(bannerSlot("{\"platId\":111,\"adIdVals\":\"t,v-banner\",\"price\":1.0}", ""));
        ViewGroup content = activity.findViewById(android.R.id.content);

        AdsFacade.getInstance().showBanner(0, false, 0);
        AdsFacadeTest.runUntil(() -> find(content, VungleBannerView.class) != null, 120);
        VungleBannerView banner = find(content, VungleBannerView.class);
        assertNotNull(banner);

        AdsFacade.getInstance().hiddenBanner();
        shadowOf(Looper.getMainLooper()).idle();
        // The banner instance found before the hide is checked directly, because find skips
        // detached views.
        assertFalse(banner.isAttachedToWindow());
    }

    @Test
    public void nativeBannerShowsInTheActivity() throws Exception {
        Activity activity = startGameWith(bannerSlot("{\"platId\":196,\"adIdVals\":\"t,v-native\",\"price\":1.0}", ""));
        ViewGroup content = activity.findViewById(android.R.id.content);

        AdsFacade.getInstance().showBanner(0, false, 0);
        AdsFacadeTest.runUntil(() -> find(content, NativeBannerView.class) != null, 120);

        NativeBannerView banner = find(content, NativeBannerView.class);
        assertNotNull(banner);
        // The native banner must hold a Vungle MediaView, which shows the native ad content was
        // bound into the layout.
        assertNotNull(find(banner, MediaView.class));
    }

    @Test
    public void s2sVideoWithAnEmptyPlacementGetsNoBidAndTheNextPlatformServes() throws Exception {
        // Both SDKs are initialised before the config loads, because the Vungle bidder and the
        // fallback platform are each driven by a different SDK.
        VungleInitManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), "t", null);
        FiveAdSdkManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), "t", null);
        // adIdVals "t,,v" leaves the placement field empty, which is the empty placement the test
        // name refers to. The bid server log then names it as '' in "790 '' no bid". The floor of
        // 2.0 is above the waterfall's 1.0.
        startGameWith("{\"adzCode\":\"VIDEO\",\"adzId\":\"7\",\"adzType\":4,\"adzUnionType\":0,\"videotype\":0,"
                + "\"adPlatDistribConfigs\":[{\"platId\":141,\"adIdVals\":\"t,five-video\",\"price\":1.0,\"initBidGroup\":1}],"
                + "\"bidPlatVirIds\":[{\"platformId\":790,\"adIdVals\":\"t,,v\",\"floorPrice\":\"2.0\"}]}");
        AdsFacade facade = AdsFacade.getInstance();
        // Waiting for both the bid log and readiness ensures the no-bid outcome is known before
        // the video is shown.
        AdsFacadeTest.runUntil(() -> AdsFacadeTest.logged(BidServer.TAG, "790") && facade.isVideoReady(), 60);
        assertTrue(AdsFacadeTest.logged(BidServer.TAG, "790 '' no bid"));

        facade.showVideo("VIDEO");
        shadowOf(Looper.getMainLooper()).idle();
        AdsFacadeTest.closeFullScreenAd();
        // The FiveAd log shows the reward video came from the waterfall platform, not from the
        // Vungle bidder.
        assertTrue(AdsFacadeTest.logged("FiveAd", "video reward five-video show"));
        assertTrue(AdsFacadeTest.gameGot("67", "\"result\":1"));
    }

    @Test
    public void s2sAdaptersSendTheirBidAndWithoutAPriceGetNoBid() throws Exception {
        // DevLogger must be enabled for the DAU-Ads lines checked below to be logged; tearDown
        // turns it off again.
        DevLogger.enabled = true;
        // Neither bidder carries a floorPrice and the banner slot has no waterfall platforms, so
        // only S2S bidders remain in the banner and video slots.
        Activity activity = startGameWith(
                bannerSlot("", "{\"platformId\":790,\"adIdVals\":\"t,v-s2s-banner\"},"
                        + "{\"platformId\":195,\"adIdVals\":\"t,v-s2s-native\"}"),
                "{\"adzCode\":\"VIDEO\",\"adzId\":\"7\",\"adzType\":4,\"adzUnionType\":0,\"videotype\":0,"
                        + "\"bidPlatVirIds\":[{\"platformId\":790,\"adIdVals\":\"t,v-s2s-video\"}]}");
        ViewGroup content = activity.findViewById(android.R.id.content);

        AdsFacade.getInstance().showBanner(0, false, 0);
        // One log line lists both banner bidders, 195 then 790, and the other lists the video
        // slot's single bidder.
        AdsFacadeTest.runUntil(() -> AdsFacadeTest.logged("DAU-Ads", "remote bid S2S bidders [195, 790]")
                && AdsFacadeTest.logged("DAU-Ads", "remote bid S2S bidders [790]"), 120);
        // The condition never holds, so this only spends runUntil's budget of 15, giving any late
        // load time to appear before the negative assertions below.
        AdsFacadeTest.runUntil(() -> false, 15);

        assertTrue(AdsFacadeTest.logged("DAU-Ads", "Vungle S2S Video  preLoadBid"));
        assertTrue(AdsFacadeTest.logged("DAU-Ads", "Vungle S2S Banner  preLoadBid"));
        assertTrue(AdsFacadeTest.logged("DAU-Ads", "Vungle S2S Native Banner  preLoadBid"));
        // No Vungle placement may load at all, since neither bidder got a price.
        assertFalse(AdsFacadeTest.logged("VungleAds", "loaded"));
        assertFalse(AdsFacade.getInstance().isVideoReady());
        assertNull(find(content, VungleBannerView.class));
        assertNull(find(content, NativeBannerView.class));
    }
}
