/*
 * Holds the fixed arguments and shared state of one postDelayQuery chain and sends one query
 * attempt each time it runs. Each run posts the form request with a new ResultHandler that points
 * back at this task. That handler grades the response and may repost the same task through
 * self[0]. attemptsLeft is shared by all runs in a chain and counts down across attempts, while
 * delayTimes keeps the starting budget for logging.
 */
package pay.net;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 内部查询任务
 */
public class QueryTask implements Runnable {
    public final DelayedRetrier retrier;
    public final Object body;
    public final String baseUrl, action;
    public final Type type;
    public final String version, paramName;
    public final int delayTimes;
    public final AtomicInteger attemptsLeft;
    public final NetCallback2 callback;
    public final Runnable[] self;

    public QueryTask(DelayedRetrier retrier, Object body, String baseUrl,
                     String action, Type type, String version,
                     String paramName, int delayTimes, AtomicInteger attemptsLeft,
                     NetCallback2 callback, Runnable[] self) {
        this.retrier = retrier;
        this.body = body;
        this.baseUrl = baseUrl;
        this.action = action;
        this.type = type;
        this.version = version;
        this.paramName = paramName;
        this.delayTimes = delayTimes;
        this.attemptsLeft = attemptsLeft;
        this.callback = callback;
        this.self = self;
    }

    @Override
    public void run() {
        // Runs on DelayedRetrier's handler thread, both for the first attempt and for each
        // reposted one.
        NetRequestHelper.postForm(body, baseUrl, action, type, version, paramName, new ResultHandler(this));
    }
}
