/*
 * Puts EmptyPlatformInfo into the ServiceLocator as the default ConfigDecoder via registerDefault.
 */
package providers;

import ad.policy.ConfigDecoder;
import app.router.ServiceLocator;

public final class PlatformInfoRegistrar {
    public void register() {
        ServiceLocator.getInstance().registerDefault(ConfigDecoder.class, new EmptyPlatformInfo());
    }
}
