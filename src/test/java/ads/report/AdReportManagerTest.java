/*
 * Checks that a request report and a show report for a mediation child placement, registered in
 * the facade's map of child configs, each raise the request limiter's counters by one.
 */
package ads.report;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ad.policy.ConfigRequestLimiter;
import ads.manager.AdsFacade;
import config.AdConfig2;

/** Server reports of mediation child placements and the slot limits they feed. */
@RunWith(RobolectricTestRunner.class)
public class AdReportManagerTest {

    @Test
    public void aMediationChildsEventsCountOnceTowardsItsSlotsLimit() {
        AdConfig2 child = new AdConfig2();
        child.adzId = "31";
        child.adzType = 1;
        child.adzUnionType = 1;
        child.timesLimit = "5,0,0,0";
        // The child is registered under "v31", the same key that both reports below use.
        AdsFacade.getInstance().admobChildConfigs.put("v31", child);

        AdReportManager.getInstance().reportRequestAd("v31", "g31");
        AdReportManager.getInstance().reportShowAd("v31", "", "g31");

        // One request and one show give a count of 1 under each key, not 2, so neither event is
        // counted twice.
        assertEquals(1, ConfigRequestLimiter.getInstance().getNumCount("1_31_all_0"));
        assertEquals(1, ConfigRequestLimiter.getInstance().getNumCount("1_31_all_2"));
    }
}
