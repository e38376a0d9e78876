package com.five_corp.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Five SDK banner view: a plain placeholder view. It loads after a post to the
 * main looper (no-fill when the slot id is empty or the test switch says so), reports the
 * impression when it is first attached to a window after a load, and a click when clicked.
 */
public class FiveAdCustomLayout extends FrameLayout implements FiveAdInterface {
    private final String slotId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FiveAdLoadListener loadListener;
    private FiveAdCustomLayoutEventListener eventListener;
    private boolean loaded;
    private boolean impressed;

    public FiveAdCustomLayout(Context context, String slotId, int widthPx) {
        super(context);
        this.slotId = slotId;
        setMinimumWidth(widthPx);
        setBackgroundColor(Color.LTGRAY);
        TextView text = new TextView(context);
        text.setText("Five banner " + slotId);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.onClick(this);
            }
        });
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    /**
     * The flag is ignored here; the Five SDK turns the ad's sound on or off by it.
     */
    public void enableSound(boolean enabled) {
    }

    public void setLoadListener(FiveAdLoadListener listener) {
        this.loadListener = listener;
    }

    public void setEventListener(FiveAdCustomLayoutEventListener listener) {
        this.eventListener = listener;
    }

    public void loadAdAsync() {
        handler.post(() -> {
            FiveAdErrorCode error = FiveAd.loadError(slotId);
            loaded = error == null;
            Log.d(FiveAd.TAG, "banner " + slotId + (loaded ? " loaded" : " load error " + error));
            if (loadListener == null) {
                return;
            }
            if (loaded) {
                loadListener.onFiveAdLoad(this);
            } else {
                loadListener.onFiveAdLoadError(this, error);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !impressed) {
            impressed = true;
            handler.post(() -> {
                if (eventListener != null) {
                    eventListener.onImpression(this);
                }
            });
        }
    }
}
