package io.bidmachine.banner;

import android.content.Context;
import android.util.Log;

import io.bidmachine.BidMachine;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

/**
 * Stand-in for the BidMachine SDK's banner request: {@link #request} runs the auction after a
 * post to the main looper; it succeeds with the price a test gave the placement and fails
 * otherwise (empty placement, no price, before init, no-fill switch). Win and loss notices are
 * only logged.
 */
public class BannerRequest {
    private final BannerSize size;
    private final String placementId;
    private final AdRequestListener listener;
    private AuctionResult auctionResult;

    private BannerRequest(Builder builder) {
        size = builder.size;
        placementId = builder.placementId;
        listener = builder.listener;
    }

    public interface AdRequestListener {
        void onRequestSuccess(BannerRequest request, AuctionResult result);

        void onRequestFailed(BannerRequest request, BMError error);

        /**
         * The library calls this when a received auction result expires; this stub never calls it,
         * so a result here never expires.
         */
        void onRequestExpired(BannerRequest request);
    }

    public void request(Context context) {
        BidMachine.post(() -> {
            final Double price = BidMachine.bidPrice(placementId);
            Log.d(BidMachine.TAG, "banner request " + placementId + (price == null ? " no bid" : " price " + price));
            if (price == null) {
                auctionResult = null;
                if (listener != null) {
                    listener.onRequestFailed(this, new BMError(BMError.NO_FILL, "No fill"));
                }
                return;
            }
            auctionResult = new AuctionResult() {
                @Override
                public double getPrice() {
                    return price;
                }

                @Override
                public String getCreativeId() {
                    return "bm-creative-" + placementId;
                }
            };
            if (listener != null) {
                listener.onRequestSuccess(this, auctionResult);
            }
        });
    }

    public void notifyMediationWin() {
        Log.d(BidMachine.TAG, "banner request " + placementId + " win notice");
    }

    public void notifyMediationLoss() {
        Log.d(BidMachine.TAG, "banner request " + placementId + " loss notice");
    }

    String getPlacementId() {
        return placementId;
    }

    BannerSize getSize() {
        return size;
    }

    /** The auction result of the last successful request, or null. */
    AuctionResult getAuctionResult() {
        return auctionResult;
    }

    public static class Builder {
        private BannerSize size = BannerSize.Size_320x50;
        private String placementId = "";
        private AdRequestListener listener;

        public Builder setSize(BannerSize size) {
            this.size = size;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setListener(AdRequestListener listener) {
            this.listener = listener;
            return this;
        }

        public BannerRequest build() {
            return new BannerRequest(this);
        }
    }
}
