/*
 * Calls ShareHelper.shareApp under Robolectric and reads back the intent the application started.
 * Text alone must give a chooser that wraps an ACTION_SEND carrying the text. Image paths must
 * give ACTION_SEND_MULTIPLE with content URIs, where a file in the files folder maps to the
 * fileprovider's files root and one in the cache folder maps to its cache root.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import app.bridge.ShareHelper;

/** Sharing the app from the game. */
@RunWith(RobolectricTestRunner.class)
public class ShareProviderImplTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void shareOpensTheChooserWithTheText() {
        // No image path and no list, so this is a text-only share.
        ShareHelper.shareApp(0, "Ball Sort", "Play with me", null, null);

        Intent send = sent(Intent.ACTION_SEND);
        assertEquals("Play with me", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void severalImagesGoOutAsContentUris() throws Exception {
        File first = new File(context.getFilesDir(), "shot1.png");
        File second = new File(context.getCacheDir(), "shot2.png");
        first.createNewFile();
        second.createNewFile();

        // The fourth argument repeats the list's first path, yet the expected stream holds just
        // the two list entries, in list order.
        ShareHelper.shareApp(0, "Ball Sort", "Play with me", first.getPath(), new String[]{first.getPath(), second.getPath()});

        Intent send = sent(Intent.ACTION_SEND_MULTIPLE);
        assertEquals(Arrays.asList(
                Uri.parse("content://ball.sort.water.puzzle.fileprovider/files/shot1.png"),
                Uri.parse("content://ball.sort.water.puzzle.fileprovider/cache/shot2.png")),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    /** The share intent inside the chooser the app started. */
    private Intent sent(String action) {
        // getNextStartedActivity takes the next intent off Robolectric's record of started
        // activities, so each test reads the share it triggered.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, send.getAction());
        return send;
    }
}
