/*
 * Callback that receives the attribution config as a JSON string.
 */
package app.ellevel;

public interface ConfigCallback {
    void result(String config);
}
