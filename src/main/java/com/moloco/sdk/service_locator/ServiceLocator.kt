/*
 * Gathers the SDK's service instances behind nested locator objects, so callers fetch dependencies
 * by property instead of wiring constructors themselves. Most members are `by lazy` values, built
 * once on first read and then shared, while members with a custom getter, and createEventsService,
 * build a fresh instance on every call. Reading one lazy value can set off a chain across
 * locators: lifecycleObserver pulls in backgroundListener, which pulls in analyticsService, the
 * transport store, device info and a new events service. Every Context-based member reads the
 * application context through androidContext when it is constructed.
 */
package com.moloco.sdk.service_locator

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.BatteryManager
import android.view.accessibility.CaptioningManager
import androidx.lifecycle.ProcessLifecycleOwner
import com.moloco.sdk.Init.SDKInitResponse
import com.moloco.sdk.internal.DefaultSdkSession
import com.moloco.sdk.internal.PlatformService
import com.moloco.sdk.internal.SdkSession
import com.moloco.sdk.internal.android_context.getApplicationContext
import com.moloco.sdk.internal.configs.ConfigData
import com.moloco.sdk.internal.configs.ConfigDefaults
import com.moloco.sdk.internal.error.ErrorReporter
import com.moloco.sdk.internal.error.ErrorReporterImpl
import com.moloco.sdk.internal.error.api.ErrorReportingApi
import com.moloco.sdk.internal.error.crash.CrashReportSender
import com.moloco.sdk.internal.error.crash.CrashReportSenderImpl
import com.moloco.sdk.internal.error.crash.FilteredExceptionCollector
import com.moloco.sdk.internal.error.crash.filters.CrashFilter
import com.moloco.sdk.internal.services.AdzCodeHelper
import com.moloco.sdk.internal.services.AppLog
import com.moloco.sdk.internal.services.CoreService
import com.moloco.sdk.internal.services.CoreServiceImpl
import com.moloco.sdk.internal.services.DateUtil
import com.moloco.sdk.internal.services.DeviceInfo
import com.moloco.sdk.internal.services.EnvironmentService
import com.moloco.sdk.internal.services.EnvironmentServiceImpl
import com.moloco.sdk.internal.services.IconAdzConfig
import com.moloco.sdk.internal.services.Logger2
import com.moloco.sdk.internal.services.NetworkConfig
import com.moloco.sdk.internal.services.PlayCountStore
import com.moloco.sdk.internal.services.PlayCountStoreImpl
import com.moloco.sdk.internal.services.ProcessLifecycleTracker
import com.moloco.sdk.internal.services.ResourceService
import com.moloco.sdk.internal.services.ResourceServiceImpl
import com.moloco.sdk.internal.services.SingleObserverBackgroundThenForegroundAnalyticsListener
import com.moloco.sdk.internal.services.StatusChecker
import com.moloco.sdk.internal.services.StatusService
import com.moloco.sdk.internal.services.SystemInfoService
import com.moloco.sdk.internal.services.SystemInfoServiceImpl
import com.moloco.sdk.internal.services.analytics.AnalyticsTracker
import com.moloco.sdk.internal.services.analytics.AnalyticsTrackerImpl
import com.moloco.sdk.internal.services.config.DefaultRemoteConfig
import com.moloco.sdk.internal.services.config.RemoteConfig
import com.moloco.sdk.internal.services.events.EventsService
import com.moloco.sdk.internal.services.init.InitClient
import com.moloco.sdk.internal.services.init.InitService
import com.moloco.sdk.internal.services.init.RetryScheduler
import com.moloco.sdk.internal.services.proto.ByteStringDecoder
import com.moloco.sdk.internal.services.usertracker.UserSessionTracker
import com.moloco.sdk.internal.services.usertracker.UserSessionTrackerImpl
import com.moloco.sdk.internal.services.usertracker.UserStore
import com.moloco.sdk.internal.services.usertracker.UserTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.AdMobRequestFactory
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.BannerFloorPriceHelper
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ConfigDecoder
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.PlatformSdkManager
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.SdkManager
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.SdkSettings
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaCache
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaLoader
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.AdAdapter
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.DeviceInfoProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.TransportBridge
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.TransportStore
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.persistentTransport
import io.ktor.client.HttpClient

