/*
 * Forwards delayed notifications, open-state queries and cancellations to the notification
 * provider, looking it up on each call.
 */
package app.bridge;

import androidx.annotation.Nullable;

import com.common.route.notification.NotificationProvider;

import app.router.ServiceLocator;

public class NotificationHelper {
    public static void showDelayNotify(String content) {
        NotificationProvider provider =
                ServiceLocator.getInstance().getProvider(NotificationProvider.class);
        if (provider != null) {
            provider.showDelayNotify(content);
        }
    }

    public static boolean getNotifyOpenState() {
        NotificationProvider provider =
                ServiceLocator.getInstance().getProvider(NotificationProvider.class);
        // Reports false, notifications off, when no provider is registered.
        return provider != null ? provider.getNotifyOpenState() : false;
    }

    /**
     * tag may be null; it is passed to the provider unchanged.
     */
    public static void cancelCurNotify(@Nullable String tag) {
        NotificationProvider provider =
                ServiceLocator.getInstance().getProvider(NotificationProvider.class);
        if (provider != null) {
            provider.cancelCurNotify(tag);
        }
    }
}
