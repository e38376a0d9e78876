/*
 * Fires every cloud-save call the game can make (upload, pull, delete and a direct archive
 * download) and checks that each one ends in its failure callback. The first three answer the game
 * through callbacks 49, 50 and 51, carrying code 0, a failure message and the key. The download
 * answers through its own listener instead. A final pass over the Volley log makes sure no request
 * failed while it was being built.
 */
package app.fenrirex;

import static app.bridge.GameCallsTest.gameGot;
import static app.statistic.StatisticHelperTest.runMainLooperUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.bridge.FenriRexBridge;
import ball.sort.water.puzzle.GameAct;

/** The cloud-save calls the game makes. */
@RunWith(RobolectricTestRunner.class)
public class FenriRexHelperTest {

    @Test
    public void cloudSaveCallsEndInTheirFailureCallbacks() throws Exception {
        Robolectric.buildActivity(GameAct.class).setup();
        // One-element array, so the lambda can store the download result.
        String[] download = new String[1];
        FenriRexBridge.uploadFenriRex("slot1", "{\"level\":3}");
        FenriRexBridge.pullFenriRex("slot2");
        FenriRexBridge.deleteFenriRex("slot3");
        // The listener joins state, message and key with spaces, for example "0 get cloud archive
        // fail, reason：download file fail slot4".
        FenriRexHelper.downloadArchive("slot4", "save/slot4", (state, message, key, content) -> download[0] = state + " " + message + " " + key);

        // All four answers arrive asynchronously, so the looper runs until every one has come in.
        runMainLooperUntil(() -> gameGot("49") && gameGot("50") && gameGot("51") && download[0] != null);

        assertTrue(gameGot("49", "\"code\":0", "\"msg\":\"upload cloud archive fail\"", "\"key\":\"slot1\""));
        assertTrue(gameGot("50", "\"code\":0", "\"msg\":\"get cloud archive fail, reason：server interface fail\"", "\"key\":\"slot2\"", "\"value\":\"\""));
        // The delete callback reports its key under "keys", not "key".
        assertTrue(gameGot("51", "\"code\":0", "\"msg\":\"delete cloud archive fail\"", "\"keys\":\"slot3\""));
        assertEquals("0 get cloud archive fail, reason：download file fail slot4", download[0]);
        // Each request was built and sent: none failed while encrypting its parameters.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Volley")) {
            assertFalse(item.msg, item.msg.contains("ClassCastException"));
        }
    }
}