/**
 * Lint's StaticFieldLeak warning is suppressed for the whole object; the lazy values below keep
 * objects built from the application context for as long as the process holds this object.
 */
@SuppressLint("StaticFieldLeak")
internal object ServiceLocator {

    /**
     * The getter calls getApplicationContext() on every read, but each lazy member captures only
     * the context it got on its first read.
     */
    internal val androidContext: Context
        get() = getApplicationContext()

    object CoreServiceLocator {

        // Built once; this tracker holds its own events service, a different instance from the one
        // each session gets from createEventsService.
        val analyticsService: AnalyticsTracker by lazy {
            AnalyticsTrackerImpl(
                NetworkLocator.transportStore,
                EventsLocator.createEventsService(),
                EventsLocator.deviceInfo
            )
        }

        val backgroundListener: SingleObserverBackgroundThenForegroundAnalyticsListener by lazy {
            SingleObserverBackgroundThenForegroundAnalyticsListener(
                analyticsService,
                PlatformLocator.protoService
            )
        }

        // The first read creates the ProcessLifecycleTracker on the process-wide lifecycle, which
        // in turn forces creation of backgroundListener and analyticsService if they do not exist
        // yet.
        val lifecycleObserver: Logger2 by lazy {
            val lifecycle = ProcessLifecycleOwner.get().lifecycle
            ProcessLifecycleTracker(lifecycle, backgroundListener)
        }

        // Gets its own ErrorReportingApi over a transport from a separate persistentTransport()
        // call; crashHandler builds another pair, so the two do not share one.
        val errorReporter: ErrorReporter by lazy {
            ErrorReporterImpl(
                ConfigLocator.configService,
                ErrorReportingApi(
                    PlatformLocator.protoService,
                    persistentTransport()
                )
            )
        }
    }

    object AdRendererLocator {
        /**
         * Each read builds a new object through ConfigDecoder.create, though the mediaLoader and
         * errorReporter it receives are the shared lazy instances.
         */
        val renderer: AdMobRequestFactory
            get() = ConfigDecoder.create(
                MediaLocator.mediaLoader,
                CoreServiceLocator.errorReporter
            )
    }

    object ConfigLocator {
        val configService: RemoteConfig by lazy {
            DefaultRemoteConfig()
        }
    }

    object InitLocator {

        /**
         * Volatile so that a session written inside the synchronized block is visible to threads
         * taking the unsynchronized fast path in getOrCreate.
         */
        @Volatile
        private var cachedSdk: SdkSession? = null

        val initRequester: InitService by lazy {
            InitServiceFactory()
        }

        val initService: InitClient by lazy {
            InitClientFactory()
        }

        val initTracker: RetryScheduler by lazy {
            RetrySchedulerFactory()
        }

        // Double-checked locking: the session is created once for the first init response.
        fun getOrCreate(initResponse: SDKInitResponse): SdkSession {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a session. Example: a first call with response A stores a session built
            // from A; a later call with response B returns A's session and B is ignored.
            return cachedSdk ?: synchronized(this) {
                cachedSdk ?: DefaultSdkSession(
                    initResponse,
                    ServiceLocator.EventsLocator.createEventsService()
                ).also { cachedSdk = it }
            }
        }
    }

    object PlatformLocator {
        /**
         * No caching here: each read constructs a new PlatformSdkManager from the current
         * application context.
         */
        val sdkManager: SdkManager
            get() = PlatformSdkManager(androidContext)

        val iconAdzConfig: IconAdzConfig by lazy {
            IconAdzConfigFactory()
        }

        val platformService: PlatformService by lazy {
            PlatformServiceFactory()
        }

        /**
         * Also uncached, so each read returns a new BannerFloorPriceHelper.
         */
        val sdkSettings: SdkSettings
            get() = BannerFloorPriceHelper()

        val activityManager: ActivityManager by lazy {
            ActivityManagerFactory()
        }

