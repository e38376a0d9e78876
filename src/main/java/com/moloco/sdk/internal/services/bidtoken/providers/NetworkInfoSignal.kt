package com.moloco.sdk.internal.services.bidtoken.providers

import com.moloco.sdk.internal.services.NetworkType

/**
 * @property mobileCountryCode Mobile Country Code (MCC).
 * @property mobileNetworkCode Mobile Network Code (MNC).
 * @property networkRestricted Indicates if the network is restricted.
 * @property networkType Type of the network.
 */
internal data class NetworkInfoSignal(
    val mobileCountryCode: Int?,
    val mobileNetworkCode: Int?,
    val networkRestricted: Boolean,
    val networkType: NetworkType
)
