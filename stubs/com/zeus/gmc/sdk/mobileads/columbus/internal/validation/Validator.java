package com.zeus.gmc.sdk.mobileads.columbus.internal.validation;

import com.zeus.gmc.sdk.mobileads.columbus.internal.session.AdSessionImpl;

/** Stand-in for the Columbus SDK's argument and session-state checks. */
public final class Validator {
    private Validator() {
    }

    public static void checkNotNull(Object value) {
        checkNotNull(value, "null");
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotFinished(AdSessionImpl session) {
    }

    public static void checkOwnerIsCreator(AdSessionImpl session) {
    }

    public static void checkStarted(AdSessionImpl session) {
    }
}
