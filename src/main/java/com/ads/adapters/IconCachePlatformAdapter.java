/*
 * Holds one shared instance that starts the icon cache after the base initialization and reports
 * success through OnInitSuccess with an empty string when the cache finishes.
 */
package com.ads.adapters;

import android.content.Context;

import com.self.api.icon.IconCache;

public class IconCachePlatformAdapter extends AppBaseInitManager {

    private static volatile IconCachePlatformAdapter instance;

    public static IconCachePlatformAdapter getInstance() {
        // Double-checked locking on the volatile field creates at most one instance across
        // threads, and later calls skip the lock.
        if (instance == null) {
            synchronized (IconCachePlatformAdapter.class) {
                if (instance == null) {
                    instance = new IconCachePlatformAdapter();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        super.initPlatforSDK(ctx);
        IconCache.getInstance().initCache(ctx, new IconCache.InitListener() {
            @Override
            public void onFinish() {
                log("init finish");
                OnInitSuccess("");
            }
        });
    }
}
