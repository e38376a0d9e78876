/*
 * Forwards log-off and log-off-success notifications to the third-party login-off provider; both
 * do nothing when none is registered.
 */
package app.bridge;

import com.common.route.account.ThirdLoginOffProvider;

import app.router.ServiceLocator;

public class ThirdLoginOffHelper {
    public static void doLogOffSuccess() {
        ThirdLoginOffProvider provider =
                ServiceLocator.getInstance().getProvider(ThirdLoginOffProvider.class);
        if (provider != null) {
            provider.doLogOffSuccess();
        }
    }

    public static void doLogOff() {
        ThirdLoginOffProvider provider =
                ServiceLocator.getInstance().getProvider(ThirdLoginOffProvider.class);
        if (provider != null) {
            provider.doLogOff();
        }
    }
}
