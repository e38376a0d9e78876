package utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A transparent full-screen layer over an activity, put up while a full-screen ad is shown: it
 * keeps touches from the game underneath, and a tap on it asks to close the ad.
 */
public class FullScreenViewUtil {
    private final Context context;
    private View layer;

    /** Called when the layer is tapped. */
    public interface OnTouchCloseAdListener {
        void onTouchCloseAd();
    }

    public FullScreenViewUtil(Context context) {
        this.context = context;
    }

    public void addFullScreenView(final OnTouchCloseAdListener listener) {
        // Only an activity can host the layer; with any other context nothing is added and the
        // listener never fires.
        if (!(context instanceof Activity)) {
            return;
        }
        // Removing first keeps at most one layer per instance when this is called twice.
        removeFullScreenView();
        layer = new FrameLayout(context);
        layer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onTouchCloseAd();
                }
                // Returning true consumes every touch, so nothing reaches the views beneath; only
                // ACTION_UP calls the listener, once per tap.
                return true;
            }
        });
        ((Activity) context).addContentView(layer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeFullScreenView() {
        if (layer != null && layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        // Cleared even when the layer had no parent, so calling this again does nothing.
        layer = null;
    }
}
