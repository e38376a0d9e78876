/*
 * Receives an asynchronous outcome: either an error code and message, or the result.
 */
package announcement;

public interface ResultCallback<T> {
    void onFailed(String code, String message);

    void onSuccess(T result);
}
