// Stand-in for the SafeDK SDK's DexBridge (outside code): a no-op hook.
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {
    public static void appClassOnCreateBefore(Application app) {
    }
}
