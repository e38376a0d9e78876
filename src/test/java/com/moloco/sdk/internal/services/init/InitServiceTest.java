/*
 * Covers the Moloco init service in two ways. The first test checks the init the app begins at
 * startup, through MolocoSdkManager and the adapter session data once the main looper has run. The
 * second calls initialize directly from Java with an empty app key and passes a hand-made
 * Continuation. That call returns COROUTINE_SUSPENDED, and the eventual result is collected in a
 * list. The retry delays are read back from the MolocoSdk log.
 */
package com.moloco.sdk.internal.services.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ads.adapters.MolocoSdkManager;
import com.moloco.sdk.common_adapter_internal.AdapterSessionData;
import com.moloco.sdk.common_adapter_internal.AdapterSessionHelper;
import com.moloco.sdk.internal.Result;
import com.moloco.sdk.service_locator.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * The Moloco SDK's init service (reached through the SDK's service locator): the init the app
 * starts answers the SDK and the session helper; a failing init is retried on its schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class InitServiceTest {

    @Test
    public void initFromTheStartAnswersTheSdkAndTheSessionHelper() {
        // Idling the main looper lets the startup init finish before its results are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MolocoSdkManager.getInstance().isInit());
        AdapterSessionData session = AdapterSessionHelper.getSessionData("moloco-inters");
        // The session for the moloco-inters placement carries the app id the init used and no bid
        // floor.
        assertEquals("moloco-test-app", session.getAppId());
        assertNull(session.getBidFloor());
    }

    @Test
    public void failedInitIsRetriedOnItsScheduleBeforeItsFailureIsAnswered() {
        final List<Object> answers = new ArrayList<>();
        InitService service = ServiceLocator.InitLocator.INSTANCE.getInitRequester();

        // The Continuation is the suspend function's last argument, and resumeWith receives the
        // final result, whether it is a success or a failure.
        Object direct = service.initialize("", null, new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                answers.add(result);
            }
        });
        // The call suspends instead of returning at once, so its result can only come through
        // resumeWith.
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), direct);

        // The retries wait 1000, 2000 and 4000 ms, 7000 ms in all. Nothing has arrived at 6900 ms,
        // and the failure has arrived by 7100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6900));
        assertTrue(answers.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(1, answers.size());
        assertTrue(answers.get(0) instanceof Result.Failure);
        List<String> retries = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MolocoSdk")) {
            if (item.msg.startsWith("init failed: empty app key")) {
                // Only the tail from "retry in" is kept, so the rest of the log text does not
                // affect the comparison.
                retries.add(item.msg.substring(item.msg.indexOf("retry in")));
            }
        }
        // Three retries, each delay double the one before; a fourth attempt or a different delay
        // would fail this.
        assertEquals(List.of("retry in 1000 ms", "retry in 2000 ms", "retry in 4000 ms"), retries);
    }
}
