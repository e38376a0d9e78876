package com.common.route.givengift;

import com.common.route.givengift.callback.GetGivenGiftCallback;
import route.RouteService;

/**
 * Gifts given to the user by the server.
 */
public interface GivenGiftProvider extends RouteService {
    void upSendGivenGiftResult(String json);
    /**
     * The gifts arrive through the callback, not as a return value.
     */
    void getQryGivenGift(GetGivenGiftCallback callback);
}
