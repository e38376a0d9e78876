package sg.bigo.ads;

import android.content.Context;
import android.util.Log;

import sg.bigo.ads.api.AdConfig;

/**
 * Stand-in for the Bigo Ads SDK entry point, in test mode: initialisation succeeds at once. Test
 * switches for fills live in {@link sg.bigo.ads.api.InterstitialAdLoader}.
 */
public class BigoAdSdk {
    public static final String TAG = "BigoAds";
    private static boolean initialized;

    public interface InitListener {
        void onInitialized();
    }

    public static void initialize(Context context, AdConfig config, final InitListener listener) {
        Log.d(TAG, "initialize appId=" + config.getAppId());
        initialized = true;
        if (listener != null) {
            listener.onInitialized();
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
