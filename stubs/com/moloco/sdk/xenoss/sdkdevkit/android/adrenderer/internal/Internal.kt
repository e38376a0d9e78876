// Stand-in for the Moloco SDK's renderer internals the service locator builds (only the types are used).
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal

import android.content.Context
import com.moloco.sdk.internal.error.ErrorReporter
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaLoader

interface AdMobRequestFactory
interface SdkManager
interface SdkSettings

class BannerFloorPriceHelper : SdkSettings
class PlatformSdkManager(context: Context) : SdkManager

class ConfigDecoder private constructor(mediaLoader: MediaLoader, errorReporter: ErrorReporter) : AdMobRequestFactory {
    companion object {
        fun create(mediaLoader: MediaLoader, errorReporter: ErrorReporter): AdMobRequestFactory =
            ConfigDecoder(mediaLoader, errorReporter)
    }
}
