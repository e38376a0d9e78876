package com.mbridge.msdk.mbbid.out;

import android.content.Context;
import android.util.Log;

import com.mbridge.msdk.MBridgeSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Mintegral SDK client bid. The request carries only the unit's ids, so the bid
 * is answered, after a post to the main looper, at the floor price the network holds for that
 * unit (set by a test through setTestUnitFloor, as a network's dashboard would); a unit without a
 * floor, an empty unit id or the no-fill switch end in onFailed.
 */
public class BidManager {
    private static final Map<String, Double> unitFloors = new HashMap<>();
    private static int tokens;
    private final String unitId;
    private BidListennning listener;

    public BidManager(String placementId, String unitId) {
        this.unitId = unitId;
    }

    public BidManager(BannerBidRequestParams params) {
        this(params.placementId, params.unitId);
    }

    /** Test switch: the unit's floor price in USD eCPM (null clears it). */
    public static synchronized void setTestUnitFloor(String unitId, Double usdEcpm) {
        if (usdEcpm == null) {
            unitFloors.remove(unitId);
        } else {
            unitFloors.put(unitId, usdEcpm);
        }
    }

    private static synchronized Double floorOf(String unitId) {
        return unitFloors.get(unitId);
    }

    private static synchronized String nextToken(String unitId) {
        return "mtg-bid-" + unitId + "-" + (++tokens);
    }

    public static String getBuyerUid(Context context) {
        return "mtg-buyer-" + context.getPackageName();
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        MBridgeSDK.post(() -> {
            String error = MBridgeSDK.loadError(unitId);
            Double floor = floorOf(unitId);
            if (error == null && floor == null) {
                error = "no bid";
            }
            Log.d(MBridgeSDK.TAG, "bid " + unitId + (error == null ? " price " + floor : " failed " + error));
            if (listener == null) {
                return;
            }
            if (error == null) {
                listener.onSuccessed(new BidResponsed(unitId, nextToken(unitId), String.valueOf(floor * 1000)));
            } else {
                listener.onFailed(error);
            }
        });
    }
}
