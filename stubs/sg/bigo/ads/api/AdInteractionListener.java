package sg.bigo.ads.api;

/** Stand-in for the Bigo Ads interaction listener. */
public interface AdInteractionListener {
    void onAdImpression();

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();

    void onAdError(AdError error);
}
