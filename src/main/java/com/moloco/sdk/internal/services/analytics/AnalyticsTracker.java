/*
 * Declares event tracking by screen id, either alone or with a long value.
 */
package com.moloco.sdk.internal.services.analytics;

public interface AnalyticsTracker {
    void trackEvent(long screenId);
    void trackEventWithValue(long screenId, long int1Value);
}
