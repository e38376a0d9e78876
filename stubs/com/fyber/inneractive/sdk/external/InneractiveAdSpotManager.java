package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Fyber spot factory. A spot's request answers after a post to the main looper;
 * on a fill its banner unit controller holds the ad.
 */
public class InneractiveAdSpotManager {
    private static final InneractiveAdSpotManager INSTANCE = new InneractiveAdSpotManager();

    public static InneractiveAdSpotManager get() {
        return INSTANCE;
    }

    public InneractiveAdSpot createSpot() {
        return new Spot();
    }

    private static final class Spot implements InneractiveAdSpot {
        private InneractiveUnitController controller;
        private RequestListener listener;
        private boolean destroyed;

        /**
         * The name is dropped here, unlike the Fyber SDK, which records it with the spot.
         */
        @Override
        public void setMediationName(InneractiveMediationName name) {
        }

        @Override
        public void addUnitController(InneractiveUnitController controller) {
            // Keeps just the latest controller, so a second call replaces the first; the Fyber SDK
            // adds it to the spot's controllers.
            this.controller = controller;
        }

        @Override
        public void setRequestListener(RequestListener listener) {
            this.listener = listener;
        }

        @Override
        public void requestAd(final InneractiveAdRequest request) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (destroyed) {
                    return;
                }
                InneractiveErrorCode error = InneractiveAdManager.requestError(request.spotId);
                Log.d(InneractiveAdManager.TAG, "spot " + request.spotId + (error == null ? " filled" : " failed " + error));
                if (error == null && controller instanceof InneractiveAdViewUnitController) {
                    ((InneractiveAdViewUnitController) controller).fill(this, request.spotId);
                }
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onInneractiveSuccessfulAdRequest(this);
                } else {
                    listener.onInneractiveFailedAdRequest(this, error);
                }
            });
        }

        @Override
        public void destroy() {
            destroyed = true;
        }

        @Override
        public InneractiveUnitController getSelectedUnitController() {
            return controller;
        }
    }
}
