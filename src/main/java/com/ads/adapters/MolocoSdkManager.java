/*
 * Starts the Moloco SDK with FIRSTID as the app key and maps its asynchronous status onto the base
 * manager's success and failure calls.
 */
package com.ads.adapters;

import android.content.Context;

import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoInitParams;
import com.moloco.sdk.publisher.MolocoInitStatus;

/**
 * Init manager of the Moloco SDK; the app key is the first part of the platform ids.
 */
public class MolocoSdkManager extends AppBaseInitManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final MolocoSdkManager INSTANCE = new MolocoSdkManager();

    private MolocoSdkManager() {
        TAG = "MolocoSdkManager";
    }

    public static MolocoSdkManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void initPlatforSDK(Context context) {
        Moloco.initialize(new MolocoInitParams(context, FIRSTID), status -> {
            // Only Initialization.SUCCESS counts; every other value reports a failure that carries
            // the SDK's description.
            if (status.getInitialization() == MolocoInitStatus.Initialization.SUCCESS) {
                OnInitSuccess("");
            } else {
                OnInitFaile(status.getDescription());
            }
        });
    }
}
