package analytics.appsflyer;

import android.util.Log;

import com.common.route.gaid.GaidProvider;

/**
 * The advertising-id (GAID) provider the service registrar binds. Google Play services, which
 * hands out the id, is not part of this app: this plain stand-in answers at once that there is no
 * advertising id ("") and logs the calls (tag Gaid).
 */
public class DeviceInfo implements GaidProvider {
    private static final String TAG = "Gaid";

    @Override
    public void initGaid() {
        Log.i(TAG, "init: no advertising id service");
    }

    @Override
    public String getGAID() {
        // This returns "" rather than null, so callers can use the result without a null check,
        // but must treat "" as having no id.
        return "";
    }
}
