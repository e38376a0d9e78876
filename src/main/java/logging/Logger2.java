package logging;

/**
 * An interface of logger.
 */
public interface Logger2 {
    /**
     * Gets the name.
     *
     * @return the name.
     */
    String getName();

    /**
     * Trace the message.
     *
     * @param message the message.
     */
    void trace(String message);

    /**
     * Warn the message.
     *
     * @param message the message.
     */
    void warn(String message);
}
