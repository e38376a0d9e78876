/*
 * Checks which sinks receive events sent through StatisticHelper by searching the log tags of the
 * app's own reporter, AppsFlyer and Firebase under Robolectric. It also holds logged and
 * runMainLooperUntil, static helpers that the other test classes import to search the logs and to
 * wait for main-looper callbacks.
 */
package app.statistic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import analytics.appsflyer.AppsFlyerProvider2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Events given to the statistics facade, as the app's own code sends them after the start. */
@RunWith(RobolectricTestRunner.class)
public class StatisticHelperTest {

    /** Whether a log line of the tag contains the text. */
    public static boolean logged(String tag, String text) {
        // ShadowLog keeps the log lines written during the test, so this matches the text in any
        // line of the tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper (where network answers are delivered) until done, at most 20 s. */
    public static void runMainLooperUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline bounds the wait. On timeout the loop simply returns, and the caller's
        // assertions then report the failure.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // The sleep gives background threads time to post their results before the looper is
            // idled.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void eventReachesThePlatformsItsCodesName() {
        HashMap<String, Object> params = new HashMap<>();
        // att is passed as a flag; the expected logged parameters hold only stage.
        params.put("att", true);
        params.put("stage", 3);

        // The trailing codes name the platforms. Here the own reporter and AppsFlyer get the event
        // and Firebase does not.
        StatisticHelper.trackEventWithParams("stage_clear", params, 1, 3);

        assertTrue(logged("COM-EventReporter", "event stage_clear {\"stage\":3}"));
        assertTrue(logged("AppsFlyer", "logEvent stage_clear {stage=3}"));
        assertFalse(logged("Firebase", "stage_clear"));
    }

    @Test
    public void withoutTheAttFlagOnlyTheOwnSinkGetsTheEvent() {
        // Without att in the params, only the own reporter's log shows the event.
        StatisticHelper.trackEventWithParams("stage_fail", new HashMap<>(), 0);

        assertTrue(logged("COM-EventReporter", "event stage_fail"));
        assertFalse(logged("AppsFlyer", "stage_fail"));
        assertFalse(logged("Firebase", "stage_fail"));
    }

    @Test
    public void uiEventIsSampledOutWhileItsOnlineRatioIsUnset() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("att", true);

        StatisticHelper.trackEventWithParams("ui_open", params);

        assertFalse(logged("COM-EventReporter", "ui_open"));
        assertFalse(logged("AppsFlyer", "ui_open"));
        assertFalse(logged("Firebase", "ui_open"));
    }

    @Test
    public void delayedAppsFlyerReportsOnceItsWaitIsOver() {
        // As the start sets it up with delayReportStatistic on, for a build not published abroad.
        AppsFlyerProvider2 appsFlyer = new AppsFlyerProvider2();
        appsFlyer.init2(RuntimeEnvironment.getApplication(), true);
        // Advancing the main looper by 240 seconds lets the delayed AppsFlyer setup run, so the
        // event below gets logged.
        ShadowLooper.idleMainLooper(240, TimeUnit.SECONDS);

        // Level 2 is logged as af_level_achieved with af_level=2.
        appsFlyer.onEventTimeStaticByAppsflyer(2);

        assertTrue(logged("AppsFlyer", "logEvent af_level_achieved {af_level=2}"));
    }
}
