package analytics.appsflyer;

import com.common.route.givengift.GivenGiftProvider;
import com.common.route.givengift.callback.GetGivenGiftCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util4.DevLogger;
import stats.gift.GivenGiftStatistics;

/**
 * The given-gift provider the service registrar binds. No gift server is named anywhere in this
 * app, so a query finds no gifts; both calls send their gift statistics.
 */
public class GivenGiftProviderImpl implements GivenGiftProvider {

    /** The game reports a gift it handed out; json carries its orderNo. */
    @Override
    public void upSendGivenGiftResult(String json) {
        try {
            // A missing orderNo becomes "" through optString and is still reported.
            GivenGiftStatistics.reportGiftResult(new JSONObject(json).optString("orderNo"));
        } catch (JSONException e) {
            // Input that is not valid JSON is only logged, and no gift result is reported.
            DevLogger.debug("GivenGiftProviderImpl", "gift result is not JSON: " + json);
        }
    }

    @Override
    public void getQryGivenGift(GetGivenGiftCallback callback) {
        List<Map<String, String>> gifts = new ArrayList<>();
        // The statistics call runs before the callback and is given the same list. The callback
        // receives that list, which is empty unless the statistics call fills it.
        GivenGiftStatistics.queryGiftStatistics(gifts);
        // A null callback is allowed; the statistics are still sent.
        if (callback != null) {
            callback.onGivenGiftCallback(gifts);
        }
    }
}