        val protoFactory: ByteStringDecoder by lazy {
            ProtoFactoryProvider()
        }

        val protoService: DateUtil by lazy {
            ProtoServiceFactory()
        }

        val loggerService: CaptioningManager by lazy {
            // The `!!` throws NullPointerException when getSystemService returns null; a Kotlin
            // lazy whose initializer throws retries on the next read, and a successful result is
            // then kept.
            androidContext.getSystemService(CaptioningManager::class.java)!!
        }
    }

    object BillingLocator {
        /**
         * JvmStatic lets Java call this as a static method; unlike loggerService, it queries the
         * system service on every call, and it throws through `!!` the same way when the service
         * is null.
         */
        @JvmStatic
        fun getBillingSource(): BatteryManager = androidContext.getSystemService(BatteryManager::class.java)!!
    }

    object CrashLocator {
        val crashHandler: CrashReportSender by lazy {
            // The single CrashFilter's lambda returns true for every exception handed to it, and
            // the collector reports through its own ErrorReportingApi and transport.
            CrashReportSenderImpl(
                FilteredExceptionCollector(
                    listOf(CrashFilter { true }),
                    ErrorReportingApi(
                        PlatformLocator.protoService,
                        persistentTransport()
                    )
                )
            )
        }
    }

    object ServicesLocator {
        /**
         * Each service in this locator is built once from the application context and shared by
         * every caller, including each events service.
         */
        val playCountStore: PlayCountStore by lazy {
            PlayCountStoreImpl(androidContext)
        }

        val environmentService: EnvironmentService by lazy {
            EnvironmentServiceImpl(androidContext)
        }

        val resourceService: ResourceService by lazy {
            ResourceServiceImpl(androidContext)
        }

        val coreService: CoreService by lazy {
            CoreServiceImpl(androidContext)
        }

        val adzCodeHelper: AdzCodeHelper by lazy {
            DeviceInfo(androidContext)
        }

        val statusService: StatusService by lazy {
            StatusChecker(androidContext)
        }

        val systemInfoService: SystemInfoService by lazy {
            SystemInfoServiceImpl(androidContext)
        }

        /**
         * Calls ConfigDefaults.getDefaultConfig() on every read; this locator keeps no copy.
         */
        val playCountConfig: ConfigData
            get() = ConfigDefaults.getDefaultConfig()
    }

    object StorageLocator {
        val storage: AppLog by lazy {
            StorageFactory()
        }
    }

    object MediaLocator {
        val mediaCache: MediaCache by lazy {
            MediaCacheFactory()
        }

        val mediaLoader: MediaLoader by lazy {
            MediaLoaderFactory()
        }
    }

    object NetworkLocator {
        val transportStore: TransportStore by lazy {
            TransportStoreFactory()
        }

        val networkConfig: NetworkConfig by lazy {
            NetworkConfigFactory()
        }

        val httpClient: HttpClient by lazy {
            HttpClientFactory()
        }

        val transportBridge: TransportBridge by lazy {
            TransportBridgeFactory()
        }
    }

    object EventsLocator {
        val userStore: UserStore by lazy {
            UserStoreFactory()
        }

        val deviceInfo: DeviceInfoProvider by lazy {
            DeviceInfoFactory()
        }

        val userTracker: UserTracker by lazy {
            UserTrackerFactory()
        }

        /**
         * Returns a new tracker per call, whereas userTracker above is one shared instance.
         */
        fun createUserTracker(): UserSessionTracker = UserSessionTrackerImpl()

        /**
         * Each call builds a new EventsService, but almost every argument is a shared lazy
         * singleton, so all the events services share the same stores and trackers. Both
         * analyticsService and InitLocator.getOrCreate call this, so each of them ends up with a
         * separate events service.
         */
        fun createEventsService(): AdAdapter {
            return EventsService(
                ServicesLocator.playCountStore,
                NetworkLocator.networkConfig,
                ServicesLocator.environmentService,
                ServicesLocator.adzCodeHelper,
                userTracker,
                PlatformLocator.iconAdzConfig,
                PlatformLocator.protoFactory,
                deviceInfo,
                "3.7.0"
            )
        }
    }
}
