/*
 * Starts the attribution-config poll with support switched on, lets the main looper run until the
 * POST request is logged, and checks what a failed reply leaves behind. After the failure the
 * request counter stands at 1, and the config is still an empty string. The registered callback
 * gets nothing, and no "106" callback reaches the game.
 */
package app.ellevel;

import static app.statistic.StatisticHelperTest.logged;
import static app.statistic.StatisticHelperTest.runMainLooperUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.common.common.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util4.VersionProvider;

/** The attribution-config (UATT) poll, as the game starts it. */
@RunWith(RobolectricTestRunner.class)
public class UattConfigFacadeTest {

    @Test
    public void pollRequestGoesOutAndItsFailureLeavesTheConfigUnset() throws Exception {
        List<String> received = new ArrayList<>();
        // Support must be switched on before start, together with the callback registration.
        UattConfigFacade.setSupported(true);
        UattConfigFacade.registerCallback(received::add);
        UattConfigFacade.start();

        // Advancing the main looper by 15 seconds lets the poll's delayed first request be posted.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        runMainLooperUntil(() -> logged("Volley", "POST https://config.example:8638/UattServ/getUatt"));
        // The failure reply is handled on the main looper after the request, so it needs one more
        // idle.
        ShadowLooper.idleMainLooper();

        assertTrue(logged("Volley", "biz=attribution failed"));
        String version = VersionProvider.getInstance().getVersionName(RuntimeEnvironment.getApplication());
        // The counter key ends with the app's version name, so it counts the attempts per version:
        // one attempt gives 1.
        assertEquals(1, SharedPreferencesUtil.getInstance().getInt("uatt_total_count" + version, 0));
        assertEquals("", UattConfigFacade.getConfig());
        assertTrue(received.isEmpty());
        assertFalse(logged("Cocos2dx", "\"106\""));
    }
}
