package com.moloco.sdk.internal.services.init;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.moloco.sdk.Init;
import com.moloco.sdk.internal.Result;
import com.moloco.sdk.publisher.MediationInfo;

import java.util.Collections;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the Moloco SDK's init services (the implementations behind the first commit's
 * InitService, InitClient and RetryScheduler), one of each, in test mode:
 * - the init client answers after a post to the main looper: a response for the app key (no ad
 *   units, no geo), or an InitError when the app key is empty;
 * - the init service asks the client and keeps the first successful response; after a failure it
 *   retries on its schedule (RETRY_DELAYS_MS, through the retry scheduler) and answers the last
 *   failure once the schedule is used up;
 * - the retry scheduler waits on the main looper and logs each retry (tag MolocoSdk).
 */
public final class InitServices {
    static final String TAG = "MolocoSdk";
    /** Waits before the retries of a failed init. */
    static final long[] RETRY_DELAYS_MS = {1000, 2000, 4000};

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final InitClient client = new TestModeInitClient();
    private static final RetryScheduler retryScheduler = new MainLooperRetryScheduler();
    private static final InitService service = new RetryingInitService(client, retryScheduler);

    private InitServices() {
    }

    public static InitService service() {
        return service;
    }

    public static InitClient client() {
        return client;
    }

    public static RetryScheduler retryScheduler() {
        return retryScheduler;
    }

    /** Runs a suspend-style call and hands its answer, direct or resumed, to then. */
    @SuppressWarnings("unchecked")
    static <T> void call(Function1<Continuation<Object>, Object> suspendCall, final Then<T> then) {
        Object answer = suspendCall.invoke(new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                then.accept((T) result);
            }
        });
        if (answer != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            then.accept((T) answer);
        }
    }

    interface Then<T> {
        void accept(T value);
    }

    static final class TestModeInitClient implements InitClient {
        @Override
        public Object initialize(final String appKey, MediationInfo mediationInfo,
                                 final Continuation<? super Result<Init.SDKInitResponse, InitError>> continuation) {
            handler.post(() -> continuation.resumeWith(TextUtils.isEmpty(appKey)
                    ? new Result.Failure<Init.SDKInitResponse, InitError>(new InitError("empty app key"))
                    : new Result.Success<Init.SDKInitResponse, InitError>(
                            new Init.SDKInitResponse(appKey, null, null, Collections.emptyList(), null))));
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }
    }

    static final class MainLooperRetryScheduler implements RetryScheduler {
        @Override
        public Object awaitDelay(long delayMs, final Continuation<? super Unit> continuation) {
            handler.postDelayed(() -> continuation.resumeWith(Unit.INSTANCE), delayMs);
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }

        @Override
        public Object scheduleRetry(InitError error, long delayMs, Continuation<? super Unit> continuation) {
            Log.d(TAG, "init failed: " + error.getDescription() + ", retry in " + delayMs + " ms");
            return awaitDelay(delayMs, continuation);
        }
    }

    static final class RetryingInitService implements InitService {
        private final InitClient client;
        private final RetryScheduler retryScheduler;
        private volatile Init.SDKInitResponse cachedResponse;

        RetryingInitService(InitClient client, RetryScheduler retryScheduler) {
            this.client = client;
            this.retryScheduler = retryScheduler;
        }

        @Override
        public Init.SDKInitResponse getCachedResponse() {
            return cachedResponse;
        }

        @Override
        public Object initialize(String appKey, MediationInfo mediationInfo,
                                 Continuation<? super Result<Init.SDKInitResponse, InitError>> continuation) {
            attempt(appKey, mediationInfo, 0, continuation);
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }

        private void attempt(final String appKey, final MediationInfo mediationInfo, final int retries,
                             final Continuation<? super Result<Init.SDKInitResponse, InitError>> continuation) {
            InitServices.<Result<Init.SDKInitResponse, InitError>>call(c -> client.initialize(appKey, mediationInfo, c), result -> {
                if (result instanceof Result.Success) {
                    if (cachedResponse == null) {
                        cachedResponse = ((Result.Success<Init.SDKInitResponse, InitError>) result).getValue();
                    }
                    continuation.resumeWith(result);
                } else if (retries < RETRY_DELAYS_MS.length) {
                    InitError error = ((Result.Failure<Init.SDKInitResponse, InitError>) result).getValue();
                    InitServices.<Unit>call(c -> retryScheduler.scheduleRetry(error, RETRY_DELAYS_MS[retries], c),
                            done -> attempt(appKey, mediationInfo, retries + 1, continuation));
                } else {
                    continuation.resumeWith(result);
                }
            });
        }
    }
}
