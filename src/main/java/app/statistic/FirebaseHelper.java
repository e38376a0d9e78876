/*
 * Wraps Firebase start-up, remote config, user properties, event logging and FCM message handling
 * behind null-checked provider calls. The FirebaseProvider is looked up once through
 * ServiceLocator and cached in a static field. The FCMProvider is looked up again on each FCM
 * call. With no provider registered, each call is a no-op, and getConfigValue returns an empty
 * string.
 */
package app.statistic;

import android.content.Context;
import android.os.Bundle;

import com.common.route.statistic.firebase.FCMProvider;
import com.common.route.statistic.firebase.FirebaseProvider;

import app.router.ServiceLocator;

import java.util.Map;

public class FirebaseHelper {

    /**
     * Stays null, and is looked up again on each call, until ServiceLocator returns a provider.
     */
    private static FirebaseProvider provider;

    public static void initFirebase(Context context) {
        final FirebaseProvider provider = getProvider();
        if (provider != null) {
            provider.firebaseInit(context);
        }
    }

    public static void initConfig() {
        final FirebaseProvider provider = getProvider();
        if (provider != null) {
            provider.fireConfigInit();
        }
    }

    public static void setDmaConsent() {
        final FirebaseProvider provider = getProvider();
        if (provider != null) {
            provider.setDMAConsent();
        }
    }

    public static void initFcm() {
        final FCMProvider provider = ServiceLocator.getInstance().getProvider(FCMProvider.class);
        if (provider != null) {
            provider.fcmInit();
        }
    }

    /**
     * The result is the empty string when no provider exists. Otherwise it is whatever the
     * provider returns for the name, unchanged.
     */
    public static String getConfigValue(String name) {
        String configValue = "";
        final FirebaseProvider provider = getProvider();
        if (provider != null) {
            configValue = provider.getFireConfigValue(name);
        }
        return configValue;
    }

    public static void receiveFcmMessage(Bundle extras) {
        final FCMProvider provider = ServiceLocator.getInstance().getProvider(FCMProvider.class);
        if (provider != null) {
            // A bundle is passed to the provider only after the provider accepts it as an FCM
            // bundle. Other bundles are ignored.
            boolean validFCMBundle = provider.isValidFCMBundle(extras);
            if (validFCMBundle) {
                provider.receiveMessageFromBundle(extras);
            }
        }
    }

    public static void setUserProperty(String name, String value) {
        final FirebaseProvider provider = getProvider();
        if (provider != null) {
            provider.setUserProperty(name, value);
        }
    }

    /**
     * Builds an "ad_revenue" event whose value is widened from float to double, with the platform
     * code sent as text and the currency always "USD". For example, (0.5f, 2, "banner", "net", 1)
     * sends value=0.5, ad_platform="2", ad_format="banner", ad_source="net", precision_type=1.
     */
    public static void trackAdRevenue(float value, int adPlatform, String adFormat, String adSource, int precisionType) {
        Bundle params = new Bundle();
        params.putDouble("value", value);
        params.putString("ad_platform", String.valueOf(adPlatform));
        params.putString("ad_source", adSource);
        params.putString("ad_format", adFormat);
        params.putInt("precision_type", precisionType);
        params.putString("currency", "USD");
        FirebaseHelper.trackEventBundle("ad_revenue", params);
    }

    public static void trackEvent(String eventName) {
        // Events without parameters still get an empty Bundle, so the provider never receives a
        // null bundle from here.
        FirebaseHelper.trackEventBundle(eventName, new Bundle());
    }

    public static void trackEventBundle(String eventName, Bundle extras) {
        final FirebaseProvider provider = getProvider();
        if (provider != null) {
            provider.onEventBundle(eventName, extras);
        }
    }

    /**
     * The map form is passed straight to the provider, without being converted to a Bundle here.
     */
    public static void trackEventMap(String eventName, Map<String, Object> extras) {
        final FirebaseProvider provider = getProvider();
        if (provider != null) {
            provider.onEventMap(eventName, extras);
        }
    }

    private static FirebaseProvider getProvider() {
        if (provider == null) {
            provider = ServiceLocator.getInstance().getProvider(FirebaseProvider.class);
        }
        return provider;
    }



}
