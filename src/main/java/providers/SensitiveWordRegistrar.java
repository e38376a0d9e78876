/*
 * Binds services.SensitiveWordProviderImpl to SensitiveWordProvider; this is the concrete
 * counterpart to EmptySensitiveWordProvider, which is registered as a default.
 */
package providers;

import com.common.route.sensitiveword.SensitiveWordProvider;

import app.router.ServiceLocator;

public final class SensitiveWordRegistrar {
    public void register() {
        ServiceLocator.getInstance().register(SensitiveWordProvider.class, new services.SensitiveWordProviderImpl());
    }
}
