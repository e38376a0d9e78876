package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.util4.DevLogger;

/**
 * Opens an app's store page: the market:// page, or the web store page where no store app is
 * installed.
 */
public final class FastAppSdkManager {
    private static final String TAG = "COM-FastAppSdkManager";

    private FastAppSdkManager() {
    }

    /**
     * Opens the store page of {@code appId}; {@code finish} also closes the activity.
     */
    public static void openPage(Activity activity, String appId, String channel, boolean finish) {
        DevLogger.debug(TAG, "openPage " + appId + " channel " + channel);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
        } catch (ActivityNotFoundException e) {
            // An ActivityNotFoundException from this second start is not caught and reaches the
            // caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
        }
        // The activity finishes after the start whichever page opened.
        if (finish) {
            activity.finish();
        }
    }

    /** Opens this app's own store page. */
    public static void openStore(Activity activity) {
        openPage(activity, activity.getPackageName(), null, false);
    }
}
