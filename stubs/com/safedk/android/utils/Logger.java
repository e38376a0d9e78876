// Stand-in for the SafeDK SDK's Logger (outside code): a no-op.
package com.safedk.android.utils;

public class Logger {
    public static void d(String msg) {
    }
}
