/*
 * Builds VungleRewardedS2SAdapter by hand and checks the BidRequest that preLoadBid returns, first
 * with default custom params and then after the slot config turns the floor off. The same
 * VideoAdConfig instance is changed between the two calls, so the second request shows that the
 * adapter reads customParams each time it builds a request.
 */
package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import ads.callback.RewardedVideoListener;
import ads.manager.AdsFacade;
import ball.sort.water.puzzle.GameAct;
import bid.BidRequest;
import config.AdPlatConfig;
import config.VideoAdConfig;

@RunWith(RobolectricTestRunner.class)
public class VungleRewardedS2SAdapterTest {

    @After
    public void tearDown() {
        AdsFacade.getInstance().onDestroy();
    }

    /** The bid request carries the slot's floor price unless the slot sets s2s_return_floor_price to "0". */
    @Test
    public void bidRequestCarriesTheFloorUnlessTheSlotTurnsItOff() {
        Activity activity = Robolectric.buildActivity(GameAct.class).setup().get();
        VungleInitManager.getInstance().initSDK(activity, "t", null);
        shadowOf(Looper.getMainLooper()).idle();
        AdPlatConfig platConfig = new AdPlatConfig();
        platConfig.platId = VungleRewardedS2SAdapter.ADPLAT_S2S_ID;
        platConfig.adIdVals = "t,v-s2s-video";
        VideoAdConfig config = new VideoAdConfig();
        RewardedVideoListener listener = (RewardedVideoListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RewardedVideoListener.class}, (proxy, method, args) -> null);
        VungleRewardedS2SAdapter adapter = new VungleRewardedS2SAdapter(activity, config, platConfig, listener);
        // The floor is set as the string "0.35" and must arrive in bidFloor as the double 0.35.
        adapter.setFloorPrice("0.35");

        BidRequest request = adapter.preLoadBid();
        assertTrue(request.s2s_return_floor_price);
        assertEquals(0.35, request.bidFloor, 0);
        // The placement id is the second part of adIdVals, and the token must be non-empty.
        assertEquals("v-s2s-video", request.placementId);
        assertFalse(request.token.isEmpty());

        // With the flag set to "0", the request clears the flag and its bidFloor reads 0.
        config.customParams.put("s2s_return_floor_price", "0");
        request = adapter.preLoadBid();
        assertFalse(request.s2s_return_floor_price);
        assertEquals(0, request.bidFloor, 0);
    }
}
