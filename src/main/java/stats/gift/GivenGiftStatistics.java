/*
 * Reports gift-sending results and gift queries as in_app_purchase analytics events through
 * EventTracker. reportGiftResult sends one event carrying the order number. queryGiftStatistics
 * sends one query event per map in a list, with the order, the product and a parsed quantity.
 */
package stats.gift;

import android.text.TextUtils;

import app.util4.DevLogger;
import app.util4.EventTracker;

import codec.StringDecoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GivenGiftStatistics {

    private static String tag = "GivenGiftStatisticUtils";

    //report send gift result Statistic
    public static void reportGiftResult(String orderNo) {
        DevLogger.debug(tag, "sendGivenGiftResultStatistic---orderNo:" + orderNo);
        HashMap<String, Object> data = new HashMap<>();
        data.put("action", "send_given_gift_result");
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderNo);
        EventTracker.sendEvent("in_app_purchase", data);
    }

    public static void queryGiftStatistics(List<Map<String, String>> list) {
        DevLogger.debug(tag, "queryGivenGiftStatistic");
        // A null or empty list sends nothing; each element is reported separately, so a list of
        // three maps sends three events.
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Map<String, String> param = list.get(i);
                reportGiftQuery(param);
            }
        }
    }

    /**
     * params must be non-null because get is called on it directly; a missing key just puts a null
     * value into the event.
     */
    private static void reportGiftQuery(Map<String, String> params) {
        DevLogger.debug(tag, "queryGivenGiftEvent");
        String orderNo = params.get("orderNo");
        String prodId = params.get("prodId");
        String quantity = params.get("quantity");
        // Quantity defaults to 1 when it is absent, empty or not a valid int: "3" gives 3, while
        // "abc" or " 3" make parseInt throw and fall back to 1.
        int qNumber = 1;
        if (null != quantity && !TextUtils.isEmpty(quantity)) {
            try {
                qNumber = Integer.parseInt(quantity);
            } catch (Exception e) {
                qNumber = 1;
                e.printStackTrace();
            }
        }

        HashMap<String, Object> data = new HashMap<>();
        data.put("action", "send_given_gift_query");
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderNo);
        data.put("", prodId);
        // Quantity is stored as an Integer, while the other values stay strings.
        data.put("quantity", qNumber);
        EventTracker.sendEventWithType("in_app_purchase", data, 1);

    }
}
