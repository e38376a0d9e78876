package app.util4;

/**
 * Receives the measured notch height in pixels (0 when there is none).
 */
public interface NotchSizeCallback {
    /**
     * The height is in pixels, not dp, so scale it before using it in layout.
     */
    void onComplete(int notchHeight);
}
