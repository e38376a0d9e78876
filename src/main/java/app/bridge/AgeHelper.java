/*
 * Forwards age-gate calls to the age provider from the service locator, looking it up on each
 * call, and gives fixed fallbacks when none is registered.
 */
package app.bridge;

import android.app.Activity;

import com.common.route.age.AgeOptionListener;
import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;

import app.router.ServiceLocator;

public class AgeHelper {
    public static void showAge(Activity activity, String ageType,
                               ShowAgeCallBack callback) {
        AgeProvider provider =
                ServiceLocator.getInstance().getProvider(AgeProvider.class);
        if (provider != null) {
            provider.showAge(activity, ageType, callback);
        } else if (callback != null) {
            // Without a provider the callback still fires, with age "0" and false, so the caller's
            // flow is not left waiting.
            callback.ageFinish("0", Boolean.FALSE);
        }
    }

    public static void setAgeOptionListener(AgeOptionListener listener) {
        AgeProvider provider =
                ServiceLocator.getInstance().getProvider(AgeProvider.class);
        if (provider != null) {
            provider.setAgeOptionListener(listener);
        }
    }

    public static String getAgeValue() {
        AgeProvider provider =
                ServiceLocator.getInstance().getProvider(AgeProvider.class);
        // Falls back to "0", the same age value that the showAge fallback reports.
        return provider != null ? provider.getAgeValue() : "0";
    }
}
