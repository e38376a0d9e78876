/*
 * Checks that the bid-token signal map is filled from the Robolectric device. The qualifiers
 * fr-rFR-land set the locale and orientation the device signal reports, and the shadow
 * BatteryManager's capacity becomes the battery signal's level. The network, app directory and
 * accessibility entries are checked only for their types.
 */
package com.moloco.sdk.internal.services.bidtoken.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Looper;

import com.moloco.sdk.internal.services.DeviceOrientation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/** The Moloco bid token's signals come from the device the app runs on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR-land")
public class BidTokenSignalProviderTest {

    @Test
    public void bidTokenIsBuiltFromTheDeviceSignals() {
        Context app = RuntimeEnvironment.getApplication();
        // Capacity 80 is set on the shadow battery service; the test expects it back as
        // maxBatteryLevel.
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        // Runs pending main-looper work, so work posted during startup has finished before the
        // signals are collected.
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, Object> signals = BidTokenSignalProvider.factory.create().collectSignal().getSignals();

        assertEquals(app.getPackageName(), signals.get("app_bundle"));
        DeviceSignalInfo device = (DeviceSignalInfo) signals.get("device");
        assertEquals(DeviceOrientation.LANDSCAPE, device.getOrientation());
        // The qualifier region rFR comes back in the locale joined by a hyphen, as fr-FR.
        assertEquals("fr-FR", device.getLocale());
        assertEquals(80, ((BatteryInfo) signals.get("battery")).maxBatteryLevel);
        assertTrue(signals.get("network") instanceof NetworkInfoSignal);
        assertTrue(signals.get("app_dir") instanceof AppDirInfo);
        assertTrue(signals.get("accessibility") instanceof AccessibilitySignal);
        // The play count is collected only while its config is on, and by default it is off.
        assertFalse(signals.containsKey("play_count"));
    }
}
