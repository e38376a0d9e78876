package netconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import ad.policy.LogUtil;
import ad.policy.UpdateTimeRecorder;
import app.domain.GameDomainConfig;

/**
 * Fetches the ad config from the ad config server and keeps it in {@link AdzConfigStore}; a new
 * config is announced to the listener. The server is looked up as the "adzcfg" business domain of
 * the game domain config; without one (as in this build) a fetch ends at once in its failure path
 * and the stored or local config stays in use. Fetches are spaced by at least SPACE_TIME_MS,
 * except right after resetSpaceTime and for a consent or age result.
 */
public class DauNetConfigLoader {
    private static final String BIZ_ID = "adzcfg";
    private static final String GAME_KEY = "game";
    /**
     * 10 minutes, 600000 ms.
     */
    private static final long SPACE_TIME_MS = 10 * 60 * 1000;

    /** Told when a new ad config was stored. */
    public interface ConfigChangeListener {
        void onConfigChange();
    }

    private final Context context;
    private final RequestQueue requestQueue;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConfigChangeListener listener;
    private long lastRequestTime;
    private boolean destroyed;

    private final Runnable rotaRunnable = new Runnable() {
        @Override
        public void run() {
            startReqCfg();
            // The runnable reposts itself, so the rota runs until onDestroy removes it.
            handler.postDelayed(this, SPACE_TIME_MS);
        }
    };

    public DauNetConfigLoader(Context context, RequestQueue requestQueue) {
        this.context = context;
        this.requestQueue = requestQueue;
    }

    public void setConfigChangeListener(ConfigChangeListener listener) {
        this.listener = listener;
    }

    /** Fetches now and then every SPACE_TIME_MS. */
    public void ReqRotaConfig() {
        // Removing first keeps a single rota loop running when this is called more than once.
        handler.removeCallbacks(rotaRunnable);
        handler.post(rotaRunnable);
    }

    /** Fetches the config unless the last fetch is more recent than the spacing. */
    public void startReqCfg() {
        long now = System.currentTimeMillis();
        // A fetch for a consent or age result (update time not counted) skips the spacing.
        boolean spaced = UpdateTimeRecorder.getInstance().isUpdateTimeCount();
        // The flag is set back at once, so a consent or age result lets only this one fetch skip
        // the spacing.
        UpdateTimeRecorder.getInstance().setUpdateTimeCount(true);
        // A lastRequestTime of 0 means no fetch yet or resetSpaceTime was called.
        if (destroyed || (spaced && lastRequestTime > 0 && now - lastRequestTime < SPACE_TIME_MS)) {
            return;
        }
        // Recorded before the server lookup, so a fetch that finds no server still counts toward
        // the spacing.
        lastRequestTime = now;
        String url = GameDomainConfig.getInstance().getGameBizDomain(GAME_KEY, BIZ_ID);
        if (TextUtils.isEmpty(url)) {
            LogUtil.LogDByDebug("ad config: no server configured, keeping the stored config");
            return;
        }
        requestQueue.add(new StringRequest(Request.Method.GET, url, response -> {
            // A response after onDestroy is dropped, and an empty one keeps the stored config.
            if (destroyed || TextUtils.isEmpty(response)) {
                return;
            }
            AdzConfigStore.getInstance().saveConfig(context, response);
            if (listener != null) {
                listener.onConfigChange();
            }
        }, error -> LogUtil.LogDByDebug("ad config request failed: " + error)));
    }

    /** The next startReqCfg fetches regardless of the spacing. */
    public void resetSpaceTime() {
        lastRequestTime = 0;
    }

    public void onDestroy() {
        destroyed = true;
        // A request already queued is not removed; its response is dropped by the destroyed check.
        handler.removeCallbacks(rotaRunnable);
    }
}
