package com.tradplus.ads.base.network;

import android.util.Log;

/** Stand-in for the TradPlus SDK's settings: the stand-in never autoloads, the setting is only logged. */
public final class TPSettingManager {
    private static final TPSettingManager INSTANCE = new TPSettingManager();

    public static TPSettingManager getInstance() {
        return INSTANCE;
    }

    public void setGlobalCloseAutoload(boolean close) {
        Log.d("TradPlus", "setGlobalCloseAutoload " + close);
    }
}
