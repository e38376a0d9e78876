package com.zeus.gmc.sdk.mobileads.columbus.internal.vast;

import org.json.JSONObject;

/** Stand-in for the Columbus SDK's VAST properties: an empty config. */
public class VastProperties {
    public JSONObject getConfig() {
        return new JSONObject();
    }
}
