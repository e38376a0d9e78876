package com.moloco.sdk.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.moloco.sdk.Init;
import com.moloco.sdk.internal.Result;
import com.moloco.sdk.internal.services.init.InitServices;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

/**
 * Stand-in for the Moloco SDK's public entry point, in test mode: initialize runs the SDK's init
 * service (the first commit's InitService, see InitServices) and reports its answer; the ads are
 * created at once after init (null before it) and load after a post to the main looper, failing
 * for an empty ad unit id or when a test set no-fill (setTestNoFill).
 */
public final class Moloco {
    static final String TAG = "MolocoSdk";
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static volatile boolean initialized;
    private static Context appContext;
    private static boolean testNoFill;

    private Moloco() {
    }

    public static void initialize(MolocoInitParams params, final MolocoInitializationListener listener) {
        appContext = params.getAppContext().getApplicationContext();
        Log.d(TAG, "initialize " + params.getAppKey());
        Object answer = InitServices.service().initialize(params.getAppKey(), null, new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                report(result, listener);
            }
        });
        if (answer != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            report(answer, listener);
        }
    }

    private static void report(Object result, MolocoInitializationListener listener) {
        initialized = result instanceof Result.Success;
        String description = initialized ? "initialized" : String.valueOf(((Result.Failure<?, ?>) result).getValue());
        Log.d(TAG, "initialization " + description);
        if (listener != null) {
            listener.onMolocoInitializationStatus(new MolocoInitStatus(initialized
                    ? MolocoInitStatus.Initialization.SUCCESS : MolocoInitStatus.Initialization.FAILURE, description));
        }
    }

    /** The application context the SDK was initialized with (null before). */
    public static Context getApplicationContext() {
        return appContext;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The bid request endpoint of the init response; none in test mode. */
    public static String getBidRequestEndpoint() {
        return null;
    }

    /** Test switch: every load answers no-fill. */
    public static void setTestNoFill(boolean noFill) {
        testNoFill = noFill;
    }

    public static void createBanner(String adUnitId, String watermark, Function2<? super Banner, ? super MolocoAdError.AdCreateError, Unit> callback) {
        callback.invoke(initialized ? new Banner(appContext, adUnitId) : null, initialized ? null : new MolocoAdError.AdCreateError());
    }

    public static void createInterstitial(String adUnitId, String watermark, Function2<? super InterstitialAd, ? super MolocoAdError.AdCreateError, Unit> callback) {
        callback.invoke(initialized ? new InterstitialAd(adUnitId) : null, initialized ? null : new MolocoAdError.AdCreateError());
    }

    public static void createRewardedInterstitial(String adUnitId, String watermark, Function2<? super RewardedInterstitialAd, ? super MolocoAdError.AdCreateError, Unit> callback) {
        callback.invoke(initialized ? new RewardedInterstitialAd(adUnitId) : null, initialized ? null : new MolocoAdError.AdCreateError());
    }

    /** Answers a load after a post to the main looper; onLoaded runs before a successful answer. */
    static void answerLoad(final String adUnitId, final AdLoad.Listener listener, final Runnable onLoaded) {
        handler.post(() -> {
            if (TextUtils.isEmpty(adUnitId) || testNoFill) {
                Log.d(TAG, "load " + adUnitId + " no fill");
                listener.onAdLoadFailed(new MolocoAdError(MolocoAdError.ErrorType.AD_LOAD_FAILED, "no fill for " + adUnitId));
                return;
            }
            Log.d(TAG, "load " + adUnitId + " loaded");
            onLoaded.run();
            listener.onAdLoadSuccess(new MolocoAd());
        });
    }
}
