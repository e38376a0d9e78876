package app.bridge;

import com.common.route.givengift.GivenGiftProvider;
import com.common.route.givengift.callback.GetGivenGiftCallback;

import java.util.ArrayList;

import app.router.ServiceLocator;

public class GivenGiftHelper {
    public static void upSendGivenGiftResult(String json) {
        GivenGiftProvider provider =
                ServiceLocator.getInstance().getProvider(GivenGiftProvider.class);
        if (provider != null) {
            provider.upSendGivenGiftResult(json);
        }
    }

    /**
     * Without a provider the callback receives an empty list rather than null.
     */
    public static void getQryGivenGift(GetGivenGiftCallback callback) {
        GivenGiftProvider provider =
                ServiceLocator.getInstance().getProvider(GivenGiftProvider.class);
        if (provider == null) {
            if (callback != null) {
                callback.onGivenGiftCallback(new ArrayList<>());
            }
        } else {
            provider.getQryGivenGift(callback);
        }
    }
}
