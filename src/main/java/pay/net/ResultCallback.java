/*
 * Callback for a typed result or an error code and message.
 */
package pay.net;

/**
 * @description: 支付结果返回
 */
public interface ResultCallback<T> {

    void onResult(T result);

    void onError(String errorCode, String errorMessage);
}
