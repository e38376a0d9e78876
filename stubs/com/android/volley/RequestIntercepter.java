// Stand-in for the maker's Volley fork (outside code): the hook a RequestQueue calls around each request for
// request statistics (registered with VolleySingleton.registerIntercepter). isRequestOnIntercept decides per
// request whether the other hooks are called; failures are reported only while isNetworkReachable().
package com.android.volley;

public interface RequestIntercepter {
    boolean isRequestOnIntercept(String url, String bizName);

    void networkOnStart(String url, String relationId, String bizName);

    void networkOnSuccess(String url, String relationId, int durationMs, String bizName);

    boolean isNetworkReachable();

    void networkOnFail(String url, String errorMsg, String relationId, int durationMs, String bizName);

    /** An answer with an HTTP error status. */
    void networkOnCodeFail(String url, String statusCode, String errorMsg, String relationId, int durationMs,
                           String bizName);

    void networkOnTimeoutFail(String url, String errorMsg, String relationId, int durationMs, String bizName);
}
