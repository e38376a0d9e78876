/*
 * Times the steps of a payment flow and reports each duration through PayStatisticUtil. markStart
 * stores a start time per step name in a shared static map, and reportDuration takes it out again,
 * sending an event only when the elapsed time is positive, so each start is reported at most once.
 * Steps tied to an order remember an ID from their set method and only report when the finish call
 * passes the same ID, which is then cleared. finishCreateOrderWithId records the ID that
 * finishCreateOrder must match to close the whole-flow timer opened by startPayFlow. The enable
 * flag is read once when the class loads; when it is off, nothing is stored or reported.
 */
package pay.order;

import android.text.TextUtils;

import com.common.common.CommonEventSender;
import com.common.pay.PayStatisticUtil;

import app.util4.StringUtils;

import codec.StringDecoder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayPerformanceTracker {
    public static String allScene = "all_scene";
    public static String createOrderStep = "create_order";
    public static String callPaySdkApi = "call_pay_sdk_api";
    public static String afterPay = "after_pay";
    public static String payResult = "pay_result";
    public static String sendProperty = "send_property";
    public static String orderVerify = "order_verify";
    public static String beforePay = "before_pay";
    public static String createOrderPre = "create_order_pre";
    private static String enablePayPerformance = "enable_pay_performance";
    /**
     * Keyed by step name, so each step has at most one open timing, and a second markStart for the
     * same step replaces the earlier start time.
     */
    private static ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();
    /**
     * Evaluated once at class initialization with 1 as the fallback, so only an online value of
     * exactly 1 or the fallback enables tracking, and later config changes are not applied.
     */
    private static boolean performanceEnabled = StringUtils.toIntOrDefault(CommonEventSender.getOnlineConfigParams(enablePayPerformance), 1) == 1;
    // 各步骤当前流程的 ID
    private static String createOrderId = "";
    /**
     * An empty ID means none is recorded; each finish method clears its ID after reporting, so a
     * repeated finish for the same order is ignored.
     */
    private static String payResultId = "";
    private static String orderVerifyId = "";
    private static String sendPropertyId = "";
    private static String afterPayId = "";

    /**
     * The ID is stored before the timer starts, and finishSendProperty must pass the same ID to
     * report it.
     */
    public static void setSendPropertyId(String orderId) {
        sendPropertyId = orderId;
        markStart(sendProperty);
    }

    public static void finishCreateOrder(boolean success, String orderId, String failedScene) {
        // An empty orderId also matches while no ID has been recorded.
        if (TextUtils.equals(orderId, createOrderId)) {
            Map<String, Object> params = new HashMap<>();
            if (success) {
                params.put("result", "success");
            } else {
                params.put("result", "failed");
                params.put("fail_scene", failedScene);
            }
            if (!TextUtils.isEmpty(orderId)) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
            }
            // Closes the all_scene timer opened by startPayFlow, not the create_order timer.
            reportDuration(allScene, params);
            createOrderId = "";
        }
    }

    private static void reportDuration(String step, Map<String, Object> optionalParams) {
        // A finish without a matching start, or any call while tracking is disabled, sends
        // nothing.
        if (performanceEnabled && startTimes.containsKey(step)) {
            long startTime = startTimes.get(step);
            long duration = System.currentTimeMillis() - startTime;
            // A start and finish in the same millisecond give 0, and a clock moved backwards gives
            // a negative value; neither is sent, but the start is still removed below.
            if (duration > 0) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("action", step);
                params.put("_duration_ms", duration);
                // Optional params are added last, so a caller key named action or _duration_ms
                // would replace the built values.
                params.putAll(optionalParams);
                PayStatisticUtil.payPerformanceEvent(params);
            }
            // Removal happens whether or not an event was sent, so a stale start is never measured
            // again.
            startTimes.remove(step);
        }
    }

    public static void setOrderVerifyId(String orderId) {
        orderVerifyId = orderId;
        markStart(orderVerify);
    }

    public static void startCallPaySdk() {
        markStart(callPaySdkApi);
    }

    private static void markStart(String step) {
        if (performanceEnabled) {
            startTimes.put(step, System.currentTimeMillis());
        }
    }

    /**
     * The whole flow, the before-pay span and the pre-order span all start from nearly the same
     * instant.
     */
    public static void startPayFlow() {
        markStart(allScene);
        PayPerformanceTracker.markStart(beforePay);
        PayPerformanceTracker.markStart(createOrderPre);
    }

    public static void setAfterPayId(String gameOrderId) {
        afterPayId = gameOrderId;
        markStart(afterPay);
    }

    public static void setPayResultId(String orderId) {
        payResultId = orderId;
        markStart(payResult);
    }

    public static void finishCreateOrderPre() {
        HashMap<String, Object> payPesExtra = new HashMap<>();
        reportDuration(createOrderPre, payPesExtra);
    }

    public static void finishAfterPay(boolean success, String gameOrderId) {
        // Null is rejected first, then the ID must equal the one stored by setAfterPayId.
        if (gameOrderId != null && TextUtils.equals(gameOrderId, afterPayId)) {
            Map<String, Object> params = new HashMap<>();
            if (success) {
                params.put("result", "success");
            } else {
                params.put("result", "failed");
            }
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), gameOrderId);
            reportDuration(afterPay, params);
            afterPayId = "";
        }
    }

    /**
     * No ID check here; this closes the before_pay timer opened by startPayFlow, and fail_scene is
     * added only on failure, even when it is null.
     */
    public static void finishCallPaySdk(boolean success, String orderId, String failedScene) {
        Map<String, Object> params = new HashMap<>();
        if (success) {
            params.put("result", "success");
        } else {
            params.put("result", "failed");
            params.put("fail_scene", failedScene);
        }
        if (!TextUtils.isEmpty(orderId)) {
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
        }
        reportDuration(beforePay, params);
    }

    public static void startCreateOrder() {
        markStart(createOrderStep);
    }

    public static void finishPayResult(boolean success, String orderId) {
        // Only the order stored by setPayResultId can close this timer, once.
        if (orderId != null && TextUtils.equals(orderId, payResultId)) {
            Map<String, Object> params = new HashMap<>();
            if (success) {
                params.put("result", "success");
            } else {
                params.put("result", "failed");
            }
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
            reportDuration(payResult, params);
            payResultId = "";
        }
    }

    public static void finishSendProperty(boolean success, String orderId) {
        // Only the order stored by setSendPropertyId can close this timer, once.
        if (orderId != null && TextUtils.equals(orderId, sendPropertyId)) {
            Map<String, Object> params = new HashMap<>();
            if (success) {
                params.put("result", "success");
            } else {
                params.put("result", "failed");
            }
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
            reportDuration(sendProperty, params);
            sendPropertyId = "";
        }
    }

    public static void finishOrderVerify(boolean success, String orderId) {
        // Only the order stored by setOrderVerifyId can close this timer, once.
        if (orderId != null && TextUtils.equals(orderId, orderVerifyId)) {
            Map<String, Object> params = new HashMap<>();
            if (success) {
                params.put("result", "success");
            } else {
                params.put("result", "failed");
            }
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
            reportDuration(orderVerify, params);
            orderVerifyId = "";
        }
    }

    /**
     * Only a success records the ID that finishCreateOrder later matches; a failure leaves any
     * earlier recorded ID in place and adds no ID field.
     */
    public static void finishCreateOrderWithId(boolean success, String orderId) {
        Map<String, Object> params = new HashMap<>();
        if (success) {
            params.put("result", "success");
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
            createOrderId = orderId; // 记录当前流程的 ID
        } else {
            params.put("result", "failed");
        }
        reportDuration(createOrderStep, params);
    }

    /**
     * Closes the call_pay_sdk_api timer opened by startCallPaySdk, and adds the ID on both
     * outcomes, even when it is null.
     */
    public static void finishBeforePay(boolean success, String gameOrderId) {
        Map<String, Object> params = new HashMap<>();
        if (success) {
            params.put("result", "success");
        } else {
            params.put("result", "failed");
        }
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), gameOrderId);
        reportDuration(callPaySdkApi, params);
    }
}
