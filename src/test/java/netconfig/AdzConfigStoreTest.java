/*
 * Saves an ad config JSON through AdzConfigStore, has AdsFacade load it back, and checks the
 * slots. INTERSTITAL, with adzType 1, becomes an AdCallbackConfig holding its spaceTime and
 * platform ids. VIDEO2, with adzType 4, becomes a VideoAdConfig. BROKEN, whose playinters is a
 * string, is left out of adzConfigs. tearDown calls onDestroy on the facade singleton after each
 * test.
 */
package netconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import ads.manager.AdsFacade;
import config.AdCallbackConfig;
import config.AdzConfig;
import config.VideoAdConfig;

/** The ad config as AdsFacade loads it: each slot becomes the bean its adzType names. */
@RunWith(RobolectricTestRunner.class)
public class AdzConfigStoreTest {

    @After
    public void tearDown() {
        AdsFacade.getInstance().onDestroy();
    }

    @Test
    public void slotsBecomeTheirBeansAndABrokenSlotIsLeftOut() {
        Application app = RuntimeEnvironment.getApplication();
        AdzConfigStore.getInstance().saveConfig(app, "{\"appId\":\"a1\",\"adzConfigs\":["
                + "{\"adzCode\":\"INTERSTITAL\",\"adzType\":1,\"playinters\":0,\"spaceTime\":45,"
                + "\"adPlatDistribConfigs\":[{\"platId\":141,\"adIdVals\":\"a,b\",\"price\":1.5}]},"
                + "{\"adzCode\":\"VIDEO2\",\"adzType\":4,\"videotype\":1},"
                + "{\"adzCode\":\"BROKEN\",\"adzType\":1,\"playinters\":\"x\"}]}");

        AdsFacade facade = AdsFacade.getInstance();
        // Loads what saveConfig just stored, filling appId and adzConfigs on the facade.
        facade.loadLocalConfig(app);
        Map<String, AdzConfig> configs = facade.adzConfigs;

        assertEquals("a1", facade.appId);
        assertTrue(configs.get("INTERSTITAL") instanceof AdCallbackConfig);
        // Looked up through the facade with arguments equal to the slot's adzType 1 and playinters
        // 0.
        AdCallbackConfig inters = facade.getIntersConfig(1, 0);
        assertEquals(45.0, inters.spaceTime, 0);
        assertEquals("a,b", inters.adPlatDistribConfigs.get(0).adIdVals);
        // The arguments equal VIDEO2's adzType 4 and videotype 1.
        VideoAdConfig insertVideo = facade.getVideoConfig(4, 1);
        assertEquals("VIDEO2", insertVideo.adzCode);
        // Only the slot that failed to parse is dropped; the other two are still loaded.
        assertFalse(configs.containsKey("BROKEN"));
    }
}
