package com.applovin.sdk;

import android.content.Context;

/** Stand-in for the AppLovin SDK's utilities: dp to px and a size. */
public final class AppLovinSdkUtils {
    private AppLovinSdkUtils() {
    }

    /** Runs the task on the main thread (at once when already there). */
    public static void runOnUiThread(Runnable task) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            task.run();
        } else {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(task);
        }
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A size in dp (only its height is read). */
    public static final class Size {
        private final int height;

        public Size(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }
}
