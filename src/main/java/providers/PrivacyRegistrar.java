/*
 * Registers privacy.PrivacyBaseProviderImpl as the PrivacyBaseProvider implementation in the
 * shared ServiceLocator.
 */
package providers;

import com.common.route.privacy.PrivacyBaseProvider;

import app.router.ServiceLocator;

public final class PrivacyRegistrar {
    public void register() {
        ServiceLocator.getInstance().register(PrivacyBaseProvider.class, new privacy.PrivacyBaseProviderImpl());
    }
}
