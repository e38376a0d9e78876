package installreferrer;

import android.content.Context;
import android.util.Log;

import com.common.route.installreferrer.InstallReferrerProvider;

import java.util.HashMap;

/**
 * The install-referrer provider the service registrar binds. The Play install-referrer service is
 * not part of this app: this plain stand-in answers at once that there is no referrer (utm source
 * "") and logs what it is given (tag InstallReferrer).
 */
public class InstallReferrerProviderImpl implements InstallReferrerProvider {
    private static final String TAG = "InstallReferrer";

    @Override
    public void initInstallReferrer() {
        Log.i(TAG, "init: no install referrer");
    }

    @Override
    public String getAdsUtmSource() {
        // Always empty: no referrer is read.
        return "";
    }

    @Override
    public void onEvent(Context context, int appGameId, HashMap<String, Object> logMap) {
        // The map is only written to the log through its toString; nothing is sent anywhere.
        Log.i(TAG, "event " + appGameId + " " + logMap);
    }
}
