/*
 * Declares paired-watch messaging as a RouteService: connect, send messages or files, cancel a
 * file transfer, read a file's send progress by path as a long, and receive messages. Apart from
 * the progress query, each call answers through a callback interface whose method takes an int
 * result.
 */
package com.common.route.watch;

import com.common.route.watch.callback.CancelFileTransferCallback;
import com.common.route.watch.callback.InitWatchConnectCallback;
import com.common.route.watch.callback.ReceiveDataFromWatchCallBack;
import com.common.route.watch.callback.SendDataToWatchCallback;
import route.RouteService;

/**
 * Messaging with a paired watch.
 */
public interface WatchProvider extends RouteService {
    void initWatchConnect(InitWatchConnectCallback callback);
    void sendMessageToWatch(String message, SendDataToWatchCallback callback);
    void cancelFileToWatch(String filePath, CancelFileTransferCallback callback);
    long querySendFileToWatchProgress(String filePath);
    void sendFileToWatch(String filePath, SendDataToWatchCallback callback);
    void receiveMessageFromWatch(ReceiveDataFromWatchCallBack callback);
}
