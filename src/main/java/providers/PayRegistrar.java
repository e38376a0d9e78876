/*
 * Registers pay.PayProviderImpl with the ServiceLocator as the PayProvider implementation.
 */
package providers;

import com.common.route.pay.PayProvider;

import app.router.ServiceLocator;

public final class PayRegistrar {
    public void register() {
        ServiceLocator.getInstance().register(PayProvider.class, new pay.PayProviderImpl());
    }
}
