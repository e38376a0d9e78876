/*
 * Installs the three empty providers for feedback, banhao and sensitive-word checks through
 * registerDefault rather than register, placing them in the shared ServiceLocator as defaults for
 * those interfaces.
 */
package providers;

import com.common.route.banhao.BanhaoProvider;
import com.common.route.feedback.FeedBackProvider;
import com.common.route.sensitiveword.SensitiveWordProvider;

import app.router.ServiceLocator;

public final class FeedbackBanhaoRegistrar {
    public void register() {
        ServiceLocator.getInstance().registerDefault(FeedBackProvider.class, new EmptyFeedBackProvider());
        ServiceLocator.getInstance().registerDefault(BanhaoProvider.class, new EmptyBanhaoProvider());
        ServiceLocator.getInstance().registerDefault(SensitiveWordProvider.class, new EmptySensitiveWordProvider());
    }
}
