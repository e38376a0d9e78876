package vast;

/** What a shown VAST video reports. */
public interface VastAdListener {
    void onDisplay();

    void onClick();

    void onClose();

    void onComplete();

    /**
     * Comes after onComplete, at most once per ad object.
     */
    void onReward();

    void onShowError();
}
