package com.moloco.sdk.common_adapter_internal

import android.content.Context
import androidx.annotation.RestrictTo
import com.moloco.sdk.internal.android_context.resolveAndroidContext
import com.moloco.sdk.internal.services.DeviceInfo
import com.moloco.sdk.internal.scheduling.Scheduler
import com.moloco.sdk.internal.scheduling.globalScheduler
import com.moloco.sdk.internal.updateMediationInfo
import com.moloco.sdk.publisher.MediationInfo
import com.moloco.sdk.service_locator.ServiceLocator
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.adRendererFactory
import com.moloco.sdk.xenoss.sdkdevkit.android.core.CoreComponent
import com.moloco.sdk.xenoss.sdkdevkit.android.core.requestTimeout
import com.moloco.sdk.xenoss.sdkdevkit.android.core.sdkCoreComponent
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import kotlin.jvm.JvmStatic

/**
 * Helper class to manage and expose data for use by 3rd party mediation adapters.
 * Provides session data (if available) for the requested adUnitId.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object AdapterSessionHelper {

    /**
     * Returns [AdapterSessionData] from a previous sdkInit() call (if available) for the
     * provided [adUnitId].
     */
    @JvmStatic
    fun getSessionData(adUnitId: String): AdapterSessionData? {
        // Returns null until an init response exists, so adapters must handle a missing session.
        return ServiceLocator.InitLocator.initRequester.cachedResponse?.let { response ->
            AdapterSessionDataFactory.createSessionData(
                response = response,
                adUnitId = adUnitId
            )
        }
    }

    /**
     * Returns the SDK scheduler instance for adapter code.
     */
    fun getScheduler(): Scheduler {
        // Hands out the shared SDK scheduler, so adapter work runs on the same scheduling as the
        // SDK.
        return globalScheduler()
    }

    /**
     * Applies a request timeout of [timeout] to this request.
     */
    fun HttpRequestBuilder.applyTimeout(timeout: Long) {
        // Exposed here so adapter code can set a timeout without reaching the internal core API.
        requestTimeout(timeout)
    }

    /**
     * See [resolveAndroidContext].
     */
    fun getAndroidContext(context: Context? = null): Context {
        // A null context falls back to whatever context the SDK resolves itself.
        return resolveAndroidContext(context)
    }

    /**
     * Returns the SDK [HttpClient] instance for adapter code.
     */
    fun getHttpClient(): HttpClient {
        // Returns the shared client from the service locator, not a new instance per call.
        return ServiceLocator.NetworkLocator.httpClient
    }

    /**
     * Creates a new [AdRenderer] from the SDK's ad renderer factory.
     */
    fun createAdRenderer(
        context: Context = getAndroidContext()
    ): AdRenderer {
        // The factory yields a creator function; invoking it makes a fresh renderer on each call.
        return adRendererFactory(context)()
    }

    /**
     * Applies the given mediation fields to this [DeviceInfo].
     */
    fun DeviceInfo.applyMediationInfo(
        mediationName: String?,
        mediationVendor: String?,
        mediationInfo: MediationInfo?
    ) {
        // Changes the mediation fields of this DeviceInfo in place.
        updateMediationInfo(mediationName, mediationVendor, mediationInfo)
    }

    /**
     * Returns the SDK-side core component for adapter code.
     */
    fun getCoreComponent(): CoreComponent {
        // Returns the SDK's own core component so adapters share its configuration.
        return sdkCoreComponent()
    }
}
