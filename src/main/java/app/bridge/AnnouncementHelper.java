/*
 * Relays config-change and first-scene-loaded events to the announcement provider from the service
 * locator. Each call looks the provider up anew and does nothing when none is registered, so an
 * event sent before registration is lost.
 */
package app.bridge;

import android.content.Context;

import com.common.route.announcement.AnnouncementProvider;

import app.router.ServiceLocator;

public class AnnouncementHelper {
    public static void onConfigChanged() {
        AnnouncementProvider provider =
                ServiceLocator.getInstance().getProvider(AnnouncementProvider.class);
        if (provider != null) {
            provider.onConfigChanged();
        }
    }

    public static void initInGameFirstSceneLoadEnd(Context context) {
        AnnouncementProvider provider =
                ServiceLocator.getInstance().getProvider(AnnouncementProvider.class);
        if (provider != null) {
            provider.initInGameFirstSceneLoadEnd(context);
        }
    }
}
