package com.tradplus.ads.open;

import android.content.Context;
import android.util.Log;

import com.tradplus.ads.base.adapter.TPAdHost;

/**
 * Stand-in for the TradPlus mediation SDK entry point. Test mode: init succeeds at once (it fails
 * only for an empty app id, with no callback); consent settings are only logged. Loading and the
 * test switches: see {@link TPAdHost}.
 */
public final class TradPlusSdk {
    private static TradPlusInitListener initListener;

    private TradPlusSdk() {
    }

    public static void setTradPlusInitListener(TradPlusInitListener listener) {
        initListener = listener;
    }

    public static void initSdk(Context context, String appId) {
        Log.d(TPAdHost.TAG, "initSdk appId=" + appId);
        if (appId == null || appId.isEmpty()) {
            return;
        }
        TPAdHost.setInitialized();
        if (initListener != null) {
            initListener.onInitSuccess();
        }
    }

    public static void setGDPRDataCollection(Context context, int level) {
        Log.d(TPAdHost.TAG, "setGDPRDataCollection " + level);
    }

    public static void setCOPPAIsAgeRestrictedUser(Context context, boolean restricted) {
        Log.d(TPAdHost.TAG, "setCOPPAIsAgeRestrictedUser " + restricted);
    }

    public interface TradPlusInitListener {
        void onInitSuccess();
    }
}
