/*
 * Checks the online-time ticker by moving the main looper's clock forward with the game screen in
 * the foreground. Nothing is reported at 59 seconds. At 60 seconds an app_run event with a
 * 60-second duration goes out, along with a level-1 run event that appears in the own sink's log
 * and in two analytics logs.
 */
package app.statistic;

import static app.statistic.StatisticHelperTest.logged;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import app.util4.ForegroundTracker;
import ball.sort.water.puzzle.GameAct;

/** The online-time ticker the statistics start sets up, while the game screen is in the foreground. */
@RunWith(RobolectricTestRunner.class)
public class OnLineTimeHelperTest {

    @Test
    public void firstMinuteInForegroundSendsAppRunAndRunLevelOne() {
        // The tracker lives for the whole process; screens that earlier tests left open do not count.
        ReflectionHelpers.setField(ForegroundTracker.getInstance(RuntimeEnvironment.getApplication()), "startedCount", 0);
        ActivityController<GameAct> game = Robolectric.buildActivity(GameAct.class).setup();
        ShadowLog.clear();

        // Idling for 59 seconds of looper time runs every task due by then, and the one-minute
        // tick is not yet due.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertFalse(logged("COM-EventReporter", "event app_run"));

        // One more second brings the clock to 60, the tick fires, and the events carry _duration
        // 60 and level 1.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(logged("COM-EventReporter", "event app_run {\"_duration\":60}"));
        assertTrue(logged("COM-EventReporter", "event app_run_level {\"level\":1}"));
        assertTrue(logged("Firebase", "event app_run_level {level=1}"));
        assertTrue(logged("AppsFlyer", "logEvent af_level_achieved {af_level=1}"));
        game.pause().stop().destroy();
    }
}
