package ortb;

/** The end of an OpenRTB native ad load. */
public interface OrtbLoadListener {
    /**
     * Both are called on the main thread, after loadAd.
     */
    void onAdLoad();

    void onAdFail();
}
