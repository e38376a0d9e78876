/*
 * Declares a suspending initialize with the same parameters and Result type as InitClient's, plus
 * a getter for a cached SDK init response that may be null.
 */
package com.moloco.sdk.internal.services.init;

import com.moloco.sdk.Init;
import com.moloco.sdk.internal.Result;
import com.moloco.sdk.publisher.MediationInfo;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface InitService {

    @Nullable
    Init.SDKInitResponse getCachedResponse();

    @Nullable
    Object initialize(@NotNull String appKey, @Nullable MediationInfo mediationInfo, @NotNull Continuation<? super Result<Init.SDKInitResponse, InitError>> continuation);
}
