/*
 * Reports and queries given gifts through the gift provider from the service locator, looking it
 * up per call; a query without a provider still answers its callback.
 */
package app.bridge;

import com.common.route.givengift.GivenGiftProvider;
import com.common.route.givengift.callback.GetGivenGiftCallback;

import java.util.ArrayList;

import app.router.ServiceLocator;
import callback.BillingPeriodFormatter;

public class GivenGiftHelper {
    public static void upSendGivenGiftResult(String json) {
        GivenGiftProvider provider =
                ServiceLocator.getInstance().getProvider(GivenGiftProvider.class);
        if (provider != null) {
            provider.upSendGivenGiftResult(json);
        }
    }

    public static void getQryGivenGift(GetGivenGiftCallback callback) {
        GivenGiftProvider provider =
                ServiceLocator.getInstance().getProvider(GivenGiftProvider.class);
        if (provider == null) {
            if (callback != null) {
                // Without a provider the callback gets a new empty list, so a non-null callback
                // always receives an answer.
                callback.onGivenGiftCallback(new ArrayList<>());
            }
        } else {
            provider.getQryGivenGift(callback);
        }
    }

    /** The game's query: the gifts found go back to the game (31). */
    public static void getQryGivenGift() {
        // The lambda passes each result list to the BillingPeriodFormatter singleton; with no
        // provider that list is empty.
        getQryGivenGift(gifts -> BillingPeriodFormatter.getInstance().onQryGivenGift(gifts));
    }
}
