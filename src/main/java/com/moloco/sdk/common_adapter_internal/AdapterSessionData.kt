/*
 * Carries per-ad-unit session values for mediation adapters; every field except the geo may be
 * null.
 */
package com.moloco.sdk.common_adapter_internal

import com.moloco.sdk.publisher.bidrequest.Geo

data class AdapterSessionData(
    val geo: Geo,
    val bidRequestEndpoint: String?,
    val appId: String?,
    val publisherId: String?,
    val platformId: String?,
    val adUnitName: String?,
    val bidFloor: Float?
)
