/*
 * Checks that names listed in the online nds_event_filter value keep those events out of the own
 * reporter's log, while events not listed still reach it. The filter goes in the way a parsed
 * config answer would, and the COM-EventReporter log tag shows what reached the sink.
 */
package app.statistic;

import static app.statistic.StatisticHelperTest.logged;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

import app.remoteconfig.OnlineConfigManager;
import app.remoteconfig.OnlineConfigStore;

/** The own event sink and the online event filter (nds_event_filter). */
@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {

    @Test
    public void eventsNamedInTheOnlineEventFilterDoNotReachTheOwnSink() {
        OnlineConfigStore store = ReflectionHelpers.getField(OnlineConfigManager.getInstance(), "configStore");
        JsonObject answer = new JsonObject();
        // A full-width comma separates the two names, not an ASCII one, and both events are
        // filtered, so that character works as the separator.
        answer.addProperty("nds_event_filter", "stage_skip，stage_hint");
        // What the parser does with a config answer.
        store.applyNewParams(RuntimeEnvironment.getApplication(), answer, null);

        StatisticHelper.trackEventWithParams("stage_skip", new HashMap<>(), 1);
        StatisticHelper.trackEventWithParams("stage_hint", new HashMap<>(), 1);
        // stage_done is not in the filter, and it is the only one of the three expected in the
        // log.
        StatisticHelper.trackEventWithParams("stage_done", new HashMap<>(), 1);

        assertFalse(logged("COM-EventReporter", "event stage_skip"));
        assertFalse(logged("COM-EventReporter", "event stage_hint"));
        assertTrue(logged("COM-EventReporter", "event stage_done"));
    }
}
