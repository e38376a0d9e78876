package com.common.route.watch.callback;

/**
 * Result of sending data to the watch.
 */
public interface SendDataToWatchCallback {
    /**
     * One int result per send; used for both messages and files.
     */
    void onSendResult(int result);
}
