/*
 * Drives AdsFacade end to end under Robolectric. Each test starts the game activity, waits for the
 * facade's loads by stepping the main looper through virtual time with runUntil, then acts through
 * the facade and checks results in ShadowLog. gameGot reads the Cocos2dx tag; logged and logIndex
 * read other tags; closeFullScreenAd taps the close view of the newest dialog. tearDown resets the
 * FiveAd test switches and destroys the facade so no state reaches the next test.
 */
package ads.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.five_corp.ad.FiveAd;
import com.ads.adapters.FiveAdSdkManager;
import com.five_corp.ad.FiveAdCustomLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import ball.sort.water.puzzle.GameAct;
import netconfig.AdzConfigStore;

/**
 * The ad jobs as the game runs them: the game screen sets up its ad slots at start, the game
 * calls AdsFacade, and the results come back as game callbacks (logged by the engine stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class AdsFacadeTest {

    @After
    public void tearDown() {
        // Resets the FiveAd no-fill switches, the slot list by a call with no slots, so one test's
        // no-fill setup does not reach the next.
        FiveAd.setTestNoFill(false);
        FiveAd.setTestNoFillSlots();
        // getInstance returns the same facade to every test, so it is torn down here.
        AdsFacade.getInstance().onDestroy();
    }

    /** Runs the main looper, letting virtual time pass, until done (at most the given seconds). */
    public static void runUntil(BooleanSupplier done, int maxSeconds) throws InterruptedException {
        // Each pass advances 100 ms of virtual time, so maxSeconds of 60 gives at most 600 passes
        // and 60 virtual seconds; done is checked first, so the loop stops as soon as it holds.
        for (int i = 0; i < maxSeconds * 10 && !done.getAsBoolean(); i++) {
            // A short real sleep lets work on background threads finish and post its result back
            // to the main looper.
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The final idle runs whatever is already posted, also after a timeout; callers assert
        // afterwards, so a timeout shows up as a failed assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the game received the callback (the engine stand-in logs what reaches the game). */
    public static boolean gameGot(String callbackId, String... values) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dx")) {
            // The id and every value must occur in the same log message, e.g. gameGot("67",
            // "\"videoFlag\":0", "\"result\":1") needs one message carrying both values.
            boolean all = item.msg.contains("commonCallbackByMap(\"" + callbackId + "\"");
            for (String value : values) {
                all &= item.msg.contains(value);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    public static boolean logged(String tag, String... texts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Same matching as gameGot without the callback id; with no texts, any message under
            // the tag matches.
            boolean all = true;
            for (String text : texts) {
                all &= item.msg.contains(text);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    static Activity startGame() {
        // setup takes the activity through create, start and resume, so the game screen sets up
        // its ad slots before the test goes on.
        return Robolectric.buildActivity(GameAct.class).setup().get();
    }

    public static void closeFullScreenAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Taps the view tagged close in the dialog's window, the tag VastRewardVideoAd gives its
        // close button; the idle that follows delivers the dismiss callbacks.
        dialog.getWindow().getDecorView().findViewWithTag("close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialLoadsShowsAndItsCloseReachesTheGame() throws Exception {
        startGame();
        AdsFacade facade = AdsFacade.getInstance();
        // Waits up to 60 virtual seconds; the assertion after it fails the test if loading never
        // finished.
        runUntil(() -> facade.isInterstitialReady("INTERSTITAL", "0"), 60);
        assertTrue(facade.isInterstitialReady("INTERSTITAL", "0"));

        facade.showInterstitial("INTERSTITAL");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gameGot("64", "\"result\":1"));

        closeFullScreenAd();
        assertTrue(gameGot("65", "{}"));
    }

    @Test
    public void rewardedVideoEndsInTheRewardForTheGame() throws Exception {
        startGame();
        AdsFacade facade = AdsFacade.getInstance();
        runUntil(facade::isVideoReady, 60);
        assertTrue(facade.isVideoReady());
        assertTrue(gameGot("66", "\"status\":2"));

        facade.showVideo("VIDEO");
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the video is what leads to callback 67 with the reward fields checked below.
        closeFullScreenAd();

        assertTrue(gameGot("67", "\"videoFlag\":0", "\"result\":1"));
    }

    @Test
    public void shownAdReportsItsEventAndRevenue() throws Exception {
        startGame();
        AdsFacade facade = AdsFacade.getInstance();
        runUntil(facade::isVideoReady, 60);
        facade.showVideo("VIDEO");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(logged("COM-EventReporter", "app_ad_show"));
        assertTrue(logged("COM-EventReporter", "ads_revenue"));
        assertTrue(gameGot("68", "\"adzCode\":\"VIDEO\""));
    }

    @Test
    public void bannerShowsInTheActivityAndHides() throws Exception {
        Activity activity = startGame();
        AdsFacade facade = AdsFacade.getInstance();
        ViewGroup content = activity.findViewById(android.R.id.content);

        facade.showBanner(0, false, 0);
        // Banner loads get up to 120 virtual seconds; findBanner counts only a banner attached to
        // a window.
        runUntil(() -> findBanner(content) != null, 120);
        FiveAdCustomLayout banner = findBanner(content);
        assertNotNull(banner);
        assertTrue(banner.isAttachedToWindow());

        facade.hiddenBanner();
        shadowOf(Looper.getMainLooper()).idle();
        // After hiding, the same view must be off the window, not merely invisible.
        assertFalse(banner.isAttachedToWindow());
    }

    @Test
    public void bannerNoFillMovesToTheNextPlatform() throws Exception {
        // Two platforms serve one banner slot, slot-high at price 2.0 and slot-low at 1.0;
        // slot-high is then forced to no-fill, so the banner shown must come from slot-low.
        AdzConfigStore.getInstance().saveConfig(RuntimeEnvironment.getApplication(), "{\"appId\":\"t\",\"adzConfigs\":["
                + "{\"adzCode\":\"BANNER2\",\"adzId\":\"9\",\"adzType\":0,\"adzUnionType\":0,\"bannerType\":0,"
                + "\"adPlatDistribConfigs\":["
                + "{\"platId\":14101,\"adIdVals\":\"t,slot-high\",\"price\":2.0},"
                + "{\"platId\":14102,\"adIdVals\":\"t,slot-low\",\"price\":1.0}]}]}");
        // Config, facade and SDK are all set up before the activity starts, so the game screen
        // builds the slot from this config.
        AdsFacade.getInstance().loadLocalConfig(RuntimeEnvironment.getApplication());
        FiveAdSdkManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), "t", null);
        FiveAd.setTestNoFillSlots("slot-high");
        Activity activity = startGame();
        ViewGroup content = activity.findViewById(android.R.id.content);

        AdsFacade.getInstance().showBanner(0, false, 0);
        runUntil(() -> findBanner(content) != null, 120);

        assertNotNull(findBanner(content));
        assertEquals("slot-low", findBanner(content).getSlotId());
        // Presence is checked first because logIndex returns -1 for an absent text, which would
        // make the ordering check pass on its own.
        assertTrue(logIndex("banner slot-high load error NO_AD") >= 0);
        assertTrue(logIndex("banner slot-high load error NO_AD") < logIndex("banner slot-low loaded"));
    }

    /**
     * Position of the first FiveAd log message containing the text, or -1 when none does.
     */
    private static int logIndex(String text) {
        int i = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FiveAd")) {
            if (item.msg.contains(text)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    @Test
    public void interstitialIsRefusedInsideItsSpacing() throws Exception {
        Activity activity = startGame();
        AdsFacade facade = AdsFacade.getInstance();
        // The interstitial must be allowed after resume and 5 virtual seconds; setIntersClose then
        // records a close, after which the same slot is refused.
        facade.resume(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(facade.canShowIntertitial(activity, "INTERSTITAL", "0"));

        facade.setIntersClose("INTERSTITAL", "0");

        assertFalse(facade.canShowIntertitial(activity, "INTERSTITAL", "0"));
    }

    private static FiveAdCustomLayout findBanner(View view) {
        // A detached FiveAdCustomLayout gives null at once, without searching its children, so a
        // hidden banner counts as absent.
        if (view instanceof FiveAdCustomLayout) {
            return view.isAttachedToWindow() ? (FiveAdCustomLayout) view : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth first over the children; the first attached banner found wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                FiveAdCustomLayout found = findBanner(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
