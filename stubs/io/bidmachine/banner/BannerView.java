package io.bidmachine.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.bidmachine.BidMachine;
import io.bidmachine.utils.BMError;

/**
 * Stand-in for the BidMachine SDK's banner view: a plain placeholder. {@link #load} fills after a
 * post to the main looper when its request won an auction; the impression is reported when the
 * loaded view is first attached to a window, a click when it is clicked.
 */
public class BannerView extends FrameLayout {
    private BannerListener listener;
    private boolean loaded;
    private boolean impressed;
    private String placementId = "";

    public BannerView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> {
            if (loaded && listener != null) {
                listener.onAdClicked(this);
            }
        });
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public void load(final BannerRequest request) {
        BidMachine.post(() -> {
            placementId = request.getPlacementId();
            loaded = request.getAuctionResult() != null;
            Log.d(BidMachine.TAG, "banner " + placementId + (loaded ? " loaded" : " load error: no auction result"));
            if (loaded) {
                // In this stub a loaded banner shows only a centred text label naming the
                // placement, while the BidMachine SDK displays the ad creative that won.
                TextView text = new TextView(getContext());
                text.setText("BidMachine banner " + placementId);
                text.setGravity(Gravity.CENTER);
                removeAllViews();
                addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                setMinimumWidth(request.getSize().width);
                setMinimumHeight(request.getSize().height);
            }
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded(this);
            } else {
                // Every failed load here is reported as NO_FILL; the SDK can report other errors
                // as well.
                listener.onAdLoadFailed(this, new BMError(BMError.NO_FILL, "No fill"));
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !impressed) {
            impressed = true;
            Log.d(BidMachine.TAG, "banner " + placementId + " impression");
            if (listener != null) {
                listener.onAdImpression(this);
            }
        }
    }

    public void destroy() {
        loaded = false;
        listener = null;
        removeAllViews();
    }
}
