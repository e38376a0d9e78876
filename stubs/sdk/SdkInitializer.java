package sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the initializer of the ad SDK whose config fragment app.config.AdConfig2 is: it only
 * logs the call (tag SdkInitializer).
 */
public final class SdkInitializer {
    private SdkInitializer() {
    }

    public static void init(Context context) {
        Log.i("SdkInitializer", "init " + context.getPackageName());
    }
}
