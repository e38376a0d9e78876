package sg.bigo.ads.api;

/** Stand-in for the Bigo Ads load listener. */
public interface AdLoadListener<T> {
    void onError(AdError error);

    void onAdLoaded(T ad);
}
