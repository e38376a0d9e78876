package logging;

/**
 * An interface of logger factory.
 */
public interface LoggerFactory {
    /**
     * Gets the logger.
     *
     * @param name the name of logger.
     * @return the logger.
     */
    Logger2 getLogger(String name);
}
