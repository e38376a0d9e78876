package vast;

/** The end of a VAST video load. */
public interface VastLoadListener {
    /**
     * Both outcomes are delivered on the main thread.
     */
    void onAdLoad();

    void onAdFail();
}
