package app.bridge;

import app.router.ServiceLocator;
import app.util4.ResultCallback;
import callback.BillingPeriodFormatter;

import com.common.route.sensitiveword.SensitiveWordProvider;

public class SensitiveWordHelper {
    /**
     * Without a provider the callback is never invoked.
     */
    public static void checkSensitiveInfo(int type, String content, String tag,
                                          ResultCallback<String> callback) {
        SensitiveWordProvider provider =
                ServiceLocator.getInstance().getProvider(SensitiveWordProvider.class);
        if (provider != null) {
            // The provider takes the event tag first, then the text to check.
            provider.checkThirdSensitiveInfo(type, tag, content, callback);
        }
    }

    /** The game's check: the result goes back to the game (60). */
    public static void checkThirdSensitiveInfo(int type, String content, String tag) {
        checkSensitiveInfo(type, content, tag, result -> BillingPeriodFormatter.getInstance().onThirdSensitiveInfoChecked(result));
    }
}
