package auction;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import ad.policy.LogUtil;
import bid.BidRequest;
import com.utils.AdsBidType;

/**
 * Sends one round's S2S or BKS bid requests to the bid server and hands back its bids. The bid
 * server is not part of this build (no host or protocol for it is known), so every auction ends
 * with no bids, delivered on the main thread.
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
        answerEmpty(listener);
    }

    public void startBKSRemoteAction(AuctionListener listener) {
        answerEmpty(listener);
    }

    private void answerEmpty(final AuctionListener listener) {
        LogUtil.LogDByDebug("remote bid " + bidType + " bidders " + bidders.keySet() + " timeout " + timeoutSeconds + "s: no bid server");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAuctionBack(new ArrayList<>());
            }
        });
    }
}
