// Stand-in for the Moloco SDK's analytics tracker: events are only logged (tag MolocoSdk).
package com.moloco.sdk.internal.services.analytics

import android.util.Log
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.AdAdapter
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.DeviceInfoProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.TransportStore

/**
 * Ignores its constructor arguments; no event is ever stored or sent.
 */
class AnalyticsTrackerImpl(store: TransportStore, events: AdAdapter, deviceInfo: DeviceInfoProvider) : AnalyticsTracker {
    override fun trackEvent(screenId: Long) {
        Log.d("MolocoSdk", "event $screenId")
    }

    override fun trackEventWithValue(screenId: Long, int1Value: Long) {
        Log.d("MolocoSdk", "event $screenId = $int1Value")
    }
}
