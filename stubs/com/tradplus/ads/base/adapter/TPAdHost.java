package com.tradplus.ads.base.adapter;

import adtest.FullScreenPlaceholder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in plumbing of the TradPlus SDK shared by its ad formats, in test mode. A load answers
 * after a post to the main looper and fails for an empty unit id, before init, or after
 * {@link #setTestNoFill}. A unit a test gave a custom network ({@link #setTestCustomNetwork})
 * loads and shows through that network's adapter class, created by its name as the real SDK does
 * from its dashboard; any other unit fills with the stand-in's own ad ("TradPlus"), shown as a
 * placeholder Dialog (impression on show; closing it closes the ad). The requests carry no price:
 * a fill reports the ecpm a test gave the unit ({@link #setTestUnitEcpm}), none otherwise.
 */
public final class TPAdHost {
    public static final String TAG = "TradPlus";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Map<String, String> unitEcpms = new HashMap<>();
    private static final Map<String, String> networkClasses = new HashMap<>();
    private static final Map<String, Map<String, String>> networkExtras = new HashMap<>();
    private static boolean initialized;
    private static boolean noFill;

    private final Context context;
    private final String unitId;
    private final String format;
    private final Callback callback;
    private TPAdInfo loaded;
    private TPBaseAdapter network;

    public TPAdHost(Context context, String unitId, String format, Callback callback) {
        this.context = context;
        this.unitId = unitId;
        this.format = format;
        this.callback = callback;
    }

    public static synchronized void setInitialized() {
        initialized = true;
    }

    /** Test switch: every load of the network ends in no-fill. */
    public static synchronized void setTestNoFill(boolean enabled) {
        noFill = enabled;
    }

    /** Test setting: the ecpm (per mille, as TradPlus reports it) of the unit's fills; null for none. */
    public static synchronized void setTestUnitEcpm(String unitId, String ecpm) {
        unitEcpms.put(unitId, ecpm);
    }

    /**
     * Test setting: the unit's waterfall is one custom network, whose adapter class the SDK creates
     * by name and hands the given server extras; a null class name removes it.
     */
    public static synchronized void setTestCustomNetwork(String unitId, String className, Map<String, String> serverExtras) {
        networkClasses.put(unitId, className);
        networkExtras.put(unitId, serverExtras);
    }

    /** Ends the test settings: no no-fill, no ecpms, no custom networks. */
    public static synchronized void resetTest() {
        noFill = false;
        unitEcpms.clear();
        networkClasses.clear();
        networkExtras.clear();
    }

    private static synchronized TPAdError loadError(String unitId) {
        if (unitId == null || unitId.isEmpty()) {
            return new TPAdError(1, "empty unit id");
        }
        if (!initialized) {
            return new TPAdError(2, "not initialized");
        }
        return noFill ? new TPAdError(3, "no fill") : null;
    }

    public void load() {
        HANDLER.post(() -> {
            TPAdError error = loadError(unitId);
            String className;
            Map<String, String> extras;
            synchronized (TPAdHost.class) {
                className = networkClasses.get(unitId);
                extras = networkExtras.get(unitId);
            }
            if (error != null) {
                failed(error);
            } else if (className == null) {
                filled("TradPlus");
            } else {
                loadThrough(className, extras);
            }
        });
    }

    private void loadThrough(String className, Map<String, String> serverExtras) {
        final TPBaseAdapter adapter;
        try {
            adapter = (TPBaseAdapter) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            failed(new TPAdError(4, "custom network " + className + " unavailable: " + e));
            return;
        }
        Log.d(TAG, format + " " + unitId + " loads through " + className);
        network = adapter;
        adapter.adUnitId = unitId;
        adapter.mLoadAdapterListener = new TPLoadAdapterListener() {
            @Override
            public void loadAdapterLoaded(Object ad) {
                filled(adapter.getNetworkName());
            }

            @Override
            public void loadAdapterLoadFailed(TPError error) {
                failed(new TPAdError(4, "custom network failed: " + error));
            }
        };
        adapter.loadCustomAd(context, new HashMap<>(), serverExtras);
    }

    private void failed(TPAdError error) {
        Log.d(TAG, format + " " + unitId + " load error " + error);
        callback.onLoadFailed(error);
    }

    private void filled(String networkName) {
        TPAdInfo info = new TPAdInfo();
        info.adSourceName = networkName;
        info.adSourceId = unitId;
        synchronized (TPAdHost.class) {
            info.ecpm = unitEcpms.get(unitId);
        }
        info.ecpmPrecision = info.ecpm == null ? "undefined" : "exact";
        loaded = info;
        Log.d(TAG, format + " " + unitId + " loaded from " + networkName + " ecpm " + info.ecpm);
        callback.onLoaded(info);
    }

    public boolean isReady() {
        return loaded != null && (network == null || network.isReady());
    }

    public void show(Activity activity) {
        final TPAdInfo info = loaded;
        if (!isReady()) {
            callback.onShowFailed(info, new TPAdError(5, "no ad to show"));
            return;
        }
        loaded = null;
        Log.d(TAG, format + " " + unitId + " show");
        if (network == null) {
            FullScreenPlaceholder.show(activity, "TradPlus " + format + " " + unitId, () -> callback.onClosed(info));
            callback.onShown(info);
            return;
        }
        network.mShowListener = new TPShowAdapterListener() {
            @Override
            public void onAdShown() {
                callback.onShown(info);
            }

            @Override
            public void onAdClosed() {
                callback.onClosed(info);
            }

            @Override
            public void onAdVideoClicked() {
                callback.onClicked(info);
            }

            @Override
            public void onAdClicked() {
                callback.onClicked(info);
            }

            @Override
            public void onAdVideoError(TPError error) {
                callback.onShowFailed(info, new TPAdError(5, "custom network show failed: " + error));
            }
        };
        network.showAd();
    }

    public void destroy() {
        loaded = null;
        if (network != null) {
            network.clean();
            network = null;
        }
    }

    /** What a format's ad object passes on to its listener (a banner has no show events here). */
    public interface Callback {
        void onLoaded(TPAdInfo info);

        void onLoadFailed(TPAdError error);

        default void onShown(TPAdInfo info) {
        }

        default void onShowFailed(TPAdInfo info, TPAdError error) {
        }

        default void onClicked(TPAdInfo info) {
        }

        default void onClosed(TPAdInfo info) {
        }
    }
}
