package com.self.api.icon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the in-house API icon-ad SDK's icon cache: init finishes after a post to the main
 * looper (nothing is cached here).
 */
public class IconCache {
    private static final IconCache INSTANCE = new IconCache();

    public interface InitListener {
        void onFinish();
    }

    public static IconCache getInstance() {
        return INSTANCE;
    }

    public void initCache(Context context, final InitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.d("AdvIcon", "icon cache ready");
            listener.onFinish();
        });
    }
}
