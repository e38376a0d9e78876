package io.bidmachine.core;

import android.util.Log;

/** Stand-in for the BidMachine SDK's logger: warnings go to the log (tag BidMachine). */
public final class Logger {
    private Logger() {
    }

    public static void w(Throwable throwable) {
        Log.w("BidMachine", throwable);
    }
}
