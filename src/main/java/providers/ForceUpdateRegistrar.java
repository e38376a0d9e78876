/*
 * Registers ForceUpdateProviderImpl under ForceUpdateProvider in the ServiceLocator, creating a
 * new instance on each register() call.
 */
package providers;

import com.common.route.upgrade.ForceUpdateProvider;

import app.prompt.ForceUpdateProviderImpl;
import app.router.ServiceLocator;

public final class ForceUpdateRegistrar {
    public void register() {
        ServiceLocator.getInstance().register(ForceUpdateProvider.class, new ForceUpdateProviderImpl());
    }
}
