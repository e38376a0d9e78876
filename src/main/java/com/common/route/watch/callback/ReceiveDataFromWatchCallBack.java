package com.common.route.watch.callback;

/**
 * Told about data from the watch.
 */
public interface ReceiveDataFromWatchCallBack {
    /**
     * Only a connect result is delivered here, as an int code.
     */
    void onConnect(int result);
}
