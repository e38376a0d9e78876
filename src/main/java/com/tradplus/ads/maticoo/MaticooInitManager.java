package com.tradplus.ads.maticoo;

import android.content.Context;
import android.util.Log;

import com.ads.adapters.AppBaseInitManager;
import com.tradplus.ads.base.adapter.TPInitMediation;

import java.util.Map;

/**
 * Starts the Maticoo SDK for the Maticoo adapters TradPlus loads, through the app's own Maticoo
 * init manager (one init for both paths): the app key comes from the network's server extras
 * ("appKey"), the local extras go to the SDK's init and ad requests.
 */
public class MaticooInitManager {
    private static final String TAG = "MaticooInitManager";
    private static final MaticooInitManager INSTANCE = new MaticooInitManager();
    private Map<String, Object> parameters;

    public static MaticooInitManager getInstance() {
        return INSTANCE;
    }

    public void initSDK(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras, TPInitMediation.InitCallback callback) {
        // Stored before init starts, so getParameters returns these extras even while init is
        // pending; each call replaces the extras of the one before.
        parameters = localExtras;
        com.ads.adapters.MaticooInitManager manager = com.ads.adapters.MaticooInitManager.getInstance();
        manager.setLocalParam(localExtras);
        // A null serverExtras gives an empty key; serverExtras without "appKey" gives null.
        String appKey = serverExtras == null ? "" : serverExtras.get("appKey");
        manager.initSDK(context, appKey, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object obj) {
                callback.onSuccess();
            }

            @Override
            public void onInitFail(Object obj) {
                // There is no error code, so it is empty, and the failure object's string form is
                // the message.
                callback.onFailed("", String.valueOf(obj));
            }
        });
    }

    /** The local extras of the last init, for the ad requests. */
    public Map<String, Object> getParameters() {
        return parameters;
    }

    /**
     * Only logs the state and changes nothing.
     */
    public void setInitState(String state) {
        Log.i(TAG, "init state " + state);
    }
}
