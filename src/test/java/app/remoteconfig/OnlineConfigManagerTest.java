package app.remoteconfig;

import static app.statistic.StatisticHelperTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ball.sort.water.puzzle.GameAct;

/** The remote-config fetch the start begins, with the game screen up. */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigManagerTest {

    /**
     * Counts failed config POSTs in Volley's log, one line per failed attempt.
     */
    private static int configRequests() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Volley")) {
            if (item.msg.startsWith("POST https://remotecfg.appvendor.example:8608?ENCODE_DATA=") && item.msg.contains(" failed: ")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void failedFetchIsRetriedEveryFiveSecondsAndAfterTenFailuresTheGameIsToldItFailed() throws Exception {
        // The loader lives for the whole process: the one earlier starts began is stopped, and a new
        // one is started as in a fresh process.
        OnlineConfigManager3 earlier = ReflectionHelpers.getField(OnlineConfigManager.getInstance(), "fetcher");
        // Stops the earlier sync task so its retries do not mix with the ones counted here.
        OnlineConfigManager3.getSyncTask(earlier).stop();
        // With the singleton cleared, getInstance builds a new manager as a fresh process would.
        ReflectionHelpers.setStaticField(OnlineConfigManager.class, "instance", null);
        long started = System.currentTimeMillis() + 15000; // its request in flight ends before the count starts
        while (configRequests() == 0 && System.currentTimeMillis() < started) {
            Thread.sleep(20);
        }
        // Delivers the earlier failure, then clears the log so it is not counted.
        ShadowLooper.idleMainLooper();
        ShadowLog.clear();
        ActivityController<GameAct> game = Robolectric.buildActivity(GameAct.class).setup();
        // Starts the fetch whose failures are counted.
        OnlineConfigManager.getInstance().reloadCache();

        List<Long> requestTimes = new ArrayList<>();
        long end = System.currentTimeMillis() + 60000;
        // At most 60 s of wall time. Ten failures 5 s apart fit: 9 gaps of 5000 ms is 45000 ms.
        while (!logged("Cocos2dx", "commonCallbackByMap(\"83\"") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // The sleep lets the network thread fail. The looper step moves the clock that drives
            // the retry delay.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            while (requestTimes.size() < configRequests()) {
                // Looper time, not wall time, because the retry delay runs on the main looper's
                // clock.
                requestTimes.add(SystemClock.uptimeMillis());
            }
        }

        // Exactly ten attempts before the game is told, with no eleventh.
        assertEquals(10, requestTimes.size());
        // A failure is seen at the first 500 ms step after it happened, so a gap may read one step short.
        for (int i = 1; i < requestTimes.size(); i++) {
            assertTrue("retry " + i + " after " + (requestTimes.get(i) - requestTimes.get(i - 1)) + " ms",
                    requestTimes.get(i) - requestTimes.get(i - 1) >= 5000 - 500);
        }
        // Code 0 is the failure answer the game gets after the last attempt.
        assertTrue(logged("Cocos2dx", "commonCallbackByMap(\"83\",{\"code\":0})"));
        // Destroyed so the screen does not stay started for later tests.
        game.pause().stop().destroy();
    }
}
