package app.state;

import app.util4.DevLogger;

/**
 * Receives the app's foreground/background switches from ForegroundTracker. Nothing in the app
 * listens for them beyond the tracker's own callbacks, so the switch is only logged.
 */
public class AppStateNotifier {

    private static final AppStateNotifier INSTANCE = new AppStateNotifier();

    public static AppStateNotifier getInstance() {
        return INSTANCE;
    }

    /**
     * Called on each switch; it only writes a debug log, so frequent calls cost little.
     */
    public void onForeground() {
        DevLogger.debug("COM-AppState", "app in foreground");
    }

    public void onBackground() {
        DevLogger.debug("COM-AppState", "app in background");
    }
}
