/*
 * Two-way callback for a request outcome: a parsed result, or an error code and message.
 */
package pay.net;

public interface NetCallback2<T> {
    void onSuccess(T data);

    void onFailed(String errorCode, String errorMsg);
}
