/*
 * Checks that the app's default uncaught-exception handler treats a TimeoutException thrown on a
 * thread named FinalizerWatchdogDaemon as something to report: the thread dies, the test carries
 * on, and the handler logs a recovery line.
 */
package com.common.common;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeoutException;

@RunWith(RobolectricTestRunner.class)
public class AppExceptionHandlerTest {

    /**
     * Throws a checked exception without declaring it; generic erasure skips the compile-time
     * check.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable e) throws E {
        throw (E) e;
    }

    @Test
    public void anUncaughtFinalizerTimeoutGoesThroughTheHandlerAndIsOnlyReported() throws Exception {
        // Getting the application runs its setup, which the next line expects to have installed
        // AppExceptionHandler as the default handler.
        RuntimeEnvironment.getApplication();
        assertSame(AppExceptionHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        Thread thread = new Thread(() -> {
            throw AppExceptionHandlerTest.<RuntimeException>sneakyThrow(new TimeoutException("timed out"));
        }, "FinalizerWatchdogDaemon");
        thread.start();
        thread.join();

        assertTrue(ShadowLog.getLogsForTag("COM-AppExceptionHandler").stream().anyMatch(
                log -> log.msg.equals("finalizer recovery timeout, ex.class: java.util.concurrent.TimeoutException")));
    }
}
