// Stand-in for the Moloco SDK's events service (built by the service locator; nothing of it is called).
package com.moloco.sdk.internal.services.events

import com.moloco.sdk.internal.services.AdzCodeHelper
import com.moloco.sdk.internal.services.EnvironmentService
import com.moloco.sdk.internal.services.IconAdzConfig
import com.moloco.sdk.internal.services.NetworkConfig
import com.moloco.sdk.internal.services.PlayCountStore
import com.moloco.sdk.internal.services.proto.ByteStringDecoder
import com.moloco.sdk.internal.services.usertracker.UserTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.AdAdapter
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.DeviceInfoProvider

class EventsService(
    playCountStore: PlayCountStore,
    networkConfig: NetworkConfig,
    environmentService: EnvironmentService,
    adzCodeHelper: AdzCodeHelper,
    userTracker: UserTracker,
    iconAdzConfig: IconAdzConfig,
    protoFactory: ByteStringDecoder,
    deviceInfo: DeviceInfoProvider,
    val sdkVersion: String
) : AdAdapter
