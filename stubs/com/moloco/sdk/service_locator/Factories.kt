// Stand-in for the Moloco SDK's factories behind the service locator's lazy services: the init services are the
// test-mode ones of InitServices; the rest are plain instances of the stand-in types.
package com.moloco.sdk.service_locator

import android.app.ActivityManager
import com.moloco.sdk.internal.PlatformService
import com.moloco.sdk.internal.services.AppLog
import com.moloco.sdk.internal.services.DateUtil
import com.moloco.sdk.internal.services.IconAdzConfig
import com.moloco.sdk.internal.services.NetworkConfig
import com.moloco.sdk.internal.services.init.InitClient
import com.moloco.sdk.internal.services.init.InitService
import com.moloco.sdk.internal.services.init.InitServices
import com.moloco.sdk.internal.services.init.RetryScheduler
import com.moloco.sdk.internal.services.proto.ByteStringDecoder
import com.moloco.sdk.internal.services.usertracker.UserStore
import com.moloco.sdk.internal.services.usertracker.UserTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaCache
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaLoader
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.DeviceInfoProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.TransportBridge
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.TransportStore
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.persistentTransport
import io.ktor.client.HttpClient

internal fun InitServiceFactory(): InitService = InitServices.service()
internal fun InitClientFactory(): InitClient = InitServices.client()
internal fun RetrySchedulerFactory(): RetryScheduler = InitServices.retryScheduler()
internal fun IconAdzConfigFactory(): IconAdzConfig = object : IconAdzConfig {}
internal fun PlatformServiceFactory(): PlatformService = object : PlatformService {}
internal fun ActivityManagerFactory(): ActivityManager =
    ServiceLocator.androidContext.getSystemService(ActivityManager::class.java)!!
internal fun ProtoFactoryProvider(): ByteStringDecoder = object : ByteStringDecoder {}
internal fun ProtoServiceFactory(): DateUtil = object : DateUtil {}
internal fun StorageFactory(): AppLog = object : AppLog {}
internal fun MediaCacheFactory(): MediaCache = object : MediaCache {}
internal fun MediaLoaderFactory(): MediaLoader = object : MediaLoader {}
internal fun TransportStoreFactory(): TransportStore = object : TransportStore {}
internal fun NetworkConfigFactory(): NetworkConfig = object : NetworkConfig {}
internal fun HttpClientFactory(): HttpClient = HttpClient()
internal fun TransportBridgeFactory(): TransportBridge = persistentTransport()
internal fun UserStoreFactory(): UserStore = object : UserStore {}
internal fun DeviceInfoFactory(): DeviceInfoProvider = object : DeviceInfoProvider {}
internal fun UserTrackerFactory(): UserTracker = object : UserTracker {}
