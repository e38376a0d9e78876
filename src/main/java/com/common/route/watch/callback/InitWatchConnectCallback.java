package com.common.route.watch.callback;

/**
 * Result of connecting to the watch.
 */
public interface InitWatchConnectCallback {
    /**
     * Reported when the connection attempt ends, as an int code.
     */
    void onConnected(int result);
}
