// Stand-in for the Moloco SDK's bid token signal providers: each collects one signal from the device (read through
// Android's own services, so under Robolectric from its device); AdMobRequestFactory joins the ready ones into the
// signals of one bid token (DateUtil).
package com.moloco.sdk.internal.services.bidtoken.providers

import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.PowerManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.accessibility.CaptioningManager
import android.view.inputmethod.InputMethodManager
import com.moloco.sdk.internal.configs.ConfigData
import com.moloco.sdk.internal.services.AppLog
import com.moloco.sdk.internal.services.CoreService
import com.moloco.sdk.internal.services.DeviceOrientation
import com.moloco.sdk.internal.services.NetworkConfig
import com.moloco.sdk.internal.services.NetworkType
import com.moloco.sdk.internal.services.bidtoken.SdkSettings
import com.moloco.sdk.service_locator.ServiceLocator
import java.io.File

private val context: Context
    get() = ServiceLocator.androidContext

internal abstract class SignalProvider<T>(private val name: String) : BidTokenProvider<T> {
    override fun isReady(): Boolean = true
    override fun getSignalName(): String = name
    override fun reset() {}
}

/** The signals of one bid token, by signal name. */
internal class DateUtil(val signals: Map<String, Any?>)

/** Joins the signals of the ready providers, in their order. */
internal class AdMobRequestFactory(private val providers: List<BidTokenProvider<*>>) : BidTokenSignalProvider {
    override fun isReady(): Boolean = providers.any { it.isReady }
    override fun collectSignal(): DateUtil =
        DateUtil(providers.filter { it.isReady }.associate { it.signalName to it.collectSignal() })
    override fun getSignalName(): String = "bid_token"
    override fun reset() = providers.forEach { it.reset() }
}

internal class AppInfoProvider : SignalProvider<String>("app_bundle") {
    override fun collectSignal(): String = context.packageName
}

internal class PlatformSdkManager(private val settings: SdkSettings) : SignalProvider<Int>("os_api_level") {
    override fun collectSignal(): Int = settings.osApiLevel
}

internal class ConfigDecoder(private val activityManager: ActivityManager) : SignalProvider<Boolean>("low_ram") {
    override fun collectSignal(): Boolean = activityManager.isLowRamDevice
}

internal class BillingPeriodFormatter(private val battery: BatteryManager) : SignalProvider<BatteryInfo>("battery") {
    override fun collectSignal(): BatteryInfo = BatteryInfo(
        battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY),
        battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS),
        context.getSystemService(PowerManager::class.java)!!.isPowerSaveMode
    )
}

internal class NetworkSignalProvider(config: NetworkConfig) : SignalProvider<NetworkInfoSignal>("network") {
    override fun collectSignal(): NetworkInfoSignal {
        val operator = context.getSystemService(TelephonyManager::class.java)!!.networkOperator.orEmpty()
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val type = when (connectivity.activeNetworkInfo?.type) {
            null -> NetworkType.NONE
            ConnectivityManager.TYPE_WIFI -> NetworkType.WIFI
            ConnectivityManager.TYPE_MOBILE -> NetworkType.CELLULAR
            else -> NetworkType.UNKNOWN
        }
        return NetworkInfoSignal(
            operator.take(3).toIntOrNull(),
            operator.drop(3).toIntOrNull(),
            connectivity.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED,
            type
        )
    }
}

internal class StorageSignalProvider(storage: AppLog) : SignalProvider<AppDirInfo>("app_dir") {
    override fun collectSignal(): AppDirInfo =
        AppDirInfo(File(context.applicationInfo.dataDir).walk().filter { it.isFile }.sumOf { it.length() })
}

internal class Logger2(private val captioning: CaptioningManager) : SignalProvider<AccessibilitySignal>("accessibility") {
    override fun collectSignal(): AccessibilitySignal = AccessibilitySignal(
        captioning.isEnabled,
        Settings.Secure.getInt(context.contentResolver, "accessibility_large_pointer_icon", 0) == 1,
        Settings.Secure.getInt(context.contentResolver, "reduce_bright_colors_activated", 0) == 1,
        captioning.fontScale
    )
}

/** The app's play count, collected only while its config is on. */
internal class PlayCountStore(
    private val store: com.moloco.sdk.internal.services.PlayCountStore,
    private val config: ConfigData
) : SignalProvider<Int>("play_count") {
    override fun isReady(): Boolean = config.isEnabled
    override fun collectSignal(): Int = store.playCount()
}

internal class IconAdzConfig(config: com.moloco.sdk.internal.services.IconAdzConfig) : SignalProvider<String>("screen") {
    override fun collectSignal(): String = context.resources.displayMetrics.run { "${widthPixels}x$heightPixels@$densityDpi" }
}

internal class CoreSignalProvider(core: CoreService) : SignalProvider<DeviceSignalInfo>("device") {
    override fun collectSignal(): DeviceSignalInfo {
        val configuration = context.resources.configuration
        return DeviceSignalInfo(
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) DeviceOrientation.LANDSCAPE else DeviceOrientation.PORTRAIT,
            configuration.locales[0].toLanguageTag(),
            context.getSystemService(InputMethodManager::class.java)?.currentInputMethodSubtype?.languageTag?.takeIf { it.isNotEmpty() }
        )
    }
}
