/*
 * Generic single-method producer whose get returns a value of type T.
 */
package app.ui.callback;

public interface Supplier<T> {
    T get();
}
