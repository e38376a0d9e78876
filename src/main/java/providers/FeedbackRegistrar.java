/*
 * Binds feedback.FeedBackProviderImpl to FeedBackProvider in the ServiceLocator; this is the
 * concrete counterpart to the empty default.
 */
package providers;

import com.common.route.feedback.FeedBackProvider;

import app.router.ServiceLocator;

public final class FeedbackRegistrar {
    public void register() {
        ServiceLocator.getInstance().register(FeedBackProvider.class, new feedback.FeedBackProviderImpl());
    }
}
