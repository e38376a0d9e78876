/*
 * Declares a suspending initialize call that takes an app key and optional mediation info, and
 * completes with a Result holding either an SDK init response or an InitError.
 */
package com.moloco.sdk.internal.services.init;

import com.moloco.sdk.Init;
import com.moloco.sdk.internal.Result;
import com.moloco.sdk.publisher.MediationInfo;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface InitClient {
    @Nullable
    Object initialize(@NotNull String appKey, @Nullable MediationInfo mediationInfo, @NotNull Continuation<? super Result<Init.SDKInitResponse, InitError>> continuation);
}
