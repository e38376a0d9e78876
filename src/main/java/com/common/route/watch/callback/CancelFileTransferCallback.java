package com.common.route.watch.callback;

/**
 * Result of cancelling a file transfer.
 */
public interface CancelFileTransferCallback {
    /**
     * result is an int code; its meaning is set by the implementation.
     */
    void onCancelResult(int result);
}
