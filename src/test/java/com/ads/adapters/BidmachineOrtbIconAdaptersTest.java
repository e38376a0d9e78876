/*
 * Covers two paths. A BidMachine C2S banner and an ORTB banner run through AdsFacade, using a
 * saved config and per-placement test prices. Three ORTB adapters are built by hand and given a
 * BidResult through onBidResult before startRequestAd. Listener callbacks are captured by a
 * dynamic proxy into the calls list, so tests can check onShowAd and onCloseAd by method name.
 * Views are found by a depth-first search for attached views of a given type, and tearDown clears
 * the test prices and the facade.
 */
package com.ads.adapters;

import static ads.manager.AdsFacadeTest.logged;
import static ads.manager.AdsFacadeTest.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ads.callback.AdInstanceListener;
import ads.callback.RewardedVideoListener;
import ads.manager.AdsFacade;
import ball.sort.water.puzzle.GameAct;
import bid.BidResult;
import bidserver.BidServer;
import config.AdCallbackConfig;
import config.AdPlatConfig;
import config.VideoAdConfig;
import io.bidmachine.BidMachine;
import io.bidmachine.banner.BannerView;
import netconfig.AdzConfigStore;

/**
 * The BidMachine C2S banner as the game drives it through AdsFacade; the ORTB adapters as the S2S
 * bid controller drives them with the bid answer the test gives. (The API icon ad runs from the
 * game screen in ads.manager.GameScreenSlotsTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class BidmachineOrtbIconAdaptersTest {
    /**
     * Method names of the callbacks the proxies receive, in arrival order; JUnit makes a new
     * instance for each test, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @After
    public void tearDown() {
        // Resets the placement prices the two banner tests set, so those prices do not carry into
        // later tests.
        BidMachine.setTestPlacementPrice("bm-sellerbanner", null);
        BidServer.setTestPlacementPrice("ortb-banner", null);
        AdsFacade.getInstance().onDestroy();
    }

    /** A listener of the given type recording the callbacks it gets, by method name. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        // Each invocation, whatever the method, appends its name and returns null; arguments are
        // ignored, so tests can tell which callbacks came but not with what.
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        });
    }

    private static AdPlatConfig platConfig(int platId, String adIdVals) {
        AdPlatConfig platConfig = new AdPlatConfig();
        platConfig.platId = platId;
        platConfig.adIdVals = adIdVals;
        return platConfig;
    }

    /**
     * The bid answer the ORTB tests feed to onBidResult: the ad markup in adm and its price.
     */
    private static BidResult bid(String adm, double price) {
        BidResult result = new BidResult();
        result.adm = adm;
        result.price = price;
        return result;
    }

    /**
     * Returns the first attached view of the type, depth first; a detached match returns null
     * without its children being searched.
     */
    private static <V extends View> V findView(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return view.isAttachedToWindow() ? type.cast(view) : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Idles the main looper after the click so the close callback has run before the caller checks
     * calls; a root with no view tagged close throws a NullPointerException.
     */
    private static void clickClose(View root) {
        root.findViewWithTag("close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bidmachineC2SBannerBidsWinsAndShows() throws Exception {
        // The placement checked in the logs is the ad id bm-seller followed by banner, and its
        // request is expected at this test price of 2000.0.
        BidMachine.setTestPlacementPrice("bm-sellerbanner", 2000.0);
        AdzConfigStore.getInstance().saveConfig(RuntimeEnvironment.getApplication(), "{\"appId\":\"t\",\"adzConfigs\":["
                + "{\"adzCode\":\"BANNER2\",\"adzId\":\"1000\",\"adzType\":0,\"adzUnionType\":0,\"bannerType\":0,"
                + "\"bidPlatVirIds\":[{\"platformId\":870,\"adIdVals\":\"bm-seller\",\"floorPrice\":\"0.5\"}]}]}");
        AdsFacade.getInstance().loadLocalConfig(RuntimeEnvironment.getApplication());
        // The SDK is started with the same ad id, and the looper is idled so the posted start-up
        // work runs before the screen is built.
        BidmachineSdkManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), "bm-seller", null);
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = Robolectric.buildActivity(GameAct.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);

        AdsFacade.getInstance().showBanner(0, false, 0);
        runUntil(() -> findView(content, BannerView.class) != null, 120);

        assertNotNull(findView(content, BannerView.class));
        assertTrue(logged(BidMachine.TAG, "banner request bm-sellerbanner price 2000.0"));
        assertTrue(logged(BidMachine.TAG, "banner request bm-sellerbanner win notice"));
        assertTrue(logged(BidMachine.TAG, "banner bm-sellerbanner impression"));
    }

    @Test
    public void ortbBannerWinsItsRoundAndRendersTheMarkupOfItsBid() throws Exception {
        BidServer.setTestPlacementPrice("ortb-banner", 2.0);
        AdzConfigStore.getInstance().saveConfig(RuntimeEnvironment.getApplication(), "{\"appId\":\"t\",\"adzConfigs\":["
                + "{\"adzCode\":\"BANNER2\",\"adzId\":\"1000\",\"adzType\":0,\"adzUnionType\":0,\"bannerType\":0,"
                + "\"bidPlatVirIds\":[{\"platformId\":1904,\"openRtb\":1,\"materialType\":0,\"adzType\":0,\"adIdVals\":\"ortb-banner\"}]}]}");
        AdsFacade.getInstance().loadLocalConfig(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(GameAct.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);

        AdsFacade.getInstance().showBanner(0, false, 0);
        runUntil(() -> findView(content, WebView.class) != null, 120);

        WebView banner = findView(content, WebView.class);
        assertNotNull(banner);
        // The WebView must hold exactly this placement's markup, loaded through
        // loadDataWithBaseURL.
        assertEquals("<div>ortb-banner</div>", shadowOf(banner).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void ortbInterstitialVideoPlaysTheVastOfItsBidAndReportsShowAndClose() throws Exception {
        Activity activity = Robolectric.buildActivity(GameAct.class).setup().get();
        File media = File.createTempFile("ortb-video", ".mp4");
        Files.write(media.toPath(), new byte[]{1, 2, 3, 4, 5});
        // Attributes use backslash-escaped quotes; the HTML banner test shows the adapter is
        // expected to turn these into plain quotes.
        String vast = "<VAST version=\\\"3.0\\\"><Ad><InLine><Creatives><Creative><Linear><MediaFiles>"
                + "<MediaFile type=\\\"video/mp4\\\"><![CDATA[" + media.toURI() + "]]></MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        OrtbS2SInterVideoAdapter adapter = new OrtbS2SInterVideoAdapter(activity, new AdCallbackConfig(),
                platConfig(1902, "ortb-inters-video"), recorder(AdInstanceListener.class));

        // The bid must come before startRequestAd, because the request loads from that markup;
        // isLoaded is polled with a bound of 30.
        adapter.onBidResult(bid(vast, 1.5));
        adapter.startRequestAd();
        runUntil(adapter::isLoaded, 30);
        assertTrue(adapter.isLoaded());
        adapter.startShowAd();
        shadowOf(Looper.getMainLooper()).idle();

        // The video plays in a dialog, so the VideoView is searched from the latest dialog's decor
        // view rather than the activity content.
        Dialog dialog = ShadowDialog.getLatestDialog();
        VideoView video = findView(dialog.getWindow().getDecorView(), VideoView.class);
        // Comparing bytes rather than paths lets the check pass whether the player uses the temp
        // file itself or a copy of it.
        assertArrayEquals(Files.readAllBytes(media.toPath()), Files.readAllBytes(new File(shadowOf(video).getVideoPath()).toPath()));
        assertTrue(calls.contains("onShowAd"));
        clickClose(dialog.getWindow().getDecorView());
        assertTrue(calls.contains("onCloseAd"));
    }

    @Test
    public void ortbHtmlBannerRendersTheMarkupOfItsBidAndReportsShowAndClose() throws Exception {
        Activity activity = Robolectric.buildActivity(GameAct.class).setup().get();
        OrtbS2SBannerAdapter2 adapter = new OrtbS2SBannerAdapter2(activity, new AdCallbackConfig(),
                platConfig(1901, "ortb-inters-html"), recorder(AdInstanceListener.class));

        adapter.onBidResult(bid("<div class=\\\"ad\\\">ORTB ad</div>", 1.5));
        assertTrue(adapter.startRequestAd());
        adapter.startShowAd();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = activity.findViewById(android.R.id.content);
        WebView webView = findView(content, WebView.class);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("<div class=\"ad\">ORTB ad</div>", shadow.getLastLoadDataWithBaseURL().data);
        // onShowAd is expected only once the page finishes, so the test calls the client's
        // onPageFinished itself.
        shadow.getWebViewClient().onPageFinished(webView, null);
        assertTrue(calls.contains("onShowAd"));

        // The first attached Button in content is taken as the close control; after the click no
        // attached WebView may remain.
        findView(content, Button.class).performClick();
        assertTrue(calls.contains("onCloseAd"));
        assertEquals(null, findView(content, WebView.class));
    }

    @Test
    public void ortbRewardedVideoStartsLoadingFromItsBid() throws Exception {
        Activity activity = Robolectric.buildActivity(GameAct.class).setup().get();
        File media = File.createTempFile("ortb-reward", ".mp4");
        Files.write(media.toPath(), new byte[]{9, 8, 7});
        // This VAST has no attributes or CDATA around the media URI, and the test checks only
        // loading, not showing.
        String vast = "<VAST><Ad><InLine><Creatives><Creative><Linear><MediaFiles><MediaFile>"
                + media.toURI() + "</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        OrtbS2SVideoAdapter adapter = new OrtbS2SVideoAdapter(activity, new VideoAdConfig(),
                platConfig(1903, "ortb-video"), recorder(RewardedVideoListener.class));

        adapter.onBidResult(bid(vast, 1.5));
        adapter.startRequestAd();
        runUntil(adapter::isLoaded, 30);

        assertTrue(adapter.isLoaded());
    }
}
