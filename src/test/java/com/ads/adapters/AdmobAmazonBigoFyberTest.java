/*
 * Each test builds an ad config from the string helpers, saves it through AdzConfigStore and loads
 * it into AdsFacade, sets up the game screen, then drives the facade. It then checks either what
 * the ad put on screen or the callbacks the game received. Full-screen ads are checked through the
 * latest dialog's first text view, and banners through views found in the activity's content tree.
 * Waits go through runUntil with a limit per call, and the static no-fill switches are reset after
 * each test.
 */
package com.ads.adapters;

import static ads.manager.AdsFacadeTest.closeFullScreenAd;
import static ads.manager.AdsFacadeTest.logged;
import static ads.manager.AdsFacadeTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.device.ads.AdRegistration;
import com.google.android.gms.ads.GoogleAds;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import ads.manager.AdsFacade;
import app.util4.ForegroundTracker;
import ball.sort.water.puzzle.GameAct;
import netconfig.AdzConfigStore;
import sg.bigo.ads.api.InterstitialAdLoader;

/**
 * The AdMob, Amazon, Bigo and Fyber jobs as the game runs them: a slot config naming the
 * platform, the game screen setting up its slots, the game calling AdsFacade, and what reaches
 * the game through the engine stand-in's log (tag Cocos2dx).
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobAmazonBigoFyberTest {

    /**
     * The ad stack and the foreground tracker live for the whole process: ad slots and screens
     * that earlier tests left running do not count, so the stack starts again as the app starts it.
     */
    @Before
    public void setUp() {
        // Zeroing startedCount drops screens that earlier tests left started, so foreground and
        // background switches are counted from this test's screen only.
        ReflectionHelpers.setField(ForegroundTracker.getInstance(RuntimeEnvironment.getApplication()), "startedCount", 0);
        // onDestroy followed by initConfig resets the shared facade, so slots from earlier tests
        // are gone before this test's config is loaded.
        AdsFacade.getInstance().onDestroy();
        AdsFacade.getInstance().initConfig(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The no-fill switches are static, so any left on would starve later tests of ads.
        GoogleAds.setTestNoFill(false);
        InterstitialAdLoader.setTestNoFill(false);
        AdsFacade.getInstance().onDestroy();
    }

    /** Saves the ad config (one slot per entry) and makes it the current one. */
    private static void useSlots(String... slots) {
        // Wraps the slot entries in a config with a fixed appId, then loadLocalConfig makes the
        // saved config the facade's current one.
        AdzConfigStore.getInstance().saveConfig(RuntimeEnvironment.getApplication(),
                "{\"appId\":\"t\",\"adzConfigs\":[" + String.join(",", slots) + "]}");
        AdsFacade.getInstance().loadLocalConfig(RuntimeEnvironment.getApplication());
    }

    /**
     * adzId comes from the length of the code, so "INTERSTITAL" gets "11" and "BANNER2" gets "7".
     * kind and platforms are raw JSON fragments spliced in exactly as given.
     */
    private static String slot(String adzCode, int adzType, String kind, String platforms) {
        return "{\"adzCode\":\"" + adzCode + "\",\"adzId\":\"" + adzCode.length() + "\",\"adzType\":" + adzType
                + ",\"adzUnionType\":0," + kind + "," + platforms + "}";
    }

    private static String platforms(String... entries) {
        return "\"adPlatDistribConfigs\":[" + String.join(",", entries) + "]";
    }

    /**
     * Builds one distribution entry with initBidGroup 1. adIdVals is kept as a single string,
     * which for some platforms holds two comma-separated ids.
     */
    private static String plat(int platId, String adIdVals, double price) {
        return "{\"platId\":" + platId + ",\"adIdVals\":\"" + adIdVals + "\",\"price\":" + price + ",\"initBidGroup\":1}";
    }

    /**
     * Counts the Cocos2dx log lines that carry the callback id together with every given value.
     * With no values, any line for that id counts.
     */
    private static int gameGotCount(String callbackId, String... values) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dx")) {
            boolean all = item.msg.contains("commonCallbackByMap(\"" + callbackId + "\"");
            for (String value : values) {
                all &= item.msg.contains(value);
            }
            if (all) {
                count++;
            }
        }
        return count;
    }

    private static boolean gameGot(String callbackId, String... values) {
        return gameGotCount(callbackId, values) > 0;
    }

    /**
     * Gives the text of the first attached TextView in the latest dialog, or an empty string if
     * there is none. It needs a dialog to exist, so call it only after a full-screen show.
     */
    private static String latestDialogText() {
        List<TextView> texts = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, texts);
        return texts.isEmpty() ? "" : texts.get(0).getText().toString();
    }

    /**
     * Depth-first walk that keeps only views of the type that are attached to a window, so views
     * removed on hide are not found.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view) && view.isAttachedToWindow()) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }

    /**
     * Waits for the interstitial slot to be ready, shows it, and idles the main looper so the
     * dialog is up. It then checks that the dialog text names the expected ad id and closes the ad
     * as a user would.
     */
    private static void showAndCloseInterstitial(AdsFacade facade, String dialogText) throws InterruptedException {
        runUntil(() -> facade.isInterstitialReady("INTERSTITAL", "0"), 60);
        assertTrue(facade.isInterstitialReady("INTERSTITAL", "0"));
        facade.showInterstitial("INTERSTITAL");
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog text doubles as the failure message, so a mismatch shows what was actually
        // displayed.
        assertTrue(latestDialogText(), latestDialogText().contains(dialogText));
        closeFullScreenAd();
    }

    @Test
    public void admobInterstitialLoadsShowsAndClosesTwice() throws Exception {
        useSlots(slot("INTERSTITAL", 1, "\"playinters\":0", platforms(plat(108, "admob-inters", 1.0))));
        Robolectric.buildActivity(GameAct.class).setup();
        AdsFacade facade = AdsFacade.getInstance();

        showAndCloseInterstitial(facade, "admob-inters");
        // Callback 64 with result 1 follows the show, and one callback 65 follows the close.
        assertTrue(gameGot("64", "\"result\":1"));
        assertEquals(1, gameGotCount("65"));

        // The same adapter loads again after its first ad was finished.
        showAndCloseInterstitial(facade, "admob-inters");
        // A second close brings the count of 65 to two, which shows that a new ad loaded after the
        // first one closed.
        assertEquals(2, gameGotCount("65"));
    }

    @Test
    public void bigoInterstitialLoadsShowsAndCloses() throws Exception {
        useSlots(slot("INTERSTITAL", 1, "\"playinters\":0", platforms(plat(154, "bigo-app,bigo-inters", 1.0))));
        Robolectric.buildActivity(GameAct.class).setup();

        showAndCloseInterstitial(AdsFacade.getInstance(), "bigo-inters");
        assertTrue(gameGot("64", "\"result\":1"));
        assertTrue(gameGot("65"));
    }

    @Test
    public void admobNoFillMovesToBigo() throws Exception {
        // With the Google test no-fill on, platform 108 fails to load despite its higher price of
        // 2.0, and the slot shows platform 154's ad instead.
        GoogleAds.setTestNoFill(true);
        useSlots(slot("INTERSTITAL", 1, "\"playinters\":0", platforms(plat(108, "admob-inters", 2.0),
                "{\"platId\":154,\"adIdVals\":\"bigo-app,bigo-inters\",\"price\":1.0}")));
        Robolectric.buildActivity(GameAct.class).setup();

        showAndCloseInterstitial(AdsFacade.getInstance(), "bigo-inters");
        assertTrue(logged("GoogleMobileAds", "load admob-inters failed"));
    }

    @Test
    public void fyberBannerShowsAndHides() throws Exception {
        useSlots(slot("BANNER2", 0, "\"bannerType\":0", platforms(plat(678, "fyber-app,fyber-banner", 1.0))));
        Activity activity = Robolectric.buildActivity(GameAct.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        AdsFacade facade = AdsFacade.getInstance();

        // The banner goes into the activity's content view, so the test searches that tree for its
        // text until the limit runs out.
        facade.showBanner(0, false, 0);
        runUntil(() -> findText(content, "Fyber test banner fyber-banner") != null, 120);
        TextView banner = findText(content, "Fyber test banner fyber-banner");
        assertNotNull(banner);

        facade.hiddenBanner();
        shadowOf(Looper.getMainLooper()).idle();
        // Hiding detaches the banner's view from the window.
        assertFalse(banner.isAttachedToWindow());
    }

    @Test
    public void admobNativeBannerShowsItsViews() throws Exception {
        useSlots(slot("BANNER2", 0, "\"bannerType\":0", platforms(plat(144, "admob-app,admob-native", 1.0))));
        Activity activity = Robolectric.buildActivity(GameAct.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);

        AdsFacade.getInstance().showBanner(0, false, 0);
        // Waits until a NativeAdView appears under the content view, then checks that it carries
        // the three expected texts.
        runUntil(() -> find(content, NativeAdView.class) != null, 120);

        NativeAdView adView = find(content, NativeAdView.class);
        assertNotNull(adView);
        assertNotNull(findText(adView, "Test ad admob-app,admob-native"));
        assertNotNull(findText(adView, "Test native ad"));
        assertNotNull(findText(adView, "Open"));
    }

    @Test
    public void amazonBidPriceIsTheShownAdsRevenue() throws Exception {
        // A test price point of "2500" for the slot appears as revenue 2.5 in the ads_revenue
        // event, so the bid price is divided by 1000.
        AdRegistration.setTestPricePoint("amazon-slot", "2500");
        useSlots(slot("VIDEO", 4, "\"videotype\":0",
                "\"bidPlatVirIds\":[{\"platformId\":872,\"adIdVals\":\"amazon-app,amazon-slot\"}]"));
        Robolectric.buildActivity(GameAct.class).setup();
        AdsFacade facade = AdsFacade.getInstance();
        runUntil(facade::isVideoReady, 60);

        facade.showVideo("VIDEO");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Amazon test ad", latestDialogText());
        assertTrue(logged("COM-EventReporter", "ads_revenue", "\"revenue\":2.5", "\"platId\":872"));
        closeFullScreenAd();
        // After the close, callback 67 reaches the game with videoFlag 0 and result 1.
        assertTrue(gameGot("67", "\"videoFlag\":0", "\"result\":1"));
    }

    @Test
    public void appOpenAdShowsWhenTheAppComesBackAndTheGameHearsItClosed() throws Exception {
        // The interstitial slot has no platforms and spaceTime 1. HOTSPLASH has union type 1,
        // hotsplash 1, spaceTime 1 and one app-open entry for platform 108.
        useSlots(slot("INTERSTITAL", 1, "\"playinters\":0,\"spaceTime\":1", "\"adPlatDistribConfigs\":[]"),
                "{\"adzCode\":\"HOTSPLASH\",\"adzId\":\"32\",\"adzType\":2,\"adzUnionType\":1,\"hotsplash\":1,\"spaceTime\":1,"
                        + platforms(plat(108, "admob-appopen", 1.0)) + "}");
        ActivityController<GameAct> game = Robolectric.buildActivity(GameAct.class).setup();
        runUntil(() -> logged("GoogleMobileAds", "load admob-appopen filled"), 30);
        // Loading the app-open ad does not by itself send callback 87 to the game.
        assertFalse(gameGot("87"));

        game.pause().stop();
        // The app stays in the background for 1.1 seconds of real time, just over the slots'
        // spaceTime of 1.
        Thread.sleep(1100);
        game.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("GoogleMobileAds", "show admob-appopen"));
        // Showing the app-open ad does not send callback 87; only its close does.
        assertFalse(gameGot("87"));

        closeFullScreenAd();
        assertTrue(gameGot("87"));
    }

    /**
     * Returns the first attached view of the type in depth-first order, or null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Returns the first attached TextView whose text equals the string exactly, or null.
     */
    private static TextView findText(View root, String text) {
        List<TextView> texts = new ArrayList<>();
        collect(root, TextView.class, texts);
        for (TextView view : texts) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }
}
