package com.zeus.gmc.sdk.mobileads.columbus.internal.broadcast;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zeus.gmc.sdk.mobileads.columbus.common.TestMode;

/**
 * Stand-in for the Columbus SDK's ad-event broadcast: sends the action to this app only, with the
 * ad's identifier as extra "broadcastIdentifier".
 */
public final class BroadcastSender {
    private BroadcastSender() {
    }

    public static void send(Context context, long identifier, String action) {
        Log.d(TestMode.TAG, "broadcast " + action + " " + identifier);
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("broadcastIdentifier", identifier);
        context.sendBroadcast(intent);
    }
}
