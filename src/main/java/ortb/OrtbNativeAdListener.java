package ortb;

/** What a registered OpenRTB native ad reports. */
public interface OrtbNativeAdListener {
    /**
     * onDisplay comes once per ad; onClick on every click.
     */
    void onDisplay();

    void onClick();
}
