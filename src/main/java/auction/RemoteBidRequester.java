package auction;

import java.util.concurrent.ConcurrentHashMap;

import ad.policy.LogUtil;
import bid.BidRequest;
import bidserver.BidServer;
import com.utils.AdsBidType;

/**
 * Sends one round's S2S or BKS bid requests to the bid server and hands back its bids, which the
 * server answers on the main thread within the round's timeout.
 */
public class RemoteBidRequester {
    private final ConcurrentHashMap<Integer, BidRequest> bidders;
    private final AdsBidType bidType;
    private final double timeoutSeconds;

    public RemoteBidRequester(ConcurrentHashMap<Integer, BidRequest> bidders, AdsBidType bidType, double timeoutSeconds) {
        this.bidders = bidders;
        this.bidType = bidType;
        this.timeoutSeconds = timeoutSeconds;
    }

    public void startRemoteAction(AuctionListener listener) {
        request(listener);
    }

    /**
     * BKS takes the same path as S2S; only bidType, which is logged and sent, tells them apart.
     */
    public void startBKSRemoteAction(AuctionListener listener) {
        request(listener);
    }

    private void request(AuctionListener listener) {
        LogUtil.LogDByDebug("remote bid " + bidType + " bidders " + bidders.keySet() + " timeout " + timeoutSeconds + "s");
        // Passes the map's live values view, not a copy, and sends the bid type in its
        // String.valueOf form.
        BidServer.auction(String.valueOf(bidType), bidders.values(), timeoutSeconds, listener);
    }
}
