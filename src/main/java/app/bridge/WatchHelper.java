/*
 * Lazy double-checked singleton that forwards watch connection, messaging and file transfer calls
 * to the watch provider. The provider is looked up once in the constructor and kept in an instance
 * field, so one registered after the first getInstance is never used. Without a provider, each
 * callback method answers its callback at once with 0, and the progress query returns 0.
 */
package app.bridge;

import com.common.route.watch.WatchProvider;
import com.common.route.watch.callback.CancelFileTransferCallback;
import com.common.route.watch.callback.InitWatchConnectCallback;
import com.common.route.watch.callback.ReceiveDataFromWatchCallBack;
import com.common.route.watch.callback.SendDataToWatchCallback;

import app.router.ServiceLocator;

public class WatchHelper {
    private static volatile WatchHelper instance;
    /**
     * Instance field set only in the constructor; every method reads it without looking the
     * provider up again.
     */
    private WatchProvider provider;

    private WatchHelper() {
        provider = ServiceLocator.getInstance().getProvider(WatchProvider.class);
    }

    public static WatchHelper getInstance() {
        if (instance == null) {
            synchronized (WatchHelper.class) {
                if (instance == null) {
                    instance = new WatchHelper();
                }
            }
        }
        return instance;
    }

    public void initWatchConnect(InitWatchConnectCallback callback) {
        if (provider == null) {
            if (callback != null) {
                callback.onConnected(0);
            }
        } else {
            provider.initWatchConnect(callback);
        }
    }

    /**
     * sendMessageToWatch and sendFileToWatch share the SendDataToWatchCallback type, and both
     * report 0 through it without a provider.
     */
    public void sendMessageToWatch(String message, SendDataToWatchCallback callback) {
        if (provider == null) {
            if (callback != null) {
                callback.onSendResult(0);
            }
        } else {
            provider.sendMessageToWatch(message, callback);
        }
    }

    public void cancelFileToWatch(String filePath, CancelFileTransferCallback callback) {
        if (provider == null) {
            if (callback != null) {
                callback.onCancelResult(0);
            }
        } else {
            provider.cancelFileToWatch(filePath, callback);
        }
    }

    public long querySendFileProgress(String filePath) {
        if (provider == null) {
            // 0L progress is returned when no provider exists.
            return 0L;
        }
        return provider.querySendFileToWatchProgress(filePath);
    }

    public void sendFileToWatch(String filePath, SendDataToWatchCallback callback) {
        if (provider == null) {
            if (callback != null) {
                callback.onSendResult(0);
            }
        } else {
            provider.sendFileToWatch(filePath, callback);
        }
    }

    public void receiveMessageFromWatch(ReceiveDataFromWatchCallBack callback) {
        if (provider == null) {
            if (callback != null) {
                // Without a provider the receive callback gets onConnect(0), not a data call.
                callback.onConnect(0);
            }
        } else {
            provider.receiveMessageFromWatch(callback);
        }
    }
}
