// Stand-in for the Moloco SDK dev kit's core: its component and the request timeout of its HTTP calls.
package com.moloco.sdk.xenoss.sdkdevkit.android.core

import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder

class CoreComponent

private val coreComponent = CoreComponent()

fun sdkCoreComponent(): CoreComponent = coreComponent

fun HttpRequestBuilder.requestTimeout(timeout: Long) {
    timeout { requestTimeoutMillis = timeout }
}
