package sg.bigo.ads.api;

import adtest.FullScreenPlaceholder;

import android.app.Activity;
import android.util.Log;

import sg.bigo.ads.BigoAdSdk;

/**
 * Stand-in for the Bigo Ads interstitial: show opens a plain full-screen Dialog with a close
 * button (tag "close"); closing it reports the close. Destroyed or shown ads count as expired.
 */
public class InterstitialAd {
    private final String slotId;
    private final AdBid bid;
    private AdInteractionListener listener;
    private boolean expired;

    InterstitialAd(String slotId, final Double price) {
        this.slotId = slotId;
        this.bid = price == null ? null : new AdBid() {
            @Override
            public double getPrice() {
                return price;
            }

            @Override
            public void notifyWin(double secondPrice, String secondBidder) {
                // In this stub the win and loss notices only write to the log, while the Bigo Ads
                // SDK reports them back to the network.
                Log.d(BigoAdSdk.TAG, "win " + slotId);
            }

            @Override
            public void notifyLoss(double firstPrice, String firstBidder, int lossReason) {
                Log.d(BigoAdSdk.TAG, "loss " + slotId + " to " + firstPrice + " reason " + lossReason);
            }
        };
    }

    public boolean isExpired() {
        return expired;
    }

    public void destroy() {
        expired = true;
    }

    public AdBid getBid() {
        return bid;
    }

    public String getCreativeId() {
        return "bigo-" + slotId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (expired) {
            if (listener != null) {
                listener.onAdError(new AdError(AdError.ERROR_CODE_INVALID_REQUEST, "ad expired"));
            }
            return;
        }
        expired = true;
        FullScreenPlaceholder.show(activity, "Bigo test ad " + slotId, () -> {
            if (listener != null) {
                listener.onAdClosed();
            }
        });
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdImpression();
        }
    }
}
