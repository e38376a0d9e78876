package listener;

/**
 * Told when app.config.AdConfig2's ad shares were updated.
 */
public interface ConfigListener {
    void onConfigUpdated();
}
