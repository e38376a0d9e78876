/*
 * Pins the parsing helpers used for config values. Missing, empty or non-numeric input gives the
 * caller's default, while numeric text and numbers are converted.
 */
package app.util4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void missingOrUnparsableConfigValuesGiveTheDefault() {
        assertEquals(20, StringUtils.parseIntOrDefault(null, 20));
        assertEquals(20, StringUtils.parseIntOrDefault("", 20));
        assertEquals(20, StringUtils.parseIntOrDefault("twenty", 20));
        assertEquals(-1.0, StringUtils.toDouble("n/a", -1.0), 0);
        assertEquals("0", StringUtils.getStringOrDefault("", "0"));
        assertTrue(StringUtils.parseBoolean(null, true));
    }

    @Test
    public void numbersAndNumericTextAreRead() {
        // The spaces around the number are trimmed before parsing.
        assertEquals(30, StringUtils.parseInt(" 30 ", 0));
        // toInt reads "2.9" as 2, dropping the fraction instead of rounding.
        assertEquals(2, StringUtils.toInt("2.9", 0));
        assertEquals(1500L, StringUtils.parseLong(1500.0d, 0L));
        assertEquals(0.25, StringUtils.parseDouble("0.25", 0), 0);
        assertTrue(StringUtils.parseBoolean("TRUE", false));
        // Only the word true counts as true, in any letter case, so "1" gives false even when the
        // default is true.
        assertFalse(StringUtils.parseBoolean("1", true));
    }
}
