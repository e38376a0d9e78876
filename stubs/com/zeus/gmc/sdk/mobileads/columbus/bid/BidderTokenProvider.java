package com.zeus.gmc.sdk.mobileads.columbus.bid;

import android.content.Context;
import android.util.Base64;

/**
 * Stand-in for the Columbus bidder token provider: the token is the request info it was given,
 * Base64-encoded (empty info gives an empty token).
 */
public final class BidderTokenProvider {
    private BidderTokenProvider() {
    }

    public static String getBidToken(Context context, String info) {
        if (info == null || info.isEmpty()) {
            return "";
        }
        return Base64.encodeToString(info.getBytes(), Base64.NO_WRAP);
    }
}
