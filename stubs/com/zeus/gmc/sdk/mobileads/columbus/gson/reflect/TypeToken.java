package com.zeus.gmc.sdk.mobileads.columbus.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Stand-in for the Gson TypeToken the Columbus SDK bundles: a subclass captures its type argument. */
public class TypeToken<T> {
    private final Type type;

    protected TypeToken() {
        // A subclass with no type argument of its own fails here with ClassCastException, where
        // Gson throws its own exception instead.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
