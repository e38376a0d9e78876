package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.ads.BigoAdSdk;

/**
 * Stand-in for the Bigo Ads interstitial loader, in test mode: a load answers after a post to the
 * main looper, and fails when the slot id is empty, before init, or when a test switched the
 * network to no-fill. A slot a test gave a bid price loads with that bid; others load without.
 */
public class InterstitialAdLoader {
    private static boolean noFill;
    private static final Map<String, Double> bidPrices = new HashMap<>();
    private final AdLoadListener<InterstitialAd> listener;

    private InterstitialAdLoader(AdLoadListener<InterstitialAd> listener) {
        this.listener = listener;
    }

    /** Test switch: every load of the network ends in no-fill. */
    public static synchronized void setTestNoFill(boolean enabled) {
        noFill = enabled;
    }

    /** Test setting: the bid price (per thousand impressions) loads of this slot carry. */
    public static synchronized void setTestBidPrice(String slotId, double price) {
        bidPrices.put(slotId, price);
    }

    public void loadAd(final InterstitialAdRequest request) {
        final String slot = request.slotId;
        new Handler(Looper.getMainLooper()).post(() -> {
            Double price;
            boolean fills;
            synchronized (InterstitialAdLoader.class) {
                fills = !noFill && slot != null && !slot.isEmpty() && BigoAdSdk.isInitialized();
                price = bidPrices.get(slot);
            }
            Log.d(BigoAdSdk.TAG, "interstitial " + slot + (fills ? " loaded" : " no fill"));
            if (listener == null) {
                return;
            }
            if (fills) {
                listener.onAdLoaded(new InterstitialAd(slot, price));
            } else {
                listener.onError(new AdError(AdError.ERROR_CODE_NO_FILL, "no fill"));
            }
        });
    }

    public static class Builder {
        private AdLoadListener<InterstitialAd> listener;

        public Builder withAdLoadListener(AdLoadListener<InterstitialAd> listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoader build() {
            return new InterstitialAdLoader(listener);
        }
    }
}
