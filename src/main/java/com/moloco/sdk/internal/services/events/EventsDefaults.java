/*
 * Holds one shared EventParams built from fixed values when the class loads, which the getter
 * returns unchanged.
 */
package com.moloco.sdk.internal.services.events;

import org.jetbrains.annotations.NotNull;

public final class EventsDefaults {
    @NotNull
    public static final EventParams defaultParams = new EventParams(false, false, "", "");

    public static EventParams getDefaultParams() {
        return defaultParams;
    }
}
