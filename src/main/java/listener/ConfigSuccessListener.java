package listener;

/**
 * Told when online parameters were loaded (fresh or from the request cache).
 */
public interface ConfigSuccessListener {
    void onConfigSuccess();
}
