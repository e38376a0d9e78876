// Stand-in for the Moloco SDK's internal core types (errors, session, platform service, mediation info update).
package com.moloco.sdk.internal

import com.moloco.sdk.Init.SDKInitResponse
import com.moloco.sdk.internal.services.DeviceInfo
import com.moloco.sdk.publisher.MediationInfo
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.AdAdapter

/** An SDK error: its message and code. */
data class SdkError(val message: String, val code: Int)

/** The SDK's session, built once from the first init response. */
interface SdkSession

class DefaultSdkSession(val initResponse: SDKInitResponse, val eventsService: AdAdapter) : SdkSession

/** The platform service (nothing of it is called). */
interface PlatformService

/** Records the mediation that drives the SDK on the device info. */
fun DeviceInfo.updateMediationInfo(mediationName: String?, mediationVendor: String?, mediationInfo: MediationInfo?) {
    this.mediationName = mediationName
    this.mediationVendor = mediationVendor
    this.mediationInfo = mediationInfo
}
