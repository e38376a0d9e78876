/*
 * Confirms that the start registers providers with the ServiceLocator under their interface types,
 * by checking the implementation class each lookup returns.
 */
package app.router;

import static org.junit.Assert.assertTrue;

import com.common.route.banhao.BanhaoProvider;
import com.common.route.feedback.FeedBackProvider;
import com.common.route.privacy.PrivacyBaseProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import feedback.FeedBackProviderImpl;
import privacy.PrivacyBaseProviderImpl;
import providers.EmptyBanhaoProvider;

@RunWith(RobolectricTestRunner.class)
public class ServiceLocatorTest {

    @Test
    public void providersRegisteredAtStartAreFoundByTheirInterface() {
        // Getting the application first makes sure the start, where the providers are registered,
        // has run before the lookups.
        RuntimeEnvironment.getApplication();
        ServiceLocator locator = ServiceLocator.getInstance();
        assertTrue(locator.getService(PrivacyBaseProvider.class) instanceof PrivacyBaseProviderImpl);
        // Only a default serves the licence texts.
        assertTrue(locator.getService(BanhaoProvider.class) instanceof EmptyBanhaoProvider);
        // The feedback default is registered first; the real provider registered after it wins.
        assertTrue(locator.getProvider(FeedBackProvider.class) instanceof FeedBackProviderImpl);
    }
}
