package app.statistic;

import static app.statistic.StatisticHelperTest.logged;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import app.util4.ForegroundTracker;
import ball.sort.water.puzzle.GameAct;

/** The app's switches between foreground and background, seen by the lifecycle hook the start registers. */
@RunWith(RobolectricTestRunner.class)
public class AppForegroundTest {

    @Test
    public void backgroundAndBackSendTheSwitchEvents() {
        // The tracker lives for the whole process; screens that earlier tests left open do not count.
        ReflectionHelpers.setField(ForegroundTracker.getInstance(RuntimeEnvironment.getApplication()), "startedCount", 0);
        ActivityController<GameAct> game = Robolectric.buildActivity(GameAct.class).setup();
        ShadowLog.clear();

        // Stopping the only started screen puts the app in the background.
        game.pause().stop();
        assertTrue(logged("COM-EventReporter", "event app_background"));

        // Coming back reports how long the app was away.
        game.start().resume();
        assertTrue(logged("COM-EventReporter", "event app_foreground {\"background_duration\":"));
        // Destroyed so the tracker's count does not carry into later tests.
        game.pause().stop().destroy();
    }
}
