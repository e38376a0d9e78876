/*
 * Registers AgeProviderImpl as the AgeProvider implementation with the shared ServiceLocator
 * whenever register() runs.
 */
package providers;

import com.common.route.age.AgeProvider;

import app.prompt.AgeProviderImpl;
import app.router.ServiceLocator;

public final class AgeRegistrar {
    public void register() {
        ServiceLocator.getInstance().register(AgeProvider.class, new AgeProviderImpl());
    }
}
