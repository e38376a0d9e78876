package app.config;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad shares read from a config: missing or negative shares fall back to 10.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfig2Test {

    @Test
    public void negativeOrMissingSharesFallBackToTen() throws Exception {
        // -5 becomes 10, 0 is kept because it is not negative, and the missing "other" becomes 10.
        AdConfig2.parseConfig(new JSONObject("{\"splash\":-5,\"reward\":30,\"brand\":0}"));
        assertEquals(10, AdConfig2.getSplashConfig());
        assertEquals(30, AdConfig2.getRewardConfig());
        assertEquals(0, AdConfig2.getBrandConfig());
        assertEquals(10, AdConfig2.getOtherConfig());
    }
}
