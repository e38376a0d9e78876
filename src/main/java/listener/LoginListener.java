package listener;

/**
 * Told when a third-party login fails.
 */
public interface LoginListener {
    void onLoginFailed(int code, String msg);
}
