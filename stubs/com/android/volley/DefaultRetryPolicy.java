// Stand-in for the maker's Volley fork (outside code): a request's timeout and retries. Each attempt uses the
// timeout for connect and read; a timed-out attempt is retried up to maxRetries times, the timeout growing by
// backoffMultiplier times itself each time.
package com.android.volley;

public class DefaultRetryPolicy {
    final int timeoutMs;
    final int maxRetries;
    final float backoffMultiplier;

    /** The policy of a request that sets none: 10 s, no retry. */
    DefaultRetryPolicy() {
        this(10000, 0, 1.0f);
    }

    public DefaultRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }
}
