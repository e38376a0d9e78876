// Stand-in for the Moloco SDK's error and crash reporting: reports are only logged (tag MolocoSdk), nothing is sent.
package com.moloco.sdk.internal.error

import android.util.Log
import com.moloco.sdk.internal.error.api.ErrorReportingApi
import com.moloco.sdk.internal.services.config.RemoteConfig

class ErrorReporterImpl(config: RemoteConfig, api: ErrorReportingApi) : ErrorReporter {
    override fun reportError(message: String, params: ErrorReporterDefaults) {
        Log.d("MolocoSdk", "error report: $message $params")
    }
}
