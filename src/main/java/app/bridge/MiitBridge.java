/*
 * Holds a MiitProvider in a static field that init sets, and init also starts its ID setup;
 * getOaid reads through that field.
 */
package app.bridge;

import android.content.Context;

import com.common.route.miit.MiitProvider;

import app.router.ServiceLocator;

/**
 * Miit
 */
public class MiitBridge {
    private static MiitProvider miitProvider;
    public static void init(Context context) {
        miitProvider = ServiceLocator.getInstance().getService(MiitProvider.class);
        if (miitProvider != null) {
            miitProvider.initIds(context);
        }
    }

    /**
     * Returns null, not an empty string, when init has not yet run or found no provider.
     */
    public static String getOaid() {
        if (miitProvider != null) {
            return miitProvider.getOAID();
        }
        return null;
    }
}
