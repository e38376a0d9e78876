package privacy;

import com.common.route.privacy.PrivacyBaseProvider;

/**
 * The base privacy service registered at start.
 */
public class PrivacyBaseProviderImpl implements PrivacyBaseProvider {
}
