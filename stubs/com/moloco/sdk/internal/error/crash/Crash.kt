// Stand-in for the Moloco SDK's crash reporting: collects nothing and sends nothing.
package com.moloco.sdk.internal.error.crash

import com.moloco.sdk.internal.error.api.ErrorReportingApi
import com.moloco.sdk.internal.error.crash.filters.CrashFilter

class FilteredExceptionCollector(val filters: List<CrashFilter>, val api: ErrorReportingApi)

class CrashReportSenderImpl(collector: FilteredExceptionCollector) : CrashReportSender {
    override suspend fun sendReports(): Unit = Unit
}
