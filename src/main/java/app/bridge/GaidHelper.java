/*
 * initGaid looks up the GAID provider and caches it in a static field; getGaid returns null until
 * initGaid has run and found a provider.
 */
package app.bridge;

import com.common.route.gaid.GaidProvider;

import app.router.ServiceLocator;

public class GaidHelper {
    private static GaidProvider provider;

    public static void initGaid() {
        provider = ServiceLocator.getInstance().getProvider(GaidProvider.class);
        if (provider != null) {
            provider.initGaid();
        }
    }

    public static String getGaid() {
        return provider != null ? provider.getGAID() : null;
    }
}
