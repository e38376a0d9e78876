package com.zeus.gmc.sdk.mobileads.columbus.internal.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/** Stand-in for the Columbus SDK's JSON reader (Gson): null for empty or malformed JSON. */
public final class JsonParser2 {
    private JsonParser2() {
    }

    public static <T> T parse(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
