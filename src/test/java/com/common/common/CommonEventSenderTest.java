/*
 * Checks CommonEventSender.isInstallVersion against the stored install_version preference. With no
 * stored value, the running version counts as the install version; a stored older value of "1.0"
 * makes the check false.
 */
package com.common.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.common.common.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonEventSenderTest {

    @Test
    public void theRunningVersionIsTheInstallVersionUntilTheAppIsUpdated() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.getInstance().removeSharePrefParam("install_version");
        assertTrue(CommonEventSender.isInstallVersion(app));

        // Installed with an older version, then updated to the running one.
        SharedPreferencesUtil.getInstance().setString("install_version", "1.0");
        try {
            assertFalse(CommonEventSender.isInstallVersion(app));
        } finally {
            // The key is removed in finally, so a failed assertion cannot leave it behind for
            // later tests.
            SharedPreferencesUtil.getInstance().removeSharePrefParam("install_version");
        }
    }
}
