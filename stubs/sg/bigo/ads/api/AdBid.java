package sg.bigo.ads.api;

/** Stand-in for the Bigo Ads bid of a loaded ad. */
public interface AdBid {
    double getPrice();

    void notifyWin(double secondPrice, String secondBidder);

    void notifyLoss(double firstPrice, String firstBidder, int lossReason);
}
