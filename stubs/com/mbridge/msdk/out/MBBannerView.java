/*
 * Answers loads from MBridgeSDK.loadError and the bid token check alone, with no network request.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mbridge.msdk.MBridgeSDK;

/**
 * Stand-in for the Mintegral SDK banner view: a plain placeholder view. It loads after a post to
 * the main looper (no-fill when the unit id or bid token is empty, or the test switch says so),
 * reports the impression when it is first attached to a window after a load, and a click when
 * clicked.
 */
public class MBBannerView extends RelativeLayout {
    private MBridgeIds ids = new MBridgeIds("", "");
    private BannerAdListener listener;
    private boolean loaded;
    private boolean impressed;
    private String requestId;

    public MBBannerView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(ids);
            }
        });
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
        setMinimumWidth(size.width);
        setMinimumHeight(size.height);
        TextView text = new TextView(getContext());
        text.setText("Mintegral banner " + unitId);
        text.setGravity(Gravity.CENTER);
        removeAllViews();
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Ignored, so no close button appears, unlike the SDK banner, which shows one when allowed.
     */
    public void setAllowShowCloseBtn(boolean allow) {
    }

    /**
     * The interval is ignored and this banner never reloads itself, where the SDK banner refreshes
     * on this timer.
     */
    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        load(null, false);
    }

    public void loadFromBid(String token) {
        load(token, true);
    }

    private void load(final String token, final boolean fromBid) {
        MBridgeSDK.post(() -> {
            String error = MBridgeSDK.loadError(ids.getUnitId());
            if (error == null && fromBid && (token == null || token.isEmpty())) {
                error = "bid token is empty";
            }
            loaded = error == null;
            Log.d(MBridgeSDK.TAG, "banner " + ids.getUnitId() + (loaded ? " loaded" : " load error " + error));
            if (loaded) {
                requestId = FullScreenAd.nextRequestId();
            }
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onLoadSuccessed(ids);
            } else {
                listener.onLoadFailed(ids, error);
            }
        });
    }

    public String getRequestId() {
        return requestId;
    }

    public void release() {
        listener = null;
        loaded = false;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !impressed) {
            impressed = true;
            MBridgeSDK.post(() -> {
                if (listener != null) {
                    listener.onLogImpression(ids);
                }
            });
        }
    }
}
