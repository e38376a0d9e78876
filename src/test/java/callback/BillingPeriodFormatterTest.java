/*
 * Checks two paths of BillingPeriodFormatter with the game screen set up. A certification result
 * reaches the engine as callback 22, which appears in the Cocos2dx log once the main looper runs.
 * When a plain activity is started over the game screen, isGameAppReady reports false.
 */
package callback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ball.sort.water.puzzle.GameAct;

@RunWith(RobolectricTestRunner.class)
public class BillingPeriodFormatterTest {

    @Test
    public void aGameCallbackReachesTheGameScreenAndTheEngine() {
        RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(GameAct.class).setup();

        BillingPeriodFormatter.getInstance().onCertificationChecked(1);
        // Idling the main looper lets the queued work reach the engine before the log is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowLog.getLogsForTag("Cocos2dx").stream().anyMatch(
                log -> log.msg.equals("evalString commonCallbackByMap(\"22\",{\"result\":1})")));
    }

    @Test
    public void aGameCallWhileAnotherScreenIsOnTopGetsTheEmptyAnswer() {
        RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(GameAct.class).setup();
        Robolectric.buildActivity(Activity.class).setup();

        assertFalse(BillingPeriodFormatter.getInstance().isGameAppReady());
    }
}
