/*
 * Checks ColumbusLocalAdActivity end to end. The SDK is initialised and a native ad is loaded for
 * a placement, then start is called from a plain activity with the identifier 7. The Intent that
 * start produced is used to build the ad screen, whose title and call-to-action views show the
 * loaded ad's text. Clicking close finishes the screen, and destroying it sends a dismiss
 * broadcast carrying the same identifier.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zeus.gmc.sdk.mobileads.columbus.R;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The SDK's local interstitial screen: it shows the loaded native ad in its layout and closes. */
@RunWith(RobolectricTestRunner.class)
public class ColumbusLocalAdActivityTest {

    @Test
    public void showsTheLoadedAdAndClosesWithTheDismissBroadcast() {
        AdGlobalSdk.initialize(RuntimeEnvironment.getApplication(), "c-key", "c-secret");
        new NativeAd(RuntimeEnvironment.getApplication(), "c-local").loadAd();
        // Lets the ad load finish on the main looper before the screen opens, so there is an ad
        // for it to show.
        shadowOf(Looper.getMainLooper()).idle();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        ColumbusLocalAdActivity.start(game, 7L);
        // start only records an Intent with the shadow. The screen is built from that Intent, so
        // it gets the identifier extra.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertNotNull(started);
        ActivityController<ColumbusLocalAdActivity> controller =
                Robolectric.buildActivity(ColumbusLocalAdActivity.class, started).setup();
        ColumbusLocalAdActivity screen = controller.get();

        assertEquals("Columbus test ad", ((TextView) screen.findViewById(R.id.columbus_local_title)).getText().toString());
        assertEquals("Install", ((TextView) screen.findViewById(R.id.columbus_local_cta_des)).getText().toString());
        screen.findViewById(R.id.columbus_local_close).performClick();
        assertTrue(screen.isFinishing());

        // The dismiss broadcast is checked only after destroy, and the most recent broadcast is
        // taken as that one.
        controller.destroy();
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent dismiss = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.dismiss", dismiss.getAction());
        // The default -1 makes a missing extra fail the check instead of passing silently.
        assertEquals(7L, dismiss.getLongExtra("broadcastIdentifier", -1));
    }
}
