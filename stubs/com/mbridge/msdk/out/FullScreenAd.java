package com.mbridge.msdk.out;

import adtest.FullScreenPlaceholder;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mbridge.msdk.MBridgeSDK;

/**
 * The stand-in's full-screen ad shared by its interstitial and rewarded handlers (not an SDK
 * class): loads after a post to the main looper, and shows a plain full-screen Dialog over the
 * activity with a close button (tag "close"); dismissing it runs the close action once.
 */
public final class FullScreenAd {
    /** What a handler reports to its listener. */
    public interface Events {
        void loaded(MBridgeIds ids);

        void loadFailed(MBridgeIds ids, String error);

        void shown(MBridgeIds ids);

        void closed(MBridgeIds ids);
    }

    private static int requests;
    private final Context context;
    private final MBridgeIds ids;
    private final String label;
    private boolean ready;
    private String requestId;

    public FullScreenAd(Context context, String placementId, String unitId, String label) {
        this.context = context;
        this.ids = new MBridgeIds(placementId, unitId);
        this.label = label;
    }

    /** Loads; a bid load needs a non-empty token. */
    public void load(final String bidToken, final boolean fromBid, final Events events) {
        MBridgeSDK.post(new Runnable() {
            @Override
            public void run() {
                String error = MBridgeSDK.loadError(ids.getUnitId());
                if (error == null && fromBid && (bidToken == null || bidToken.isEmpty())) {
                    error = "bid token is empty";
                }
                ready = error == null;
                Log.d(MBridgeSDK.TAG, label + " " + ids.getUnitId() + (ready ? " loaded" : " load error " + error));
                if (events == null) {
                    return;
                }
                if (ready) {
                    requestId = nextRequestId();
                    events.loaded(ids);
                } else {
                    events.loadFailed(ids, error);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public String getRequestId() {
        return requestId;
    }

    /** Opens the placeholder; false when nothing is loaded. */
    public boolean show(final Events events) {
        if (!ready || !(context instanceof Activity)) {
            return false;
        }
        ready = false;
        Log.d(MBridgeSDK.TAG, label + " " + ids.getUnitId() + " show");
        FullScreenPlaceholder.show((Activity) context, "Mintegral " + label + " " + ids.getUnitId(), () -> {
            if (events != null) {
                events.closed(ids);
            }
        });
        if (events != null) {
            events.shown(ids);
        }
        return true;
    }

    /** A new request id of the network. */
    public static synchronized String nextRequestId() {
        return "mtg-req-" + (++requests);
    }
}
