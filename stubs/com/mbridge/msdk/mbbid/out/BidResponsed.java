package com.mbridge.msdk.mbbid.out;

import android.content.Context;
import android.util.Log;

import com.mbridge.msdk.MBridgeSDK;

/**
 * Stand-in for the Mintegral SDK client bid answer: the token to load from and the price (the
 * network's price unit, 1000 per USD of eCPM); win/loss notices are logged.
 */
public class BidResponsed {
    private final String unitId;
    private final String bidToken;
    private final String price;

    BidResponsed(String unitId, String bidToken, String price) {
        this.unitId = unitId;
        this.bidToken = bidToken;
        this.price = price;
    }

    public String getBidToken() {
        return bidToken;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Only logged here; the SDK sends these notices to its server.
     */
    public void sendWinNotice(Context context) {
        Log.d(MBridgeSDK.TAG, "bid " + unitId + " win notice");
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        Log.d(MBridgeSDK.TAG, "bid " + unitId + " loss notice: " + code);
    }

    @Override
    public String toString() {
        return "BidResponsed{unitId='" + unitId + "', price='" + price + "'}";
    }
}
