/*
 * Runs the Columbus ad paths through AdsFacade under Robolectric, reusing AdsFacadeTest's helpers
 * for waiting, log checks and closing dialogs. Each test writes its own slot config, loads it into
 * the facade and starts the game, so only the configured platform serves the slot. setUp sets the
 * device brand for every test, and tearDown clears the no-fill switch and destroys the facade.
 * Results are read from the ColumbusSdk log tag and from the game callbacks.
 */
package ads.manager;

import static ads.manager.VungleAdsTest.find;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;
import com.zeus.gmc.sdk.mobileads.columbus.ad.MediaView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import layout.NativeBannerView;
import netconfig.AdzConfigStore;

/**
 * The Columbus network's ad jobs as the game runs them, on a Xiaomi device (the adapters request
 * only there): a slot configured with a Columbus platform is built and driven by the DAU
 * controllers from the game's AdsFacade calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumbusAdsTest {
    /**
     * Prefix of every adIdVals string; tests append the slot id, e.g. IDS plus c-inters gives
     * c-key,c-secret,c-inters.
     */
    private static final String IDS = "c-key,c-secret,";

    @Before
    public void setUp() {
        // Set before each test; otherDevicesGetNoColumbusRequest overrides it before starting the
        // game.
        ShadowBuild.setBrand("Xiaomi");
    }

    @After
    public void tearDown() {
        AdGlobalSdk.setTestNoFill(false);
        AdsFacade.getInstance().onDestroy();
    }

    private static Activity startGameWith(String... slots) {
        // The slots are joined with commas into the adzConfigs array, then saved and loaded before
        // the activity is built, so the game screen sets up only these slots.
        AdzConfigStore.getInstance().saveConfig(RuntimeEnvironment.getApplication(),
                "{\"appId\":\"t\",\"adzConfigs\":[" + String.join(",", slots) + "]}");
        AdsFacade.getInstance().loadLocalConfig(RuntimeEnvironment.getApplication());
        return AdsFacadeTest.startGame();
    }

    private static String interstitialSlot(int platId, String pid) {
        // One interstitial slot with a single platform; the platform id and slot id vary per test.
        return "{\"adzCode\":\"INTERSTITAL\",\"adzId\":\"8\",\"adzType\":1,\"adzUnionType\":0,\"playinters\":0,"
                + "\"adPlatDistribConfigs\":[{\"platId\":" + platId + ",\"adIdVals\":\"" + IDS + pid
                + "\",\"price\":1.0,\"initBidGroup\":1}]}";
    }

    @Test
    public void interstitialLoadsShowsAndItsCloseReachesTheGame() throws Exception {
        startGameWith(interstitialSlot(372, "c-inters"));
        AdsFacade facade = AdsFacade.getInstance();
        AdsFacadeTest.runUntil(() -> facade.isInterstitialReady("INTERSTITAL", "0"), 60);
        assertTrue(facade.isInterstitialReady("INTERSTITAL", "0"));

        facade.showInterstitial("INTERSTITAL");
        shadowOf(Looper.getMainLooper()).idle();
        // The ColumbusSdk log confirms that the interstitial shown came from this slot, before the
        // game callbacks are checked.
        assertTrue(AdsFacadeTest.logged("ColumbusSdk", "show Columbus interstitial c-inters"));
        assertTrue(AdsFacadeTest.gameGot("64", "\"result\":1"));

        AdsFacadeTest.closeFullScreenAd();
        assertTrue(AdsFacadeTest.gameGot("65", "{}"));
    }

    @Test
    public void rewardedVideoEndsInTheRewardForTheGame() throws Exception {
        startGameWith("{\"adzCode\":\"VIDEO\",\"adzId\":\"7\",\"adzType\":4,\"adzUnionType\":0,\"videotype\":0,"
                + "\"adPlatDistribConfigs\":[{\"platId\":372,\"adIdVals\":\"" + IDS + "c-video\",\"price\":1.0,\"initBidGroup\":1}]}");
        AdsFacade facade = AdsFacade.getInstance();
        AdsFacadeTest.runUntil(facade::isVideoReady, 60);
        assertTrue(facade.isVideoReady());

        facade.showVideo("VIDEO");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdsFacadeTest.logged("ColumbusSdk", "show Columbus rewarded c-video"));
        AdsFacadeTest.closeFullScreenAd();

        assertTrue(AdsFacadeTest.gameGot("67", "\"videoFlag\":0", "\"result\":1"));
    }

    @Test
    public void nativeBannerShowsInTheActivityAndHides() throws Exception {
        Activity activity = startGameWith("{\"adzCode\":\"BANNER2\",\"adzId\":\"9\",\"adzType\":0,\"adzUnionType\":0,"
                + "\"bannerType\":0,\"adPlatDistribConfigs\":[{\"platId\":373,\"adIdVals\":\"" + IDS + "c-native\",\"price\":1.0}]}");
        ViewGroup content = activity.findViewById(android.R.id.content);

        AdsFacade.getInstance().showBanner(0, false, 0);
        AdsFacadeTest.runUntil(() -> find(content, NativeBannerView.class) != null, 120);
        NativeBannerView banner = find(content, NativeBannerView.class);
        assertNotNull(banner);
        // The native banner must contain the SDK's MediaView, and after the idle an impression for
        // the slot must be logged.
        assertNotNull(find(banner, MediaView.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdsFacadeTest.logged("ColumbusSdk", "native c-native impression"));

        AdsFacade.getInstance().hiddenBanner();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(banner.isAttachedToWindow());
    }

    @Test
    public void nativeBannerComesBackAfterItWasHidden() throws Exception {
        Activity activity = startGameWith("{\"adzCode\":\"BANNER2\",\"adzId\":\"9\",\"adzType\":0,\"adzUnionType\":0,"
                + "\"bannerType\":0,\"adPlatDistribConfigs\":[{\"platId\":373,\"adIdVals\":\"" + IDS + "c-native\",\"price\":1.0}]}");
        ViewGroup content = activity.findViewById(android.R.id.content);
        AdsFacade.getInstance().showBanner(0, false, 0);
        AdsFacadeTest.runUntil(() -> find(content, NativeBannerView.class) != null, 120);
        // The banner is hidden and then shown again for the same slot; the second wait must again
        // find a NativeBannerView under content.
        AdsFacade.getInstance().hiddenBanner();
        shadowOf(Looper.getMainLooper()).idle();

        AdsFacade.getInstance().showBanner(0, false, 0);
        AdsFacadeTest.runUntil(() -> find(content, NativeBannerView.class) != null, 120);

        assertNotNull(find(content, NativeBannerView.class));
    }

    @Test
    public void otherDevicesGetNoColumbusRequest() throws Exception {
        // Overrides the brand set in setUp before the game starts.
        ShadowBuild.setBrand("google");
        startGameWith(interstitialSlot(372, "c-inters"));
        AdsFacade facade = AdsFacade.getInstance();
        // A shorter 20-second virtual wait: nothing is expected to load, so the full wait always
        // runs.
        AdsFacadeTest.runUntil(() -> facade.isInterstitialReady("INTERSTITAL", "0"), 20);

        assertFalse(facade.isInterstitialReady("INTERSTITAL", "0"));
        // Besides not being ready, no Columbus load may be logged for the slot.
        assertFalse(AdsFacadeTest.logged("ColumbusSdk", "interstitial c-inters loaded"));
    }
}
