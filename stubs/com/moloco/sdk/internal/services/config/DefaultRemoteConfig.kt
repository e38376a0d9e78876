// Stand-in for the Moloco SDK's remote config: no feature is on, no value is set, every config is its default.
package com.moloco.sdk.internal.services.config

import com.moloco.sdk.Init

class DefaultRemoteConfig : RemoteConfig {
    override fun isEnabled(featureName: String): Boolean = false

    override fun getString(configKeyName: String): String? = null

    override fun <T> getOrDefault(configType: Class<T>, defaultValue: T): T = defaultValue

    override fun applyInitResponse(response: Init.SDKInitResponse) {
    }
}
