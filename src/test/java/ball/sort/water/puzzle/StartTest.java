/*
 * Runs the start as Android would, through RunProgram's walk from the launcher intent. It checks
 * the application class, that StartAct is the first activity reached and that the walk ends at
 * GameAct.
 */
package ball.sort.water.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void programStartsFromManifestAndReachesGameAct() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApp);
        List<Activity> reached = RunProgram.startFromLauncher();
        assertEquals(StartAct.class, reached.get(0).getClass());
        assertEquals(GameAct.class, reached.get(reached.size() - 1).getClass());
    }
}
