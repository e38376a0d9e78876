package com.zeus.gmc.sdk.mobileads.columbus.internal.event;

/** Stand-in for the Columbus SDK's event builder: the event is named by its type. */
public class AdEventBuilder {
    private final int type;

    public AdEventBuilder(int type) {
        this.type = type;
    }

    public String build() {
        return "ad_event_" + type;
    }
}
