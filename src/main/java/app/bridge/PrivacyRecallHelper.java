/*
 * Asks whether the privacy recall entry should show and opens its screen, through the provider
 * looked up on each call.
 */
package app.bridge;

import com.common.route.privacy.PrivacyRecallProvider;

import app.router.ServiceLocator;

public class PrivacyRecallHelper {
    public static boolean showPrivacyRecall() {
        PrivacyRecallProvider provider =
                ServiceLocator.getInstance().getProvider(PrivacyRecallProvider.class);
        // false when no provider is registered; openPrivacyRecall then does nothing.
        return provider != null ? provider.showPrivacyRecall() : false;
    }

    public static void openPrivacyRecall() {
        PrivacyRecallProvider provider =
                ServiceLocator.getInstance().getProvider(PrivacyRecallProvider.class);
        if (provider != null) {
            provider.openPrivacyRecallAct();
        }
    }
}
