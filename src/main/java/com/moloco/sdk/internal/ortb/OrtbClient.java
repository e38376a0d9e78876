/*
 * Declares a suspending request to a base URL that completes with a Result holding either an
 * OrtbResponse or an Exception.
 */
package com.moloco.sdk.internal.ortb;

import com.moloco.sdk.internal.Result;
import com.moloco.sdk.internal.ortb.model.OrtbResponse;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OrtbClient {

    @Nullable
    Object sendRequest(@NotNull String baseUrl, @NotNull Continuation<? super Result<OrtbResponse, Exception>> continuation);
}
