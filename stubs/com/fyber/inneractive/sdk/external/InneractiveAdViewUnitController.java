package com.fyber.inneractive.sdk.external;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the Fyber banner unit controller: binding a filled ad puts a plain 320x50
 * placeholder view into the given layout; the first time it is attached to a window the
 * impression (with impression data) is reported.
 */
public class InneractiveAdViewUnitController implements InneractiveUnitController {
    /**
     * Every filled ad is 320x50 here, whatever was asked; real banner sizes come from the served
     * ad.
     */
    private static final int WIDTH = 320;
    private static final int HEIGHT = 50;
    private InneractiveAdSpot spot;
    private String spotId;
    private boolean bound;
    private InneractiveAdViewEventsListenerWithImpressionData eventsListener;

    public InneractiveAdViewUnitController() {
    }

    void fill(InneractiveAdSpot spot, String spotId) {
        this.spot = spot;
        this.spotId = spotId;
    }

    public void setEventsListener(InneractiveAdViewEventsListenerWithImpressionData listener) {
        this.eventsListener = listener;
    }

    public void bindView(ViewGroup layout) {
        if (spotId == null) {
            return;
        }
        bound = true;
        TextView view = new TextView(layout.getContext()) {
            private boolean impressed;

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (!impressed && eventsListener != null) {
                    impressed = true;
                    eventsListener.onAdImpression(spot, new ImpressionData("fyber-" + spotId));
                }
            }
        };
        view.setText("Fyber test banner " + spotId);
        view.setBackgroundColor(Color.LTGRAY);
        layout.addView(view, new ViewGroup.LayoutParams(WIDTH, HEIGHT));
    }

    public int getAdContentWidth() {
        return bound ? WIDTH : 0;
    }

    public int getAdContentHeight() {
        return bound ? HEIGHT : 0;
    }
}
