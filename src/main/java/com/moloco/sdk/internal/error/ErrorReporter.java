/*
 * Declares error reporting with a message and ErrorReporterDefaults, plus a static helper that
 * substitutes default parameters when the caller's mask asks for them.
 */
package com.moloco.sdk.internal.error;

import org.jetbrains.annotations.NotNull;

public interface ErrorReporter {
    void reportError(@NotNull String message, @NotNull ErrorReporterDefaults params);

    final class DefaultImpls {
        // Uses default params when bit 1 of the mask is set
        public static void reportError$default(ErrorReporter reporter, String message, ErrorReporterDefaults params, int mask, Object superCall) {
            // A non-null superCall is rejected before anything is reported.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: reportError");
            }
            // Example: mask 2 or 3 discards the passed params and builds a new
            // ErrorReporterDefaults, while mask 0 or 1 forwards the params as given.
            reporter.reportError(message, (mask & 2) != 0 ? new ErrorReporterDefaults(null, 1, null) : params);
        }
    }
}
