package sg.bigo.ads.api;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.DKGRAY);
        TextView text = new TextView(activity);
        text.setText("Bigo test ad " + slotId);
        layout.addView(text);
        Button close = new Button(activity);
        close.setText("X");
        close.setTag("close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onAdClosed();
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdImpression();
        }
    }
}
