/*
 * Registers services.ShareProviderImpl with the ServiceLocator as the ShareProvider
 * implementation.
 */
package providers;

import com.common.route.share.ShareProvider;

import app.router.ServiceLocator;

public final class ShareRegistrar {
    public void register() {
        ServiceLocator.getInstance().register(ShareProvider.class, new services.ShareProviderImpl());
    }
}
