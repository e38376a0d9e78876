package com.common.route.certification;

/**
 * Result of a certification check.
 */
public interface CertificationResultCallback {
    /**
     * Read adult together with success.
     */
    void onResult(boolean success, boolean adult);
}
