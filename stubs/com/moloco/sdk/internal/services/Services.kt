// Stand-in for the Moloco SDK's device and app services (types the service locator builds; of them only the play
// count and the mediation fields of DeviceInfo are used).
package com.moloco.sdk.internal.services

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.moloco.sdk.internal.services.analytics.AnalyticsTracker
import com.moloco.sdk.publisher.MediationInfo

interface AdzCodeHelper
interface AppLog
interface CoreService
interface DateUtil
interface EnvironmentService
interface IconAdzConfig
interface Logger2
interface NetworkConfig
interface PlayCountStore {
    fun playCount(): Int
}
interface ResourceService
interface StatusService
interface SystemInfoService

enum class DeviceOrientation { PORTRAIT, LANDSCAPE }

enum class NetworkType { WIFI, CELLULAR, UNKNOWN, NONE }

class CoreServiceImpl(context: Context) : CoreService
class EnvironmentServiceImpl(context: Context) : EnvironmentService
/** The play count the SDK keeps in its preferences. */
class PlayCountStoreImpl(private val context: Context) : PlayCountStore {
    override fun playCount(): Int = context.getSharedPreferences("moloco_sdk", Context.MODE_PRIVATE).getInt("play_count", 0)
}
class ResourceServiceImpl(context: Context) : ResourceService
class StatusChecker(context: Context) : StatusService
class SystemInfoServiceImpl(context: Context) : SystemInfoService

/** The device info; the mediation that drives the SDK is recorded on it. */
class DeviceInfo(context: Context) : AdzCodeHelper {
    var mediationName: String? = null
    var mediationVendor: String? = null
    var mediationInfo: MediationInfo? = null
}

class SingleObserverBackgroundThenForegroundAnalyticsListener(tracker: AnalyticsTracker, dateUtil: DateUtil)

class ProcessLifecycleTracker(lifecycle: Lifecycle, listener: SingleObserverBackgroundThenForegroundAnalyticsListener) : Logger2
