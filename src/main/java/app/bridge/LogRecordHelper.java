/*
 * Starts log recording through the provider from the service locator and does nothing when no
 * provider is registered.
 */
package app.bridge;

import android.content.Context;

import com.common.route.log.LogRecordProvider;

import app.router.ServiceLocator;

public class LogRecordHelper {
    public static void startRecord(Context context) {
        LogRecordProvider provider =
                ServiceLocator.getInstance().getProvider(LogRecordProvider.class);
        if (provider != null) {
            provider.startRecord(context);
        }
    }
}
