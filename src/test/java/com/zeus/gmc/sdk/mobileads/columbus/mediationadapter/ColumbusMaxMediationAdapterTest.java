/*
 * Runs a MAX interstitial whose mediated network is registered by the class name of
 * ColumbusMaxMediationAdapter, with server parameters holding app_id. The listener records each
 * callback in one list, so a single assertion at the end checks both which events fired and their
 * order: loaded, displayed, hidden, and no failure or click. Showing the ad opens a dialog, which
 * is closed through the view tagged close.
 */
package com.zeus.gmc.sdk.mobileads.columbus.mediationadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Columbus as a custom network of MAX: the MAX host loads ColumbusMaxMediationAdapter by class
 * name and serves a MAX interstitial through it (on a Xiaomi device, where the adapter loads).
 */
@RunWith(RobolectricTestRunner.class)
public class ColumbusMaxMediationAdapterTest {

    @Test
    public void maxLoadsAndShowsAnInterstitialThroughTheAdapter() {
        // Set before the ad loads, so the brand is already in place when MAX loads the adapter.
        ShadowBuild.setBrand("Xiaomi");
        Bundle server = new Bundle();
        // app_id carries the key and the secret joined by '#', in one string.
        server.putString("app_id", "c-key#c-secret");
        // Maps the MAX ad unit to the adapter class name, the Columbus placement c-max-inters and
        // these server parameters.
        AppLovinSdk.setTestMediatedNetwork("max-columbus-inters", ColumbusMaxMediationAdapter.class.getName(), "c-max-inters", server);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        MaxInterstitialAd ad = new MaxInterstitialAd("max-columbus-inters", activity);
        ad.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                events.add("loaded");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                events.add("failed " + error.getMessage());
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                events.add("displayed");
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                events.add("hidden");
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                events.add("clicked");
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                events.add("display failed");
            }
        });

        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        // isReady after idling shows the load completed through the adapter.
        assertTrue(ad.isReady());

        ad.showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The close control is found by its tag in the dialog's decor view; clicking it is what
        // should produce the hidden event.
        dialog.getWindow().getDecorView().findViewWithTag("close").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Any failure or click callback would add an entry and break this list equality.
        assertEquals(List.of("loaded", "displayed", "hidden"), events);
    }
}
