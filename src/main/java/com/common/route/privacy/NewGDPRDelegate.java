package com.common.route.privacy;

/**
 * Told when the consent flow is complete.
 */
public interface NewGDPRDelegate {
    /**
     * The code, state and message all arrive together in one call.
     */
    void onComplete(int code, int state, String message);
}
