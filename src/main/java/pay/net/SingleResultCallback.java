/*
 * Single-method callback that delivers one value.
 */
package pay.net;

public interface SingleResultCallback<T> {
    void result(T data);
}
