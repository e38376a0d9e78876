package app.util4;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilTest {

    @Test
    public void channelAndRegionComeFromTheManifest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChannelUtil channelUtil = ChannelUtil.getInstance();
        // The manifest's channel is "google"; a google channel name ends in the region, none yet.
        assertEquals("google-", channelUtil.getChannelName());

        // A test build picks one of the manifest's publish regions by its marker file.
        String logFilePath = DevLogger.logFilePath;
        // These DevLogger statics live for the whole process, so they are restored in finally.
        boolean enabled = DevLogger.enabled;
        try {
            DevLogger.enabled = true;
            DevLogger.logFilePath = new File(app.getFilesDir(), "test_CommonTestModel").getPath();
            // A marker file named by the log path plus "_gb" picks the region gb.
            new File(DevLogger.logFilePath + "_gb").createNewFile();
            // The region is read on init, so init must run again after the marker is made.
            channelUtil.init(app);
        } finally {
            DevLogger.enabled = enabled;
            DevLogger.logFilePath = logFilePath;
        }
        // The region is still set after DevLogger is restored; it was read during init.
        assertEquals("google-gb", channelUtil.getChannelName());
    }
}
