package app.fenrirex;

import static app.statistic.StatisticHelperTest.runMainLooperUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The cloud-save calls the game makes. */
@RunWith(RobolectricTestRunner.class)
public class FenriRexHelperTest {

    @Test
    public void cloudSaveCallsEndInTheirFailureCallbacks() throws Exception {
        Set<String> results = new HashSet<>();
        FenriRexHelper.uploadFenriRex("slot1", "{\"level\":3}", (state, message, key) -> results.add(state + " " + message + " " + key));
        FenriRexHelper.queryFenriRex("slot1", (state, message, key, content) -> results.add(state + " " + message + " " + key));
        FenriRexHelper.deleteFenriRex("slot1", (state, message, key) -> results.add(state + " " + message + " " + key));
        FenriRexHelper.downloadArchive("slot1", "save/slot1", (state, message, key, content) -> results.add(state + " " + message + " " + key));

        runMainLooperUntil(() -> results.size() == 4);

        assertEquals(new HashSet<>(Arrays.asList(
                "0 upload cloud archive fail slot1",
                "0 get cloud archive fail, reason：server interface fail slot1",
                "0 delete cloud archive fail slot1",
                "0 get cloud archive fail, reason：download file fail slot1")), results);
        // Each request was built and sent: none failed while encrypting its parameters.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Volley")) {
            assertFalse(item.msg, item.msg.contains("ClassCastException"));
        }
    }
}
