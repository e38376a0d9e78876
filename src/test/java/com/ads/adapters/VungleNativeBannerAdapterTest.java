/*
 * Checks that VungleNativeBannerAdapter's onFinishClearCache removes the banner it rendered from
 * the container it was given. The adapter is built by hand, with a RelativeLayout added to
 * GameAct's content as its root. After the Vungle SDK is initialised, the test requests, shows and
 * clears the ad, idling the main looper between steps so posted work runs.
 */
package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import ads.callback.BidAdListener;
import ads.manager.AdsFacade;
import ball.sort.water.puzzle.GameAct;
import config.AdPlatConfig;
import config.AdzConfig2;
import layout.NativeBannerView;

@RunWith(RobolectricTestRunner.class)
public class VungleNativeBannerAdapterTest {

    @After
    public void tearDown() {
        AdsFacade.getInstance().onDestroy();
    }

    /** Clearing the adapter (as the banner controller's finish does) takes its rendered banner off the root view. */
    @Test
    public void clearingTheAdapterRemovesTheShownBanner() {
        Activity activity = Robolectric.buildActivity(GameAct.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        activity.addContentView(root, new RelativeLayout.LayoutParams(-1, -1));
        VungleInitManager.getInstance().initSDK(activity, "t", null);
        shadowOf(Looper.getMainLooper()).idle();
        AdPlatConfig platConfig = new AdPlatConfig();
        platConfig.platId = VungleNativeBannerAdapter.ADPLAT_ID;
        platConfig.adIdVals = "t,v-native";
        // A dynamic proxy answers every listener call with null, so no hand-written listener is
        // needed.
        BidAdListener listener = (BidAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BidAdListener.class}, (proxy, method, args) -> null);
        VungleNativeBannerAdapter adapter = new VungleNativeBannerAdapter(root, activity, new AdzConfig2(), platConfig, listener);

        assertTrue(adapter.startRequestAd());
        // Idling after the request lets the load complete before the show is attempted.
        shadowOf(Looper.getMainLooper()).idle();
        adapter.startShowAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root.getChildAt(0) instanceof NativeBannerView);

        adapter.onFinishClearCache();
        // This is checked without idling, so the removal must happen during the call itself.
        assertEquals(0, root.getChildCount());
    }
}
