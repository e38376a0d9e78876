package com.common.route.privacy;

/**
 * Told when the UMP consent request is done.
 */
public interface UmpResultListener {
    /**
     * Carries no data; read the consent state through GDPRProvider afterwards.
     */
    void onResult();
}
