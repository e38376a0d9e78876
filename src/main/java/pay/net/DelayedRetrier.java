/*
 * Runs pay network requests on a shared Handler and repeats them until they succeed or an attempt
 * budget runs out. postDelay retries whenever a request fails and waits a fixed minute between
 * tries. postDelayQuery hands the work to QueryTask and ResultHandler, which retry only when a
 * response arrives successfully but its payment status is not yet final. Each call gets its own
 * AtomicInteger budget, and a one-element Runnable array lets the scheduled task repost itself.
 * evaluateResult turns a query response into a status string that ResultHandler switches on.
 */
package pay.net;

import android.os.Handler;
import android.text.TextUtils;

import com.common.pay.NetResultBean;
import com.common.pay.PayQryStatus;
import com.common.pay.PayQryStatusOut;
import com.common.pay.PayStatisticUtil;
import com.common.pay.bean.PayOrderInfoListOutV3;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DelayedRetrier {
    /**
     * Created with the no-argument constructor, so it posts to the Looper of whichever thread
     * first initializes InstanceHolder. Every retry in this class and in ResultHandler runs on
     * that thread.
     */
    private final Handler handler = new Handler();

    private DelayedRetrier() {
    }

    public static DelayedRetrier getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Static bridges for ResultHandler, which is in another class and cannot reach the private
     * handler, evaluateResult or logQuery directly.
     */
    public static Handler getHandler(DelayedRetrier retrier) {
        return retrier.handler;
    }

    public static String checkQueryResult(DelayedRetrier retrier, NetResultBean result, AtomicInteger attemptsLeft) {
        return retrier.evaluateResult(result, attemptsLeft);
    }

    public static void logMessage(String format, Object[] args) {
        logQuery(format, args);
    }

    /**
     * Formats with String.format before writing under the PayModule-Net tag; the callers here
     * build their text by concatenation and pass no arguments.
     */
    private static void logQuery(String format, Object... args) {
        Logger2.log("PayModule-Net", String.format(format, args));
    }

    /**
     * 重试策略实现反复发起相同查询请求
     */
    public <T extends NetResultBean> void postDelay(final Object requestData,
                                                    final String baseUrl,
                                                    final String action,
                                                    final Type responseType,
                                                    final String pver,
                                                    final String pKey,
                                                    final int delayCount,
                                                    final NetCallback2<T> callback) {
        logQuery("COMRetryNetUtil---postDelay---start---baseUrl:" + baseUrl + ", action:" + action
                + ", delayTimes:" + delayCount);
        // This budget is shared by every attempt of this call. Each failure decrements it, and
        // another try is scheduled while the result is still zero or more. So delayCount 2 gives
        // three tries: 2→1 retry, 1→0 retry, 0→-1 report failure.
        final AtomicInteger attemptsLeft = new AtomicInteger(delayCount);
        // The array holds the Runnable so that its own callback can repost it, because a local
        // variable cannot be referenced inside its own initializer.
        final Runnable[] self = new Runnable[1];
        self[0] = new Runnable() {
            @Override
            public void run() {
                NetRequestHelper.postForm(requestData, baseUrl, action, responseType, pver, pKey, new NetCallback2<T>() {
                    @Override
                    public void onSuccess(T data) {
                        logQuery("COMRetryNetUtil---postDelay---success---baseUrl:" + baseUrl
                                + ", action:" + action);
                        if (callback != null) {
                            // A success ends the chain at once, however many attempts remain.
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        int delayTime = attemptsLeft.decrementAndGet();
                        logQuery("COMRetryNetUtil---postDelay---onFailed---code:" + errorCode
                                + ", errorMsg:" + errorMsg + ", attemptsLeft:" + delayTime);
                        if (delayTime >= 0) {
                            // Retries wait a fixed 60 seconds, unlike postDelayQuery, whose delay
                            // shrinks as the budget is spent.
                            handler.postDelayed(self[0], 60 * 1000);
                        } else {
                            if (callback != null) {
                                callback.onFailed(errorCode, errorMsg);
                            }
                        }
                    }
                });
            }
        };
        // The first attempt runs on the handler's thread without delay, so the request is sent at
        // least once even when delayCount is zero or negative.
        handler.post(self[0]);
    }

    public <T extends NetResultBean> void postDelayQuery(final Object req,
                                                         final String baseUrl, final String action,
                                                         final Type type, final String pver, final String pKey,
                                                         final int delayTimes,
                                                         final NetCallback2<T> callback) {
        logQuery("COMRetryNetUtil---postDelayQuery---start---baseUrl:" + baseUrl + ","
                + "action:" + action + ","
                + "delayTimes:" + delayTimes);
        // Uses the same budget scheme as postDelay, but here evaluateResult decrements the counter
        // only when a response arrives with a pending status. A transport failure goes straight to
        // the callback through ResultHandler.onFailed.
        final AtomicInteger attemptsLeft = new AtomicInteger(delayTimes);
        final Runnable[] self = new Runnable[1];
        // QueryTask keeps every argument plus the shared counter and the self array. The array is
        // filled here so that ResultHandler can reschedule the same task.
        self[0] = new QueryTask( this, req, baseUrl,  action,  type,  pver,
                 pKey,  delayTimes,  attemptsLeft,  callback,
                 self);
        handler.post(self[0]);
    }

    /**
     * Maps a query response to one of four codes for ResultHandler: "0" for a final status or an
     * unrecognised type, "-100" for pending with budget left, "-101" for no status entries, and
     * "-102" for pending with the budget spent. Only the first list entry is inspected, and the
     * counter is decremented only on the pending branches.
     */
    private <T extends NetResultBean> String evaluateResult(T result, AtomicInteger attemptsLeft) {
        if (result instanceof PayQryStatusOut) {
            PayQryStatusOut out = (PayQryStatusOut) result;
            List<PayQryStatus> resultList = out.getResult();
            if (resultList == null || resultList.isEmpty()) {
                return "-101";
            } else {
                PayQryStatus status = resultList.get(0);
                String platStatus = status.getPlatStatus();
                String clientPayStatus = status.getClientPayStatus();
                String payStatus = status.getClientStatus();
                String msg = "platStatus: " + platStatus + ", payStatus: "
                        + payStatus + ", clientPayStatus: " + clientPayStatus;
                // Every evaluated response that has a status entry is reported as a statistic
                // event, pending ones included, so a long polling chain reports one event per
                // attempt.
                PayStatisticUtil.getInstance().queryPayStatusEvent(status.getProdId(), status.getOrderNo(), msg);
                // Only platStatus "1" counts as final; null or any other value is pending.
                // Example: with budget 1, a pending response takes the counter to 0 and returns
                // "-100"; the next pending response takes it to -1 and returns "-102".
                if (!TextUtils.equals(platStatus, "1")) {
                    int delayTime = attemptsLeft.decrementAndGet();
                    logQuery("COMRetryNetUtil---postDelayQuery---delayTime:" + delayTime);
                    if (delayTime < 0) {
                        return "-102";
                    } else {
                        return "-100";
                    }
                }
            }
        } else if (result instanceof PayOrderInfoListOutV3) {
            PayOrderInfoListOutV3 out = (PayOrderInfoListOutV3) result;
            List<PayOrderInfoListOutV3.DataDTO> data = out.getData();
            if (data == null || data.isEmpty()) {
                return "-101";
            } else {
                PayOrderInfoListOutV3.DataDTO info = data.get(0);
                long payStatus = info.getPayStatus();
                PayStatisticUtil.getInstance().queryPayStatusEvent(
                        info.getProdId(), info.getOrderNo(), String.valueOf(payStatus));
                // Pay status 20 or 21 is final. Any other number, such as 0, spends one unit of
                // the budget, as in the branch above.
                if (payStatus != 20L && payStatus != 21L) {
                    int delayTime = attemptsLeft.decrementAndGet();
                    logQuery("COMRetryNetUtil---postDelayQuery---delayTime:" + delayTime);
                    if (delayTime < 0) {
                        return "-102";
                    } else {
                        return "-100";
                    }
                }
            }
        }
        // Reached for a final status and also for any result type other than the two checked
        // above, so such a result passes as success without inspection.
        return "0";
    }

    /**
     * Lazy holder: the instance and its Handler are created on the first getInstance call, and
     * class initialization guarantees one instance across threads.
     */
    private static class InstanceHolder {
        public static final DelayedRetrier INSTANCE = new DelayedRetrier();
    }
}
