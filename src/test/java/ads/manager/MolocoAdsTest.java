/*
 * Runs the Moloco platform's interstitial, rewarded video and banner through AdsFacade on a
 * started game screen, plus an interstitial load with no fill. Each test saves one slot whose only
 * platform is 283, starts the game through AdsFacadeTest.startGame, and then waits until AdsFacade
 * reports the ad ready or its view is attached. It then asserts on Moloco SDK log lines and on the
 * callbacks the game receives. The no-fill switch is static SDK state, so tearDown clears it
 * together with the facade.
 */
package ads.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.moloco.sdk.publisher.Banner;
import com.moloco.sdk.publisher.Moloco;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import netconfig.AdzConfigStore;

/**
 * The Moloco network's ad jobs as the game runs them: slots configured with the Moloco platform
 * (283) are built and driven by the DAU controllers from the game's AdsFacade calls.
 */
@RunWith(RobolectricTestRunner.class)
public class MolocoAdsTest {

    @After
    public void tearDown() {
        // Leaving no-fill on would make every later Moloco load in the process fail.
        Moloco.setTestNoFill(false);
        AdsFacade.getInstance().onDestroy();
    }

    /** Makes the given slots the ad config, as a config from the server would, and starts the game. */
    private static Activity startGameWith(String... slots) {
        // Saving the config and then calling loadLocalConfig must happen before the game starts,
        // so the slots exist when the game screen sets up its ads.
        AdzConfigStore.getInstance().saveConfig(RuntimeEnvironment.getApplication(),
                "{\"appId\":\"t\",\"adzConfigs\":[" + String.join(",", slots) + "]}");
        AdsFacade.getInstance().loadLocalConfig(RuntimeEnvironment.getApplication());
        return AdsFacadeTest.startGame();
    }

    /**
     * The adzId is derived from the type: type 4 gives "14" and type 1 gives "11". The extra text
     * is inserted as is, so it must be one or more complete JSON members such as
     * "\"playinters\":0".
     */
    private static String slot(String code, int type, String extra, String adIds) {
        return "{\"adzCode\":\"" + code + "\",\"adzId\":\"" + (10 + type) + "\",\"adzType\":" + type
                + ",\"adzUnionType\":0," + extra + ",\"adPlatDistribConfigs\":[{\"platId\":283,\"adIdVals\":\""
                + adIds + "\",\"price\":1.0,\"initBidGroup\":1}]}";
    }

    /**
     * Depth-first search for the first attached Banner. A Banner that is detached returns null
     * without its children being searched, so the hidden banner in
     * bannerShowsInTheActivityAndHides is no longer found.
     */
    private static Banner findBanner(View view) {
        if (view instanceof Banner) {
            return view.isAttachedToWindow() ? (Banner) view : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Banner found = findBanner(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void interstitialLoadsShowsAndItsCloseReachesTheGame() throws Exception {
        startGameWith(slot("INTERSTITAL", 1, "\"playinters\":0", "moloco-app,m-inters"));
        AdsFacade facade = AdsFacade.getInstance();
        AdsFacadeTest.runUntil(() -> facade.isInterstitialReady("INTERSTITAL", "0"), 60);
        assertTrue(facade.isInterstitialReady("INTERSTITAL", "0"));

        facade.showInterstitial("INTERSTITAL");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdsFacadeTest.logged("MolocoSdk", "show m-inters"));
        // The show already sends callback 64 with result 1, before the ad is closed; callback 65
        // comes only with the close.
        assertTrue(AdsFacadeTest.gameGot("64", "\"result\":1"));

        AdsFacadeTest.closeFullScreenAd();
        assertTrue(AdsFacadeTest.gameGot("65", "{}"));
    }

    @Test
    public void rewardedVideoEndsInTheRewardForTheGame() throws Exception {
        startGameWith(slot("VIDEO", 4, "\"videotype\":0", "moloco-app,m-video"));
        AdsFacade facade = AdsFacade.getInstance();
        AdsFacadeTest.runUntil(facade::isVideoReady, 60);
        assertTrue(facade.isVideoReady());

        facade.showVideo("VIDEO");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdsFacadeTest.logged("MolocoSdk", "show m-video"));
        // The reward callback 67 is checked only after the close, with videoFlag 0 and result 1.
        AdsFacadeTest.closeFullScreenAd();

        assertTrue(AdsFacadeTest.gameGot("67", "\"videoFlag\":0", "\"result\":1"));
    }

    @Test
    public void bannerShowsInTheActivityAndHides() throws Exception {
        Activity activity = startGameWith(slot("BANNER2", 0, "\"bannerType\":0", "moloco-app,m-banner"));
        ViewGroup content = activity.findViewById(android.R.id.content);

        AdsFacade.getInstance().showBanner(0, false, 0);
        // Banners get the longest wait, 120, because the load and the attach both have to finish
        // first.
        AdsFacadeTest.runUntil(() -> findBanner(content) != null, 120);
        Banner banner = findBanner(content);
        assertNotNull(banner);

        AdsFacade.getInstance().hiddenBanner();
        shadowOf(Looper.getMainLooper()).idle();
        // The reference kept from before the hide is checked, since find would no longer return a
        // detached view.
        assertFalse(banner.isAttachedToWindow());
    }

    @Test
    public void noFillLeavesTheInterstitialUnready() throws Exception {
        Moloco.setTestNoFill(true);
        startGameWith(slot("INTERSTITAL", 1, "\"playinters\":0", "moloco-app,m-inters"));
        // The no-fill log line is what ends the wait; readiness alone cannot, because it should
        // never turn true.
        AdsFacadeTest.runUntil(() -> AdsFacadeTest.logged("MolocoSdk", "load m-inters no fill"), 60);

        assertTrue(AdsFacadeTest.logged("MolocoSdk", "load m-inters no fill"));
        assertFalse(AdsFacade.getInstance().isInterstitialReady("INTERSTITAL", "0"));
    }
}
