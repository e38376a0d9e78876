// Stand-in for the Moloco SDK's error reporting API (over its persistent transport).
package com.moloco.sdk.internal.error.api

import com.moloco.sdk.internal.services.DateUtil
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.TransportBridge

class ErrorReportingApi(val dateUtil: DateUtil, val transport: TransportBridge)
