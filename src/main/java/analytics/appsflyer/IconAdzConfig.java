package analytics.appsflyer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.common.route.statistic.firebase.FirebaseProvider;

import java.util.Map;

/**
 * The Firebase provider the service registrar binds. The Firebase SDK is not part of this app:
 * this plain stand-in answers at once and logs what it is given (tag Firebase); remote-config
 * values are empty.
 */
public class IconAdzConfig implements FirebaseProvider {
    private static final String TAG = "Firebase";

    @Override
    public void firebaseInit(Context context) {
        Log.i(TAG, "init");
    }

    @Override
    public void fireConfigInit() {
        Log.i(TAG, "remote config init");
    }

    @Override
    public void setDMAConsent() {
        // The DMA consent call is only logged; no consent state is kept.
        Log.i(TAG, "DMA consent");
    }

    @Override
    public String getFireConfigValue(String name) {
        Log.i(TAG, "config value " + name);
        // Every name yields "", the same answer as an unset value.
        return "";
    }

    @Override
    public void setUserProperty(String name, String value) {
        Log.i(TAG, "user property " + name + "=" + value);
    }

    @Override
    public void onEventBundle(String eventName, Bundle extras) {
        // Bundle and map events are logged the same way, and neither is sent anywhere.
        Log.i(TAG, "event " + eventName + " " + extras);
    }

    @Override
    public void onEventMap(String eventName, Map<String, Object> extras) {
        Log.i(TAG, "event " + eventName + " " + extras);
    }
}
