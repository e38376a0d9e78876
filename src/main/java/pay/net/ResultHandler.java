/*
 * Receives each query attempt's response for a QueryTask and chooses between retrying, failing and
 * succeeding. A successful response is graded by DelayedRetrier.evaluateResult. Network errors and
 * non-success codes are passed on without a retry.
 */
package pay.net;

import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;

public class ResultHandler implements NetCallback2<NetResultBean> {
    /**
     * 包含任务状态的内部任务对象
     */
    public final QueryTask task;

    public ResultHandler(QueryTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(NetResultBean result) {
        DelayedRetrier.logMessage("COMRetryNetUtil---postDelayQuery---success---baseUrl:" + task.baseUrl + ","
                + "action:" + task.action + ","
                + "delayTimes:" + task.delayTimes, new Object[0]);
        String resultStatus = DelayedRetrier.checkQueryResult(task.retrier, result, task.attemptsLeft);
        switch (resultStatus) {
            case "-100":
                // The delay grows with the remaining budget. With delayTimes 3, pending replies
                // leave 2, 1 and 0, giving waits of 6000, 4000 and 2000 ms; the next pending reply
                // yields "-102".
                DelayedRetrier.getHandler(task.retrier).postDelayed(task.self[0], 
                        2000L + task.attemptsLeft.get() * 2000L);
                break;
            case "-101":
                if (task.callback != null) {
                    task.callback.onFailed(
                            ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                }
                break;
            case "-102":
                if (task.callback != null) {
                    task.callback.onFailed(
                            ErrorCode.PAY_FAIL.code, ErrorCode.PAY_FAIL.msg);
                }
                break;
            // Covers "0", so the caller receives the original result object.
            default:
                if (task.callback != null) {
                    task.callback.onSuccess(result);
                }
                break;
        }
    }

    @Override
    public void onFailed(String errorCode, String errorMsg) {
        DelayedRetrier.logMessage("COMRetryNetUtil---postDelayQuery---onFailed---code:" + errorCode
                + ",errorMsg:"+ errorMsg, new Object[0]);
        if (task.callback != null) {
            task.callback.onFailed(errorCode, errorMsg);
        }
    }
}
