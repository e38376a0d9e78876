package ad.policy;

/**
 * Tells whether an ad config request comes from the periodic update (true) or from a consent or
 * age result (false).
 */
public class UpdateTimeRecorder {
    private static final UpdateTimeRecorder INSTANCE = new UpdateTimeRecorder();
    /**
     * Volatile, so a flag set on one thread is seen by a config request on another. It starts
     * true.
     */
    private volatile boolean updateTimeCount = true;

    public static UpdateTimeRecorder getInstance() {
        return INSTANCE;
    }

    public void setUpdateTimeCount(boolean updateTimeCount) {
        this.updateTimeCount = updateTimeCount;
    }

    public boolean isUpdateTimeCount() {
        return updateTimeCount;
    }
}
