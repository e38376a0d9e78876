package app.bridge;

import com.common.route.privacy.GDPRProvider;

import app.router.ServiceLocator;
import callback.BillingPeriodFormatter;

public class GdprBridge {
    /**
     * Once the consent request is done, tells the game (91) whether the user is in the EEA or
     * where is unknown. Nothing is sent without a provider.
     */
    public static void isRequestLocationInEeaOrUnknown() {
        // Without a provider no listener is set, so the game then gets no 91 answer at all.
        GDPRProvider provider = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        if (provider != null) {
            // The EEA check runs inside the listener, so it is read only after the consent request
            // is done.
            provider.setUmpResultListener(() ->
                    BillingPeriodFormatter.getInstance().onEeaLocationChecked(provider.locationInEeaOrUnknown()));
        }
    }
}
