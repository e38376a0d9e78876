package com.vungle.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for the Vungle SDK's banner view: a plain placeholder view. It loads after a post to
 * the main looper, reports start and impression when first attached to a window after a load, and
 * a click when clicked.
 */
public class VungleBannerView extends RelativeLayout {
    private final BaseAd ad;
    private boolean impressed;

    public VungleBannerView(Context context, String placementId, VungleAdSize adSize) {
        super(context);
        ad = new BaseAd(context, placementId);
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (adSize.height * context.getResources().getDisplayMetrics().density));
        TextView text = new TextView(context);
        text.setText("Vungle banner " + placementId);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (ad.listener != null) {
                ad.listener.onAdClicked(ad);
            }
        });
    }

    public void setAdListener(BannerAdListener adListener) {
        ad.listener = adListener;
    }

    public void load(String adMarkup) {
        ad.load(adMarkup);
    }

    /** Ends the banner: no further callbacks. */
    public void finishAd() {
        ad.loaded = false;
        ad.listener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad.loaded && !impressed) {
            impressed = true;
            VungleAds.MAIN.post(() -> {
                if (ad.listener != null) {
                    ad.listener.onAdStart(ad);
                    ad.listener.onAdImpression(ad);
                }
            });
        }
    }
}
