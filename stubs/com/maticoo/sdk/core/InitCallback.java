package com.maticoo.sdk.core;

import com.maticoo.sdk.utils.error.InternalError;

/** Stand-in for the Maticoo SDK's init callback. */
public interface InitCallback {
    void onSuccess();

    void onError(InternalError error);
}
