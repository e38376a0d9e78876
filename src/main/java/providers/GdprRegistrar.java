/*
 * Binds GdprProviderImpl to the GDPRProvider interface in the shared ServiceLocator whenever
 * register() runs.
 */
package providers;

import com.common.route.privacy.GDPRProvider;

import app.privacy.GdprProviderImpl;
import app.router.ServiceLocator;

public final class GdprRegistrar {
    public void register() {
        ServiceLocator.getInstance().register(GDPRProvider.class, new GdprProviderImpl());
    }
}
