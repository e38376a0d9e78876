package com.zeus.gmc.sdk.mobileads.columbus.internal.utils;

import java.util.Collection;

/** Stand-in for the Columbus SDK's collection helper. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
