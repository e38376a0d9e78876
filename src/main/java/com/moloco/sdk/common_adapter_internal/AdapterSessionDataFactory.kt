/*
 * Assembles adapter session data from an init response, the SDK's bid request endpoint and the
 * matching ad unit entry. createSessionData drives the whole path, handing geo and endpoint
 * building to private helpers.
 */
package com.moloco.sdk.common_adapter_internal

import com.moloco.sdk.Init.SDKInitResponse
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.bidrequest.Geo

internal object AdapterSessionDataFactory {

    /**
     * Shared all-null Geo returned when the response carries no geo, so the result's geo is never
     * null.
     */
    private val emptyGeo = Geo(null, null, null, null, null, null)

    /**
     * Build session data from the provided [response] and [adUnitId].
     */
    fun createSessionData(
        response: SDKInitResponse,
        adUnitId: String
    ): AdapterSessionData {
        val geo = buildGeo(response)
        val bidRequestEndpoint = buildBidRequestEndpoint()
        val appId = response.appId
        val publisherId = response.publisherId
        val platformId = response.platformId
        // Picks the first ad unit whose id matches; with no match or no list, the name and bid
        // floor both become null.
        val adUnit = response.adUnitsList?.find { it.id == adUnitId }
        val adUnitName = adUnit?.name
        val bidFloor = adUnit?.bidFloor

        return AdapterSessionData(
            geo = geo,
            bidRequestEndpoint = bidRequestEndpoint,
            appId = appId,
            publisherId = publisherId,
            platformId = platformId,
            adUnitName = adUnitName,
            bidFloor = bidFloor
        )
    }

    private fun buildGeo(response: SDKInitResponse): Geo {
        val responseGeo = response.geo
        // Copies each response geo field into the publisher Geo type in constructor order.
        return if (responseGeo != null) {
            Geo(
                responseGeo.city,
                responseGeo.countryIso3Code,
                responseGeo.countryIso2Code,
                responseGeo.zipCode,
                responseGeo.latitude,
                responseGeo.longitude
            )
        } else { emptyGeo }
    }

    private fun buildBidRequestEndpoint(): String? = Moloco.getBidRequestEndpoint()
}
