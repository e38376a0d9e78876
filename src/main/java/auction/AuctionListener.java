package auction;

import java.util.List;

import bid.BidResult;

/**
 * Receives the bids of one remote auction.
 */
public interface AuctionListener {
    /**
     * Receives the bid server's answer for the bidders sent in one request.
     */
    void onAuctionBack(List<BidResult> results);
}
