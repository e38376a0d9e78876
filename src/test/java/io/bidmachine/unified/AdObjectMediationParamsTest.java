package io.bidmachine.unified;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AdObjectMediationParamsTest {

    /** The "OrNull" reads answer null for a key that is not there, the boolean one included. */
    @Test
    public void missingKeyReadsAsNull() {
        AdObjectMediationParams params = new AdObjectMediationParams();

        // A missing boolean key reads as null, not false, so unset stays distinguishable from
        // false.
        assertNull(params.getBooleanOrNull("missing"));
        assertNull(params.getIntegerOrNull("missing"));
    }
}
