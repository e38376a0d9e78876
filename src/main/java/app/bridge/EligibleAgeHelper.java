/*
 * Shows the eligible-age alert and reads the under-age limit level through the provider from the
 * service locator, looking it up on each call, with fallbacks when none is registered.
 */
package app.bridge;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.common.route.eligibleage.EligibleAgeProvider;
import com.common.route.eligibleage.OnEligibleDismissListener;

import app.router.ServiceLocator;

public class EligibleAgeHelper {
    public static void showEligibleAgeAlert(Activity activity,
                                            @Nullable OnEligibleDismissListener dismissListener) {
        EligibleAgeProvider provider =
                ServiceLocator.getInstance().getProvider(EligibleAgeProvider.class);
        if (provider == null) {
            // With no provider the dismiss listener is called at once, so callers that wait for
            // dismissal still continue.
            if (dismissListener != null) {
                dismissListener.onEligibleDismiss();
            }
        } else {
            provider.showEligibleAgeAlert(activity, dismissListener);
        }
    }

    public static void showEligibleAgeAlertNoListener(Activity activity) {
        showEligibleAgeAlert(activity, null);
    }

    public static int getUnderAgeLimitLevel() {
        EligibleAgeProvider provider =
                ServiceLocator.getInstance().getProvider(EligibleAgeProvider.class);
        // Level 0 is reported when no provider is registered.
        return provider == null ? 0 : provider.getUnderAgeLimitLevelStatic();
    }
}
