package com.moloco.sdk.internal.services.events;

/** Stand-in for the Moloco SDK's event parameters (two flags and two strings; nothing reads them here). */
public final class EventParams {
    public EventParams(boolean first, boolean second, String name, String value) {
    }
}
